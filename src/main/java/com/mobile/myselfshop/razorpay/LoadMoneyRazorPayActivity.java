/*
 * Lets a signed-in user top up a wallet through Razorpay Checkout. On creation it makes two
 * requests: one fetches the user's mobile number and email to prefill the form, and one fetches
 * the Razorpay key id and secret. The recharge button turns the typed rupee amount into paise,
 * asks the server for an order id built with those keys, and opens Checkout with it. Razorpay then
 * calls onPaymentSuccess or onPaymentError. Each reports the outcome to the server and shows a
 * dialog that leads back to the home screen.
 */
package com.mobile.myselfshop.razorpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Checkout, opened with this activity, delivers its
 * success or error result to the two callbacks below.
 */
public class LoadMoneyRazorPayActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {
    String TAG = "ForgotActivity";
    String status = "";
    String MESSAGE = "";
    String email = "";
    String mobileNumber = "";
    /**
     * Razorpay key id, filled by load(). It is used both in the order-id request and in
     * Checkout.setKeyID, so it must be loaded before the recharge button is used.
     */
    String key = "";
    /**
     * Razorpay key secret, filled by load() and sent only in the order-id request.
     */
    String Secret = "";
    /**
     * Order id returned by the server. startPayment receives it, and onPaymentError later sends it
     * as the transaction id of the failed payment.
     */
    String order_id = "";
    /**
     * Amount in paise, derived from the typed rupee amount in onClick and passed to
     * generateOrderId.
     */
    int payAmount = 0;
    int at = 0;
    Toolbar toolbar;
    private EditText amnt, et_mobile, et_email;
    Dialog progressDialog;
    /**
     * The typed amount in rupees, URL-encoded, kept for the success and failure reports after
     * Checkout returns.
     */
    String amount;
    Button recharge;
    /**
     * Receipt id sent with the order request: the stored username followed by a yyyyMMdd_HHmmss
     * timestamp.
     */
    String myorderid = "";
    private String usertype;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Views must be bound before load() and the user-info request run, because their reply
        // handlers write into these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmoneyrazorpay);
        // initComponent also starts the user-info request, so two requests run at the same time,
        // each with its own progress dialog.
        initComponent();
        load();
    }

    /**
     * Sets up the toolbar, whose back arrow goes through onBackPressed and so to the home screen.
     * Binds the form, registers this activity as the button listener, then starts prefilling the
     * form.
     */
    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Load Money ");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        amnt = findViewById(R.id.amnt);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        recharge = findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
        getUserInfo();
    }

    /**
     * Builds the user-info URL from the stored credentials and the device id, fetches it on a
     * worker thread and writes MobileNo and Email into the form on reply.
     */
    private void getUserInfo() {

        String parameters = new String(Apputils.USer_Info_Url);
        // Each placeholder is swapped for a URL-encoded value. The single-argument
        // URLEncoder.encode uses the platform default charset.
        parameters = parameters.replaceAll("<mob>",
                URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>",
                URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>",
                AppUtilsCommon.getiIMEI(LoadMoneyRazorPayActivity.this));
        final String urllogin = parameters;

        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(
                LoadMoneyRazorPayActivity.this);
        // The Handler field below is initialized when this Thread object is constructed, which
        // happens on the calling thread. It therefore binds to that thread's Looper, and
        // handleMessage runs there, where touching views is allowed.
        final Thread request = new Thread() {

            public void run() {

                String grptext = "";
                Message grpresp = Message.obtain();
                // what = 2 matches the only case in the handler. The message is sent on success
                // and on failure alike, so the progress dialog is always dismissed.
                grpresp.what = 2;

                try {
                    // If the call throws, grptext stays empty, and the handler then takes its
                    // error-toast branch.
                    grptext = CustomHttpClient.executeHttpGet(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);

                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                // send message to handler
                grpmessageHandler2.sendMessage(grpresp);

            }

            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:


                            progressDialog.dismiss();
                            // An empty reply lands in the else branch and shows the connection
                            // toast.
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);
                            if (res != null && !res.equals("")) {
                                try {

                                    // The reply must be a JSON object with MobileNo and Email. If
                                    // either key is missing, the exception is swallowed and the
                                    // fields keep whatever they held.
                                    JSONObject jo = new JSONObject(res);
                                    String MobileNo = jo.getString("MobileNo").trim();
                                    String Email = jo.getString("Email").trim();
                                    et_mobile.setText(MobileNo);
                                    et_email.setText(Email);


                                } catch (Exception e) {
                                }

                            } else {
                                Toast.makeText(LoadMoneyRazorPayActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();

                            }

                            break;
                    }
                }

            };
        };
        request.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        startActivity(new Intent(LoadMoneyRazorPayActivity.this, NewHomeActivity.class));
    }

    /**
     * Fetches the Razorpay key id and secret for the stored user. They must arrive before
     * generateOrderId and startPayment can use them.
     */
    private void load() {
        String parameter = new String(Apputils.RazorPayKey_Url);
        parameter = parameter.replaceAll("<mob>",
                URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
        parameter = parameter.replaceAll("<pass>",
                URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
        parameter = parameter.replaceAll("<imei>",
                AppUtilsCommon.getiIMEI(this));
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        final String finalParameter = parameter;
        Thread request = new Thread() {
            public void run() {
                String grptext = "";
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    grptext = CustomHttpClient.executeHttpGet(finalParameter);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String res = grpmsg2.getData().getString("text").trim();
                            try {
                                // Expects an object with key_id and key_secret. If parsing fails,
                                // both keep their previous values, which start empty.
                                JSONObject jsonObject = new JSONObject(res);
                                key = jsonObject.getString("key_id");
                                Secret = jsonObject.getString("key_secret");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        };
        request.start();
    }

    /**
     * Asks the server to create a Razorpay order for orderAmount (in paise) and, on success, opens
     * Checkout with the returned id.
     */
    private void generateOrderId(final int orderAmount) {

        try {
            // The timestamp is formatted in the default locale, so a user named 9876543210 gets a
            // receipt id of that number followed directly by the date and time digits.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            // If this throws, myorderid keeps its previous value and the request still goes out.
            myorderid = PrefManager.getPref(LoadMoneyRazorPayActivity.this, PrefManager.PREF_USERNAME) + "" + currentDateandTime;
        } catch (Exception e) {

        }
        // The order request carries the receipt id, the paise amount and both keys read from
        // load().
        String parameter = new String(Apputils.RazorPayKey_ORDERID_Url);
        parameter = parameter.replaceAll("<Rid>",
                URLEncoder.encode(myorderid));
        parameter = parameter.replaceAll("<Amount>",
                URLEncoder.encode(String.valueOf(orderAmount)));
        parameter = parameter.replaceAll("<Secret>",
                URLEncoder.encode(Secret));
        parameter = parameter.replaceAll("<APIKey>",
                URLEncoder.encode(key));
        // The dialog is shown before the thread starts and is dismissed in the handler once the
        // reply arrives.
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        final String finalParameter = parameter;
        Thread request = new Thread() {
            public void run() {
                String grptext = "";
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    grptext = CustomHttpClient.executeHttpGet(finalParameter);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);

                            try {
                                // An empty reply, including one left by a failed call, gives the
                                // generate-orderID error toast.
                                if (res.length() > 0) {
                                    Log.e(TAG, "order_idorder_id  " + order_id);
                                    if (res.length() > 0) {
                                        // Any reply containing the text error is treated as a JSON
                                        // object whose Message is shown. Any other reply is taken
                                        // as the order id.
                                        if (!res.contains("error")) {
                                            // Drops the first and last character, such as the
                                            // quotes around a JSON string, so a reply of "abc" in
                                            // quotes yields abc.
                                            order_id = res.substring(1, res.length() - 1);
                                            // Checkout is opened before the form is cleared.
                                            // Clearing it is harmless because startPayment
                                            // prefills from the email and mobileNumber fields
                                            // captured in onClick, not from the views.
                                            startPayment(orderAmount, order_id);
                                            et_email.setText("");
                                            et_mobile.setText("");
                                            amnt.setText("");
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(res);
                                                Toast.makeText(LoadMoneyRazorPayActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {

                                            }

                                        }

                                    }
                                } else
                                    Toast.makeText(LoadMoneyRazorPayActivity.this, "Error in generate orderID.....", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                }
            };
        };
        request.start();
    }

    @Override
    public void onClick(View view) {
        if (view == recharge) {
            // Values are URL-encoded here and kept in fields. Plain digits such as 100 pass
            // through unchanged.
            amount = URLEncoder.encode(amnt.getText().toString().trim());
            email = URLEncoder.encode(et_email.getText().toString().trim());
            mobileNumber = URLEncoder.encode(et_mobile.getText().toString().trim());
            // Only emptiness is checked here. A non-numeric amount gets past this test and is
            // caught by the parse below.
            if (amount.length() <= 0) {
                Toast.makeText(this, "valid Number.", Toast.LENGTH_LONG).show();
                return;
            }
            // Multiplying by 100 gives paise, so 250 rupees becomes 25000. If parsing fails,
            // payAmount keeps its previous value, which is 0 on the first click.
            try {
                // Razorpay expects the amount in paise
                payAmount = Integer.parseInt(amount) * 100;
            } catch (Exception e) {

            }
            generateOrderId(payAmount);
        }

    }

    /**
     * Opens Razorpay Checkout for amount (in paise) against order oid, prefilling the contact
     * details captured in onClick.
     */
    public void startPayment(int amount, String oid) {
        final Checkout co = new Checkout();
        // Uses the key id fetched by load(). It is empty if that request has not returned yet.
        co.setKeyID(key);
        co.setImage(R.drawable.ic_launcher);
        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Load Money Amount");
             options.put("image", "http://media.example/Admin/Files/logo.jpg");

            // The amount is in paise, so INR 250 is sent as 25000. The order id ties this payment
            // to the order created in generateOrderId.
            options.put("currency", "INR");
            options.put("amount", amount);
            options.put("order_id", oid);

            // Prefill gives Checkout the email and phone the user entered, still URL-encoded from
            // onClick.
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mobileNumber);
            options.put("prefill", preFill);
            // Checkout opens in this activity, and its result arrives through onPaymentSuccess or
            // onPaymentError.
            co.open(this, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout is shown as a toast and
            // no payment starts.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(final String razorpayPaymentID) {

        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            String parameters = new String(Apputils.LOADBALANCE_Url);
            parameters = parameters.replaceAll("<mob>",
                    URLEncoder.encode(PrefManager.getPref(LoadMoneyRazorPayActivity.this, PrefManager.PREF_USERNAME)));
            parameters = parameters.replaceAll("<pass>",
                    URLEncoder.encode(PrefManager.getPref(LoadMoneyRazorPayActivity.this, PrefManager.PREF_PASSWORD)));
            parameters = parameters.replaceAll("<imei>",
                    AppUtilsCommon.getiIMEI(LoadMoneyRazorPayActivity.this));

            // The method is fixed as razorpay and the type as Wallet. The Razorpay payment id is
            // sent as the transaction id.
            parameters = parameters.replaceAll("<pmd>", URLEncoder.encode("razorpay"));

            parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode("Wallet"));
            parameters = parameters.replaceAll("<txid>", URLEncoder.encode(razorpayPaymentID));

            // The amount sent is the typed rupee value from onClick, not the paise value given to
            // Checkout.
            final String urllogin = parameters.replaceAll("<amt>", URLEncoder.encode(amount));
            final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(LoadMoneyRazorPayActivity.this);
            final Thread request = new Thread() {
                public void run() {
                    String grptext = "";
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    try {
                        // An exception here leaves the text empty, which leads to the connection
                        // toast.
                        grptext = CustomHttpClient.executeHttpGet(urllogin);
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                    } catch (IOException e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                    } catch (Exception e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                    // send message to handler
                    grpmessageHandler2.sendMessage(grpresp);
                }

                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        switch (grpmsg2.what) {
                            case 2:
                                progressDialog.dismiss();
                                String res = grpmsg2.getData().getString("text").trim();
                                System.out.println("Response = " + res);
                                if (res != null && !res.equals("")) {
                                    String Status = "", Message = "";
                                    // Wrapping the reply in brackets lets a single JSON object
                                    // parse as a one-element array.
                                    res = "[" + res + "]";
                                    try {
                                        JSONArray ja = new JSONArray(res);
                                        // If the array holds several objects, the values of the
                                        // last one win.
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            Status = jo.getString("Status").trim();
                                            Message = jo.getString("Message").trim();
                                        }
                                    } catch (Exception e) {
                                        // If parsing fails, the exception text becomes the dialog
                                        // message and Status stays empty.
                                        Message = e.getMessage();
                                    }
                                    // Both outcomes open the same dialog, so the user sees the
                                    // server's Message whether Status is True or not.
                                    if (Status.equalsIgnoreCase("True")) {
                                        getInfoDialog(Message);
                                    } else {
                                        getInfoDialog(Message);
                                    }

                                } else {
                                    Toast.makeText(LoadMoneyRazorPayActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();

                                }

                                break;
                        }
                    }

                };
            };
            request.start();
        } catch (Exception e) {
            // Failures while building the URL or starting the request are only logged. No dialog
            // appears in that case.
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Shows a one-button status dialog. Confirming closes it, finishes this activity and opens the
     * home screen, so every reported result ends on the home screen.
     */
    private void getInfoDialog(String message) {
        KAlertDialog kAlertDialog = new KAlertDialog(LoadMoneyRazorPayActivity.this)
                .setTitleText("Load Money Status")
                .setContentText(message.toString())
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        dialog.dismiss();
                        // finish() comes before startActivity, so this screen is not left under
                        // the home screen in the back stack.
                        finish();
                        startActivity(new Intent(LoadMoneyRazorPayActivity.this, NewHomeActivity.class));
                    }
                });
        kAlertDialog.show();

    }

    @Override
    public void onPaymentError(int code, String response) {
        Log.e(TAG, "onPaymentError response   " + response);
        Log.e(TAG, "onPaymentError code   " + code);
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
            String parameters = new String(Apputils.RazorPay_Fail_Response_Url);
            parameters = parameters.replaceAll("<mob>",
                    URLEncoder.encode(PrefManager.getPref(LoadMoneyRazorPayActivity.this, PrefManager.PREF_USERNAME)));
            parameters = parameters.replaceAll("<pass>",
                    URLEncoder.encode(PrefManager.getPref(LoadMoneyRazorPayActivity.this, PrefManager.PREF_PASSWORD)));
            parameters = parameters.replaceAll("<imei>",
                    AppUtilsCommon.getiIMEI(LoadMoneyRazorPayActivity.this));

            // Reports the status failed with order_id as the transaction id. That id is the order
            // from generateOrderId, not a payment id.
            parameters = parameters.replaceAll("<Status>", URLEncoder.encode("failed"));
            parameters = parameters.replaceAll("<TxId>", URLEncoder.encode(order_id));

            // The remark joins the code and Razorpay's response text, so code 0 with response
            // cancelled becomes Response code 0 Reason : cancelled.
            parameters = parameters.replaceAll("<Remark>", URLEncoder.encode("Response code " + code + " Reason : " + response));

            // As in the success report, the amount is the typed rupee value.
            final String urllogin = parameters.replaceAll("<Amount>", URLEncoder.encode(amount));
            final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(LoadMoneyRazorPayActivity.this);
            final Thread request = new Thread() {
                public void run() {
                    String grptext = "";
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    try {
                        grptext = CustomHttpClient.executeHttpGet(urllogin);
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                    } catch (IOException e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                    } catch (Exception e) {
                        Bundle b = new Bundle();
                        b.putString("text", grptext);
                        grpresp.setData(b);
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                    // send message to handler
                    grpmessageHandler2.sendMessage(grpresp);
                }

                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        switch (grpmsg2.what) {
                            case 2:
                                progressDialog.dismiss();
                                String res = grpmsg2.getData().getString("text").trim();
                                System.out.println("Response = " + res);
                                if (res != null && !res.equals("")) {
                                    String Status = "";
                                    // The same bracket wrapping as the success path lets a single
                                    // object parse as an array.
                                    res = "[" + res + "]";
                                    try {
                                        JSONArray ja = new JSONArray(res);
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            // Status is read, but both branches below show the
                                            // same dialog.
                                            Status = jo.getString("Status").trim();
                                            jo.getString("Message").trim();
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                    if (Status.equalsIgnoreCase("True")) {
                                        // This dialog shows Razorpay's failure response, not the
                                        // server's Message.
                                        getInfoDialog(response);
                                    } else {
                                        getInfoDialog(response);
                                    }

                                } else {
                                    Toast.makeText(LoadMoneyRazorPayActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();

                                }

                                break;
                        }
                    }

                };
            };
            request.start();
        } catch (Exception e) {
            // Errors while building or starting the failure report are only logged.
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }
}
