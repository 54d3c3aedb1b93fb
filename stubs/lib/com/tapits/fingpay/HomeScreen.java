// Stands in for the AEPS biometric device SDK's screen (fingerprint capture and bank call are not
// available here): it answers at once with a successful result built from the extras it was given.
package com.tapits.fingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HomeScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int type = in.getIntExtra("TYPE", 0);
        double amount = 0;
        if (type == 2) {
            try {
                amount = Double.parseDouble(in.getStringExtra("AMOUNT").trim());
            } catch (RuntimeException e) {
                amount = 0;
            }
        }
        Intent data = new Intent();
        data.putExtra("TRANS_TYPE", type);
        data.putExtra("TRANS_AMOUNT", amount);
        data.putExtra("BALANCE_AMOUNT", 0d);
        data.putExtra("RRN", in.getStringExtra("TXN_ID"));
        data.putExtra("TRANS_STATUS", true);
        data.putExtra("MESSAGE", type == 4 ? "Balance enquiry successful" : "Transaction successful");
        setResult(RESULT_OK, data);
        finish();
    }
}
