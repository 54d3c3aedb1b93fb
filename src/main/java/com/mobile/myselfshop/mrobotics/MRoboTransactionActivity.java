/*
 * Lists QR load transactions by handing ReportListActivity a title, the report URL and its column
 * strings after the base onCreate has run.
 */
package com.mobile.myselfshop.mrobotics;

import android.os.Bundle;

import com.mobile.myselfshop.activitynew.ReportListActivity;
import com.mobile.myselfshop.util.Apputils;

// MRobotics QR loads, newest first.
public class MRoboTransactionActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("UPI QR Loads", Apputils.MROBO_Transaction_Url, 0, "Date", "Date", "Txn Id", "TxnId", "Amount", "Amount", "Status", "Status");
    }
}
