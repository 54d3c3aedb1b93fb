/*
 * Validates the three fields, then sends the user name, typed old password, new password and
 * device id to the change-password URL. A "True" Status in the JSON reply stores the new password
 * as PREF_PASSWORD before closing. Other screens here read PREF_PASSWORD when building their URLs,
 * so those keep working after the change.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONObject;

// Change password: the old password, the new one and its confirmation; the saved password follows the change.
public class ChangePasswordActivity extends AppCompatActivity {

    private EditText edtoldpass, edtnewpass, edtconfirmpass;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        edtoldpass = (EditText) findViewById(R.id.edtoldpass);
        edtnewpass = (EditText) findViewById(R.id.edtnewpass);
        edtconfirmpass = (EditText) findViewById(R.id.edtconfirmpass);

        findViewById(R.id.btnchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpass = edtoldpass.getText().toString().trim();
                // Final because the reply handler saves it once the server accepts the change.
                final String newpass = edtnewpass.getText().toString().trim();
                // Checks run in order and stop at the first failure: the old password must be
                // non-empty, the new one at least 4 characters ("abc" fails, "abcd" passes), and
                // the confirmation equal to it after trimming.
                if (oldpass.length() <= 0) {
                    Toast.makeText(ChangePasswordActivity.this, "Invalid Old Password.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (newpass.length() <= 3) {
                    Toast.makeText(ChangePasswordActivity.this, "Invalid Password. Password length must be more than 3.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!newpass.equals(edtconfirmpass.getText().toString().trim())) {
                    Toast.makeText(ChangePasswordActivity.this, "Password does not match.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The old password sent is the typed one, not the saved one, so the server checks
                // what the user entered.
                final String url = Apputils.Change_Password_Url
                        .replace("<mob>", URLEncoder.encode(PrefManager.getPref(ChangePasswordActivity.this, PrefManager.PREF_USERNAME)))
                        .replace("<pass>", URLEncoder.encode(oldpass))
                        .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(ChangePasswordActivity.this)))
                        .replace("<newpass>", URLEncoder.encode(newpass));
                progressDialog = AppUtilsCommon.showDialogProgressBarNew(ChangePasswordActivity.this);
                CustomHttpClient.executeHttpGet(url, new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        // The dialog is closed before any branch, so it goes away on errors too.
                        progressDialog.dismiss();
                        String res = grpmsg2.getData().getString("text").trim();
                        if (res.equals("")) {
                            Toast.makeText(ChangePasswordActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(res);
                            Toast.makeText(ChangePasswordActivity.this, jo.getString("Message"), Toast.LENGTH_LONG).show();
                            if (jo.getString("Status").equalsIgnoreCase("True")) {
                                // The saved password is updated before finishing; on any other
                                // Status it keeps its old value.
                                PrefManager.savePref(ChangePasswordActivity.this, PrefManager.PREF_PASSWORD, newpass);
                                finish();
                            }
                        } catch (Exception e) {
                            // JSON errors or missing keys show the exception message and leave the
                            // saved password unchanged.
                            Toast.makeText(ChangePasswordActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
