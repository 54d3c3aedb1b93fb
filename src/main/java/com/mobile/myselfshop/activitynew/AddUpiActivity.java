/*
 * Builds a UPI pay link to the "val" extra for the typed amount and opens it in whichever app
 * handles it. When that app reports success with a txnId, the id goes with the saved login and
 * device id to the load-balance URL. The server's JSON reply is shown, and a "True" Status closes
 * the screen.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

// Direct UPI: shows the shop's UPI id and QR ("upiid", "url") and pays "val" through a UPI app; the UPI app's
// answer goes to the server as in the BHIM UPI dialog.
public class AddUpiActivity extends AppCompatActivity {

    private EditText edtupiamount;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addupi);
        ((TextView) findViewById(R.id.tvupiid)).setText(getIntent().getStringExtra("upiid"));
        Glide.with(this).load(Apputils.IMAGEDOWNLOAD_Url1 + getIntent().getStringExtra("url"))
                .into((ImageView) findViewById(R.id.imgupiqr));
        edtupiamount = (EditText) findViewById(R.id.edtupiamount);

        findViewById(R.id.btnpayupi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtupiamount.getText().toString().trim();
                // Any non-empty text is accepted here and goes into am= as typed.
                if (amount.length() <= 0) {
                    Toast.makeText(AddUpiActivity.this, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String user = PrefManager.getPref(AddUpiActivity.this, PrefManager.PREF_USERNAME);
                // The transaction id is the username followed by 14 digits of local time down to
                // the second, so two taps in one second build the same id; it fills both tr and
                // tn.
                String txid = user + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                // Each space in the finished link becomes '+'; mc=0000 and cu=INR are fixed
                // values.
                String upi = ("upi://pay?pa=" + getIntent().getStringExtra("val") + "&pn=" + user + "&mc=0000&tr=" + txid
                        + "&tn=" + txid + "&am=" + amount + "&cu=INR").replace(" ", "+");
                try {
                    // Request code 1. When no app can open a upi: link, startActivityForResult
                    // throws ActivityNotFoundException and the catch shows a toast instead.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(upi)), 1);
                } catch (Exception e) {
                    Toast.makeText(AddUpiActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // the UPI app's answer: a success is sent to the server, which loads the wallet when the payment is received
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the UPI app returns without extras, ends here without any toast.
        if (data == null) {
            return;
        }
        String status = data.getStringExtra("Status");
        String txnId = data.getStringExtra("txnId");
        // Success is a case-insensitive substring match on Status, so "SUCCESS" passes; a missing
        // Status or txnId counts as failure and nothing is sent.
        if (status == null || txnId == null || !status.toLowerCase().contains("success")) {
            Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
        // The user name, saved password, device id and the UPI app's txnId are URL-encoded into
        // the placeholders; payment mode and type are the fixed DirectUPI and UPI.
        final String url = Apputils.LOADBALANCEANDOID_Url
                .replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)))
                .replace("<pmd>", "DirectUPI").replace("<ptyp>", "UPI").replace("<txid>", URLEncoder.encode(txnId));
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        CustomHttpClient.executeHttpGet(url, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                // An empty reply body is reported as a connection error.
                String res = grpmsg2.getData().getString("text").trim();
                if (res.equals("")) {
                    Toast.makeText(AddUpiActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(res);
                    Toast.makeText(AddUpiActivity.this, jo.getString("Message"), Toast.LENGTH_LONG).show();
                    // The screen closes only on a Status of "True" in any letter case; otherwise
                    // it stays open after the Message toast.
                    if (jo.getString("Status").equalsIgnoreCase("True")) {
                        finish();
                    }
                } catch (Exception e) {
                    // Unparseable JSON, or a missing Message or Status key, lands here.
                    Toast.makeText(AddUpiActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
