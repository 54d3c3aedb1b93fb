/*
 * Shows the commission report through ReportListActivity's show: title, URL, 0, then heading/key
 * pairs whose keys can differ from their headings, such as Operator reading ServiceName.
 */
package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// My commission: the commission each of my successful recharges earned.
public class MyCommissionActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("My Commission", Apputils.MyCommission_Url, 0, "Date", "RechargeDate", "Operator", "ServiceName", "Number", "MobileNo",
                "Amount", "Amount", "Commission", "Commission_Value");
    }
}
