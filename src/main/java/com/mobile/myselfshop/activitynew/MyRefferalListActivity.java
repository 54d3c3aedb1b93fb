package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// My referrals: the users who registered with my referral code.
public class MyRefferalListActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("My Referrals", Apputils.Refferal_List_Url, 0, "Name", "UserName", "Mobile", "MobileNo");
    }
}
