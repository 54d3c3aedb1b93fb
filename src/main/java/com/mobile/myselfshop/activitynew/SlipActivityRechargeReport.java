package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SlipActivityRechargeReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
