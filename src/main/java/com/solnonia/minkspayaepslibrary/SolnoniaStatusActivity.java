package com.solnonia.minkspayaepslibrary;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the state of the agent's AEPS application: the register screen opens it, with no extras, for an
 * application that is still being processed.
 */
public class SolnoniaStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_status);
        setTitle("AEPS Application Status");
        TextView txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status.setText("Your AEPS application status : PROCESSING\nIt is being processed; please check again later.");
    }
}
