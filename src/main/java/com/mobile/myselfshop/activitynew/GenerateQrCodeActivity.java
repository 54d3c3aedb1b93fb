/*
 * Requests the gateway list on creation and keeps the Upi_Id of an active UpiWithVPA entry in vpa.
 * Each tap on generate then builds a UPI pay link for the typed amount to that id and shows it as
 * a QR bitmap. A tap made before the list arrives, or when the list has no such entry, finds vpa
 * empty and is refused.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import androidmads.library.qrgenearator.QRGEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// BHIM UPI dynamic QR: a UPI QR code for the amount, paying the shop's VPA (the UpiWithVPA gateway's Upi_Id).
public class GenerateQrCodeActivity extends AppCompatActivity {

    private EditText edtqramount;
    private ImageView imgqrcode;
    private TextView tvqrupi;
    /**
     * Empty until loadVpa's reply holds an active UpiWithVPA entry; the generate button refuses to
     * run while it is empty.
     */
    private String vpa = "";
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generateqr);
        edtqramount = (EditText) findViewById(R.id.edtqramount);
        imgqrcode = (ImageView) findViewById(R.id.imgqrcode);
        tvqrupi = (TextView) findViewById(R.id.tvqrupi);
        // Only starts the request; the reply lands later in the handler, so a tap before that
        // finds vpa empty.
        loadVpa();

        findViewById(R.id.btngenerateqr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtqramount.getText().toString().trim();
                if (amount.length() <= 0) {
                    Toast.makeText(GenerateQrCodeActivity.this, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (vpa.length() <= 0) {
                    Toast.makeText(GenerateQrCodeActivity.this, "Invalid Upi Id..!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String user = PrefManager.getPref(GenerateQrCodeActivity.this, PrefManager.PREF_USERNAME);
                String txid = user + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                // txid is the username plus local time to the second, used as both tr and tn.
                String upi = "upi://pay?pa=" + vpa + "&pn=" + user + "&tr=" + txid + "&tn=" + txid + "&am=" + amount + "&cu=INR";
                try {
                    // The link is encoded into a 500-pixel QR bitmap; encoding errors show their
                    // message as a toast.
                    imgqrcode.setImageBitmap(new QRGEncoder(upi, 500).encodeAsBitmap());
                } catch (Exception e) {
                    Toast.makeText(GenerateQrCodeActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadVpa() {
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        CustomHttpClient.executeHttpGet(Apputils.GATEWAYLIST_Url, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                String res = grpmsg2.getData().getString("text").trim();
                try {
                    JSONArray ja = new JSONArray(res);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // IsActive must be exactly "1"; if several entries match, each overwrites
                        // vpa, so the last one in the array wins.
                        if (jo.getString("PaymentMode").equalsIgnoreCase("UpiWithVPA") && jo.getString("IsActive").equals("1")) {
                            vpa = jo.getString("Upi_Id").trim();
                        }
                    }
                    // With no match the label reads "UPI Id : " and vpa keeps its earlier value.
                    tvqrupi.setText("UPI Id : " + vpa);
                } catch (Exception e) {
                    // An empty or non-array reply fails to parse and ends here, leaving vpa as it
                    // was.
                    Toast.makeText(GenerateQrCodeActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
