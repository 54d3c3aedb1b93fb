/*
 * Loads money through a payment gateway in two requests that share txnid. Proceed sends the amount
 * with what 1. On success the reply's TxnId is stored, its PageUrl opens in the WebView and the
 * status button appears. The status button sends that TxnId with what 2 and shows the server's
 * answer in a dialog that closes the screen on success. Both requests go through user for the
 * account placeholders and through get for the GET and the reply handling.
 */
package com.mobile.myselfshop.iciciloadmoney;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

// ICICI load money: the amount, then the gateway's payment page, then the server's answer for that payment.
public class ICICIActivity extends AppCompatActivity {

    private EditText edticiciamount;
    private WebView webicici;
    private Button btnicicistatus;
    /**
     * Holds the TxnId of the latest successful payment request; the status query sends whatever it
     * holds.
     */
    private String txnid = "";
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icici);
        edticiciamount = (EditText) findViewById(R.id.edticiciamount);
        webicici = (WebView) findViewById(R.id.webicici);
        btnicicistatus = (Button) findViewById(R.id.btnicicistatus);

        findViewById(R.id.btniciciproceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edticiciamount.getText().toString().trim();
                // Only emptiness is checked, and the amount is sent as typed.
                if (amount.length() <= 0) {
                    Toast.makeText(ICICIActivity.this, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                    return;
                }
                get(user(Apputils.ICICI_Payment_Url).replace("<amt>", URLEncoder.encode(amount)), 1);
            }
        });
        btnicicistatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get(user(Apputils.ICICI_Status_Url).replace("<txid>", URLEncoder.encode(txnid)), 2);
            }
        });
    }

    /**
     * Fills the placeholders shared by both templates; each caller fills its own afterwards.
     */
    private String user(String url) {
        return url.replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
    }

    /**
     * what selects how the reply is read: 1 for the payment request, 2 for the status query.
     */
    private void get(final String url, final int what) {
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        // The handler is bound to the main thread, so handleMessage may touch the WebView and
        // dialogs.
        CustomHttpClient.executeHttpGet(url, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                String res = grpmsg2.getData().getString("text").trim();
                if (res.equals("")) {
                    Toast.makeText(ICICIActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(res);
                    // Declared final so the dialog's confirm listener can still read it after this
                    // method returns.
                    final boolean ok = jo.getString("Status").equalsIgnoreCase("True");
                    if (what == 1 && ok) {
                        // the gateway's payment page for this payment
                        JSONObject data = jo.getJSONObject("Data");
                        // A reply lacking Data, TxnId or PageUrl throws and ends in the exception
                        // toast below without loading a page.
                        txnid = data.getString("TxnId");
                        webicici.setVisibility(View.VISIBLE);
                        // Overview mode with a wide viewport scales the gateway page to the screen
                        // width.
                        webicici.getSettings().setLoadWithOverviewMode(true);
                        webicici.getSettings().setUseWideViewPort(true);
                        webicici.loadUrl(data.getString("PageUrl"));
                        // The status button is revealed only once a transaction id has been
                        // stored.
                        btnicicistatus.setVisibility(View.VISIBLE);
                    } else if (what == 1) {
                        // A refused payment request only toasts the server message.
                        Toast.makeText(ICICIActivity.this, jo.getString("Message"), Toast.LENGTH_LONG).show();
                    } else {
                        // A status reply always gets a dialog, whether Status is True or not.
                        new KAlertDialog(ICICIActivity.this)
                                .setTitleText("Load Money Status")
                                .setContentText(jo.getString("Message"))
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.dismissWithAnimation();
                                        // Only a successful status closes the screen; otherwise
                                        // the user stays and can query again.
                                        if (ok) {
                                            finish();
                                        }
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    // A null exception message shows as the text null.
                    Toast.makeText(ICICIActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
