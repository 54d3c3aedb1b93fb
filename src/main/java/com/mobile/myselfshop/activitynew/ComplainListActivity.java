/*
 * Shows the complain list through ReportListActivity's show: title, URL, 0, then heading/key pairs
 * for date, id, recharge id, remark and status.
 */
package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Complain list: my complaints on transactions and their status.
public class ComplainListActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Complain List", Apputils.ComplainList_Url, 0, "Date", "Date", "Complain Id", "Id", "Recharge Id", "RechargeId",
                "Remark", "Remark", "Status", "Status");
    }
}
