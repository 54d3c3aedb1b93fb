/*
 * Lets the user move an amount from their wallet to another mobile number and keeps the shown
 * balance current. onCreate fetches the balance once, and the send button checks its inputs before
 * sending. Both paths go through call, which fills the shared user placeholders, runs the GET off
 * the main thread and handles the JSON reply on it. call's send flag decides whether the reply's
 * message always appears in a dialog or is only toasted on failure.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONObject;

// Send balance: another registered user's mobile and an amount, moved from my wallet to theirs; shows my balance.
public class SendMoneyActivity extends AppCompatActivity {

    private EditText et_mobile, et_amount;
    private TextView tv_balance;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmoney);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString().trim();
                String amount = et_amount.getText().toString().trim();
                // Only the length is checked: it must be exactly 10 characters, with no check that
                // they are digits.
                if (mobile.length() != 10) {
                    Toast.makeText(SendMoneyActivity.this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (amount.length() <= 0) {
                    Toast.makeText(SendMoneyActivity.this, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else {
                    // The send template's own placeholders are filled here, and call then fills
                    // the user ones.
                    call(Apputils.SendMoney_Url.replace("<tomob>", URLEncoder.encode(mobile)).replace("<amt>", URLEncoder.encode(amount)), true);
                }
            }
        });
        // This is the first balance fetch; send is false, so a successful reply shows no message.
        call(Apputils.Balance_Url, false);
    }

    /** Calls the server; both answers may carry my balance in Data, a send's message is shown in a dialog. */
    private void call(String template, final boolean send) {
        // Values are URL-encoded before insertion, so a character such as & in the password cannot
        // split the query.
        final String url = template
                .replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        // The handler is bound to the main thread, so handleMessage may update views.
        CustomHttpClient.executeHttpGet(url, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                String res = grpmsg2.getData().getString("text").trim();
                if (res.equals("")) {
                    Toast.makeText(SendMoneyActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(res);
                    // optJSONObject returns null when Data is missing or not an object, so such a
                    // reply keeps the old balance instead of throwing.
                    if (jo.optJSONObject("Data") != null) {
                        tv_balance.setText("Balance : Rs " + jo.getJSONObject("Data").getString("Balance"));
                    }
                    if (send) {
                        // A send's message is shown whatever the status, so a failure is explained
                        // in the same dialog.
                        new KAlertDialog(SendMoneyActivity.this).setTitleText("").setContentText(jo.getString("Message")).show();
                        if (jo.getString("Status").equalsIgnoreCase("True")) {
                            // The inputs are cleared only on success, which leaves a failed send
                            // ready to retry.
                            et_mobile.setText("");
                            et_amount.setText("");
                        }
                    } else if (!jo.getString("Status").equalsIgnoreCase("True")) {
                        // A balance reply is silent on success and toasts the server message
                        // otherwise.
                        Toast.makeText(SendMoneyActivity.this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Control ends up here when Status or Message is missing or the body is not an
                    // object. A null exception message is concatenated and shows as the text null.
                    Toast.makeText(SendMoneyActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
