/*
 * Shows the refferal commission report through ReportListActivity's show: title, URL, 0, then
 * heading/key pairs for date, name, mobile and amount.
 */
package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Refferal commission: the commission from the users I referred.
public class CommissionActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Refferal Commission", Apputils.RefferalCommission_Url, 0, "Date", "Date", "Name", "Name", "Mobile", "Mobile",
                "Amount", "Amount");
    }
}
