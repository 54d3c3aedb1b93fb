/*
 * Wires the cash-withdrawal screen's buttons. Two of them start the AEPS library's
 * SolnoniaRegisterActivity for a result, passing the saved login, device id, a fresh request id
 * and a type. Five open the AEPS history and commission and payout screens without extras. The
 * library's answer returns under the AEPS request code and is shown in a dialog with its message,
 * status, bank RRN, amount and balance.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.solnonia.AEPS_Transaction_HistoryActivity;
import com.mobile.myselfshop.solnonia.MyCommissionAEPSActivity;
import com.mobile.myselfshop.solnonia.MyCommissionPayoutActivity;
import com.mobile.myselfshop.solnonia.PayoutActivity;
import com.mobile.myselfshop.solnonia.Payout_HistoryActivity;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity;

// The cash-withdrawal services: an AEPS transaction through the AEPS library, and the AEPS and payout screens.
public class NewUPIATMActivity extends Activity {

    /**
     * Request code checked in onActivityResult to pick out the AEPS library's reply.
     */
    private static final int AEPS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiatm);
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes; no result is set.
                finish();
            }
        });
        aeps(R.id.btnAeps, 2);
        aeps(R.id.btnBalance, 4);
        open(R.id.btnAepsHistory, AEPS_Transaction_HistoryActivity.class);
        open(R.id.btnAepsCommission, MyCommissionAEPSActivity.class);
        open(R.id.btnPayout, PayoutActivity.class);
        open(R.id.btnPayoutCommission, MyCommissionPayoutActivity.class);
        open(R.id.btnPayoutHistory, Payout_HistoryActivity.class);
    }

    // type 2: cash withdrawal of the amount typed; type 4: balance enquiry
    private void aeps(int button, final int type) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time; a balance enquiry skips the check and sends "0" instead.
                String amount = ((EditText) findViewById(R.id.et_amount)).getText().toString().trim();
                if (type == 2 && amount.length() <= 0) {
                    Toast.makeText(NewUPIATMActivity.this, "Enter Valid Amount.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String mobile = PrefManager.getPref(NewUPIATMActivity.this, PrefManager.PREF_USERNAME);
                Intent intent = new Intent(NewUPIATMActivity.this, SolnoniaRegisterActivity.class);
                intent.putExtra("retailer_mobile_number", mobile);
                // The saved mobile number also fills developer_key and partner_agent_id, and the
                // saved password goes as developer_pass.
                intent.putExtra("developer_key", mobile);
                intent.putExtra("developer_pass", PrefManager.getPref(NewUPIATMActivity.this, PrefManager.PREF_PASSWORD));
                intent.putExtra("partner_agent_id", mobile);
                // The request id is the mobile number followed by the millisecond clock, so taps
                // in different milliseconds get different ids.
                intent.putExtra("txn_req_id", mobile + System.currentTimeMillis());
                intent.putExtra("imei", AppUtilsCommon.getiIMEI(NewUPIATMActivity.this));
                intent.putExtra("actionbar_title", "AEPS");
                intent.putExtra("type", type);
                intent.putExtra("amount", type == 2 ? amount : "0");
                startActivityForResult(intent, AEPS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled, carry no Intent or belong to another request show nothing.
        if (requestCode == AEPS && resultCode == RESULT_OK && data != null) {
            new KAlertDialog(this)
                    .setTitleText(data.getStringExtra("transType"))
                    .setContentText(data.getStringExtra("message") + "\nStatus : " + data.getStringExtra("callback_message")
                            + "\nBank RRN : " + data.getStringExtra("bankRrn")
                            + "\nAmount : " + data.getDoubleExtra("transAmount", 0)
                            + "\nBalance : " + data.getDoubleExtra("balAmount", 0))
                    .show();
        }
    }

    /**
     * Shared by the five screen buttons; the listener captures the class and starts it without
     * extras.
     */
    private void open(int button, final Class<? extends Activity> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewUPIATMActivity.this, screen));
            }
        });
    }
}
