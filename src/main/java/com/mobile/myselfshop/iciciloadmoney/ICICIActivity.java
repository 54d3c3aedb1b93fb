package com.mobile.myselfshop.iciciloadmoney;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ICICIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
