package com.mobile.myselfshop.activitynew;

/** Postpaid bill: the prepaid recharge screen sending the postpaid recharge type. */
public class PostpaidActivity extends PrepaidActivity {

    public PostpaidActivity() {
        rechargeType = "Postpaid";
    }
}
