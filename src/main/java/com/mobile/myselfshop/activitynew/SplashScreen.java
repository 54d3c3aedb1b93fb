package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.myselfshop.prefrence.PrefManager;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = "true".equals(PrefManager.getPref(this, PrefManager.PREF_LOGIN));
        Intent intent = new Intent(this, loggedIn ? NewHomeActivity.class : NewLoginActivity.class);
        // a referral link that started the app is read by the login screen
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
