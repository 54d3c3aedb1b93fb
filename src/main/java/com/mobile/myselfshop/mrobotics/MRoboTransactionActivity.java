package com.mobile.myselfshop.mrobotics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MRoboTransactionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
