package com.solnonia.minkspayaepslibrary;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the state of the agent's AEPS application. The status comes in the "status" extra; the
 * register screen opens this screen, without it, for an application still being processed.
 */
public class SolnoniaStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_status);
        String status = getIntent().getStringExtra("status");
        if (!Utils.isValidString(status)) {
            status = "PROCESSING";
        }
        TextView txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status.setText("Your AEPS application status : " + status);
    }
}
