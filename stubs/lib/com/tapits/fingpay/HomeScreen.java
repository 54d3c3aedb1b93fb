// Stands in for the AEPS biometric device SDK's screen (fingerprint capture and the bank's answer are not
// available here): it answers at once from the extras it was given. A transaction with merchant credentials and,
// for a cash withdrawal (TYPE 2), a positive AMOUNT succeeds; a balance enquiry (TYPE 4) reports no balance.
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
        boolean merchant = !empty(in.getStringExtra("MERCHANT_USERID")) && !empty(in.getStringExtra("MERCHANT_PASSWORD"))
                && !empty(in.getStringExtra("SUPER_MERCHANTID"));
        boolean ok = merchant && (type == 4 || type == 2 && amount > 0);
        Intent data = new Intent();
        data.putExtra("TRANS_TYPE", type);
        data.putExtra("TRANS_AMOUNT", amount);
        data.putExtra("BALANCE_AMOUNT", 0d);
        data.putExtra("RRN", in.getStringExtra("TXN_ID"));
        data.putExtra("TRANS_STATUS", ok);
        data.putExtra("MESSAGE", !merchant ? "Invalid merchant credentials" : !ok ? "Invalid amount"
                : type == 4 ? "Balance enquiry successful" : "Transaction successful");
        setResult(RESULT_OK, data);
        finish();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
