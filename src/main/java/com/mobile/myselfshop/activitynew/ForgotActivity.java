/*
 * Sends a typed mobile number to the forgot-password URL and shows the server's Message. A "True"
 * Status closes the screen through onBackPressed, which always leads to NewLoginActivity.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONObject;

// Forgot password: the server sets a new password and sends it to the registered mobile.
public class ForgotActivity extends AppCompatActivity {

    private EditText edtmobile;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        edtmobile = (EditText) findViewById(R.id.edtmobile);

        findViewById(R.id.btnforgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strmob = edtmobile.getText().toString().trim();
                // Only the length is tested: exactly 10 characters after trimming, so 9 or 11 are
                // refused.
                if (strmob.length() != 10) {
                    Toast.makeText(ForgotActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing from the saved login goes into this request; only the typed number fills
                // <mob>.
                final String url = Apputils.Forgot_Password_Url.replace("<mob>", URLEncoder.encode(strmob));
                progressDialog = AppUtilsCommon.showDialogProgressBarNew(ForgotActivity.this);
                CustomHttpClient.executeHttpGet(url, new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        // Closed first so it disappears on every reply, empty or not.
                        progressDialog.dismiss();
                        String res = grpmsg2.getData().getString("text").trim();
                        if (res.equals("")) {
                            Toast.makeText(ForgotActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(res);
                            Toast.makeText(ForgotActivity.this, jo.getString("Message"), Toast.LENGTH_LONG).show();
                            if (jo.getString("Status").equalsIgnoreCase("True")) {
                                // Success reuses the back handling to reach the login screen.
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            // Unparseable JSON or a missing key shows the exception message and
                            // keeps the screen open.
                            Toast.makeText(ForgotActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Back never returns to the previous screen: this one finishes and a fresh NewLoginActivity
     * starts, the same path a successful reset takes.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(ForgotActivity.this, NewLoginActivity.class));
    }
}
