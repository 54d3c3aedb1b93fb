/*
 * Shows the load balance report through ReportListActivity's show: title, URL, 0, then heading/key
 * pairs for date, pay mode, transaction id, amount and status.
 */
package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Load balance report: my wallet-load requests and their status.
public class LoadBalanceRequestlistActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Load Balance Report", Apputils.LoadBalanceReport_Url, 0, "Date", "Date", "Mode", "PayMode", "Txn Id", "TxnId",
                "Amount", "Amount", "Status", "Status");
    }
}
