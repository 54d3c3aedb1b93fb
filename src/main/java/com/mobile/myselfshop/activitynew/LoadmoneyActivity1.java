/*
 * Lets the signed-in user top up a wallet: onCreate fetches the active payment gateways and the
 * current balance over HTTP, and shows each gateway as a row of the inner LoadMoneyAdapter.
 * Tapping a row either opens a dialog that posts a transaction id and amount to the load-balance
 * endpoint, or starts a separate activity for that payment mode. Network calls run on worker
 * threads or AsyncTasks and come back to the UI thread through Handlers or onPostExecute. Every
 * submission ends with getBalancelm, which rewrites the static balance view, and a UPI app
 * launched from a row reports back through onActivityResult.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.mobile.myselfshop.CustomViews.CircleImageView;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.iciciloadmoney.ICICIActivity;
import com.mobile.myselfshop.model.ModelGateway;
import com.mobile.myselfshop.model.UPIModel;
import com.mobile.myselfshop.mrobotics.MRoboActivity;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.razorpay.LoadMoneyRazorPayActivity;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the gateway list and the balance header. The adapter is a non-static inner class, so it
 * reaches this activity's getBalancelm and GetSystmeParameter directly, and its results land in
 * this activity's onActivityResult.
 */
public class LoadmoneyActivity1 extends Activity {

    private ImageView backarrow;
    private String TAG = "LoadmoneyActivity1";
    /**
     * Static, so DownloadBalancelm and every adapter flow write the balance through one reference.
     * onCreate reassigns it, so it always points at the view of the most recently created instance
     * of this screen.
     */
    public static TextView txtbalancelm;
    /**
     * Static like the balance view. Each time the gateway-list handler runs it receives a new
     * adapter and layout manager, so the rows always reflect the latest download.
     */
    public static RecyclerView ListViewloadmny;
    Button btn_slabcommision, btn_history;
    Button btnlmsubmit;
    /**
     * These are the screen's own inputs for the fixed-mode submit button. The adapter's request
     * dialogs declare local EditTexts with the same names, and those are separate views inflated
     * per dialog.
     */
    EditText edtlmamnt, edtlmtxnid;
    /**
     * Progress indicator for the gateway-list load and for the post-payment call in
     * onActivityResult. Inside LoadMoneyAdapter a field with the same name shadows this one, so
     * adapter code never touches it.
     */
    private Dialog dialog;
    /**
     * Holds only gateways whose IsActive flag is "1". It is cleared and refilled on every list
     * download and handed to the adapter by reference, so the adapter's item count is this list's
     * size.
     */
    private List<ModelGateway> lastlist = new ArrayList<>();
    private int uniqueId;
    /**
     * Shared by the screen's submit button and by GetSystmeParameter. Each flow stores its own
     * dialog here before starting and dismisses whatever the field holds when it finishes, so only
     * the most recently stored dialog is dismissed.
     */
    Dialog progressDialog;
    TextView tv_demo;
    RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmoney1);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        backarrow = findViewById(R.id.backarrow);
        ListViewloadmny = findViewById(R.id.ListViewloadmny);
        txtbalancelm = findViewById(R.id.txtbalancelm);
        tv_demo = findViewById(R.id.tv_demo);
        main = findViewById(R.id.main);
        btn_slabcommision = findViewById(R.id.btn_slabcommision);
        btn_history = findViewById(R.id.btn_history);
        edtlmtxnid = findViewById(R.id.edtlmtxnid);
        edtlmamnt = findViewById(R.id.edtlmamnt);
        btnlmsubmit = findViewById(R.id.btnlmsubmit);

        // Permits all operations on the UI thread, including network and disk access. The QR
        // download button in the adapter opens a URL connection directly in its click handler, and
        // without this policy that call would throw on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // When the device is offline, neither the gateway list nor the balance is requested. The
        // balance view then keeps its layout text, and the list stays empty until the screen is
        // created again.
        if (!Apputils.isNetworkAvailable(LoadmoneyActivity1.this)) {
            Toast.makeText(LoadmoneyActivity1.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // The two requests are independent and run concurrently. The list load shows a
            // progress dialog, while the balance task does not.
            loadGatwaylist();
            getBalancelm();
        }

        // Tries the video app's own URI scheme first. If no installed activity handles that
        // scheme, startActivity throws ActivityNotFoundException, and the same video is opened in
        // a browser instead.
        tv_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:vV_mu7Uolio"));
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=vV_mu7Uolio"));
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }


            }
        });

        // Opens the request history screen. overridePendingTransition is called right after
        // startActivity so that the slide animation replaces the default one for that transition.
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte2 = new Intent(LoadmoneyActivity1.this, LoadBalanceRequestlistActivity.class);
                startActivity(inte2);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Opens the commission slab screen, using the same slide animation as the history button.
        btn_slabcommision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte2 = new Intent(LoadmoneyActivity1.this, SlabCommissionActivity.class);
                startActivity(inte2);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Closes the screen without setting a result, the same as the back key in onBackPressed.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Makes sure the barcode folder exists under external storage, because the adapter's
        // barcode dialog reads QR images from it and DownloadImage1 writes them there. Any
        // exception, such as missing storage permission, is swallowed, and the screen carries on
        // without the folder.
        try {
            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain + "/Direct2Retailer");
            // File.mkdir creates only one level, so the parent folder must be created before its
            // child. If it already exists, mkdir returns false and nothing changes.
            bonrixNewFolder.mkdir();

            String extStorageDirectoryBackup = Environment.getExternalStorageDirectory().toString() + "/Direct2Retailer";
            File backupNewFolder = new File(extStorageDirectoryBackup + "/Barcode");
            backupNewFolder.mkdir();

            String imgfolderpath = Environment.getExternalStorageDirectory().toString() + "/Direct2Retailer/Barcode";
            File folder = new File(imgfolderpath);
            // A second check on the same barcode path. If the earlier mkdir calls succeeded, the
            // folder exists and nothing is done. Otherwise one more single-level mkdir is tried,
            // which still needs the parent to exist.
            if (folder.exists()) {

            } else {
                folder.mkdir();
                System.out.println("folder create=======");
            }
        } catch (Exception e) {

        }

        // Submits a load request with a fixed mode and type. The user enters the transaction id of
        // a payment made elsewhere, together with its amount.
        btnlmsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stredtlmtxnid = edtlmtxnid.getText().toString().trim();
                String stredtlmamnt = edtlmamnt.getText().toString().trim();
                // Only emptiness is checked. Any non-empty text, such as "100" or "abc", goes into
                // the URL as typed, and the transaction id is checked first so that only one toast
                // shows.
                if (stredtlmtxnid.length() <= 0) {
                    Toast.makeText(LoadmoneyActivity1.this, "Incorrect Transaction ID.", Toast.LENGTH_LONG).show();
                } else if (stredtlmamnt.length() <= 0) {
                    Toast.makeText(LoadmoneyActivity1.this, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                } else {
                    String strpaymd = "BhimUPI";
                    String strpaytyp = "UPI";

                    // Fills the placeholders of the template in turn. Each value is URL-encoded
                    // before replaceAll, so characters like '$' and '\' arrive as %24 and %5C and
                    // are never read as group references in the replacement string.
                    String parameters = new String(Apputils.LOADBALANCE_Url);
                    parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_USERNAME)));
                    parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_PASSWORD)));
                    parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(LoadmoneyActivity1.this)));
                    parameters = parameters.replaceAll("<pmd>", URLEncoder.encode(strpaymd));
                    parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode(strpaytyp));
                    parameters = parameters.replaceAll("<txid>", URLEncoder.encode(stredtlmtxnid));
                    parameters = parameters.replaceAll("<amt>", URLEncoder.encode(stredtlmamnt));
                    // Copied into a final local so the anonymous Thread below can capture it.
                    final String urllogin = parameters;

                    // Shown before the worker starts, and dismissed by the handler once the
                    // response arrives, on success and on failure alike.
                    progressDialog = AppUtilsCommon.showDialogProgressBarNew(LoadmoneyActivity1.this);

                    // Runs the blocking HTTP GET off the UI thread. grptext starts as "", so if
                    // the request throws before assigning it, the handler receives an empty string
                    // and takes its connection-error branch.
                    new Thread() {
                        String grptext = "";

                        public void run() {
                            // Message.obtain takes a message from the platform pool. The handler
                            // acts only on what == 2, and this worker always sets it.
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
                            // Hands the result to the handler, so the UI work below runs on the
                            // main thread and not on this worker.
                            grpmessageHandler2.sendMessage(grpresp);
                        }

                        // This field initializer runs while the anonymous Thread is being
                        // constructed, which happens on the UI thread inside the click handler.
                        // The Handler therefore binds to the main looper, which is what allows
                        // handleMessage to dismiss dialogs and show toasts.
                        private Handler grpmessageHandler2 = new Handler() {
                            @Override
                            public void handleMessage(Message grpmsg2) {
                                super.handleMessage(grpmsg2);
                                switch (grpmsg2.what) {
                                    case 2:
                                        // Dismissed first, so the progress dialog closes on every
                                        // outcome, including an empty response.
                                        progressDialog.dismiss();
                                        String grpres = grpmsg2.getData().getString("text");
                                        grpres = grpres.trim();
                                        System.out.println("Response = " + grpres);
                                        if (grpres != null && !grpres.equals("")) {
                                            // Wrapping the body in brackets lets a single JSON
                                            // object be parsed as a one-element array. For
                                            // example, {"Status":"True","Message":"Request saved"}
                                            // becomes a one-element array that gives Status "True"
                                            // and Message "Request saved". If the body is itself
                                            // an array, the loop keeps the last element's values.
                                            String fnlString = "[" + grpres + "]";
                                            String Status = "", Message = "";
                                            try {
                                                JSONArray ja = new JSONArray(fnlString);
                                                for (int i = 0; i < ja.length(); i++) {
                                                    JSONObject jo = ja.getJSONObject(i);

                                                    Status = jo.getString("Status").trim();
                                                    Message = jo.getString("Message").trim();
                                                }
                                            } catch (Exception e) {
                                                // On a parse error or a missing key, Status stays ""
                                                // and the toast shows the parser's exception text in
                                                // place of a server message.
                                                Message = e.getMessage();
                                            }
                                            if (Status.equalsIgnoreCase("True")) {

                                            }
                                            // The server's message is shown whatever the status,
                                            // so the user sees both accepted and rejected
                                            // requests.
                                            Toast.makeText(LoadmoneyActivity1.this, Message, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(LoadmoneyActivity1.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                        // Refreshes the balance after every outcome, including
                                        // failures, so the header matches the server.
                                        getBalancelm();
                                        break;
                                }
                            }
                        };
                    }.start();
                }
            }
        });
    }

    /**
     * Builds the balance URL from the stored username, password and device id, and fetches it in
     * the background. The result is written into the static txtbalancelm by
     * DownloadBalancelm.onPostExecute.
     */
    private void getBalancelm() {
        String parameter = new String(Apputils.Balance_Url);
        parameter = parameter.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_USERNAME)));
        parameter = parameter.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_PASSWORD)));
        parameter = parameter.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(LoadmoneyActivity1.this)));
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        DownloadBalancelm taskballm = new DownloadBalancelm();
        taskballm.execute(parameter);
    }

    /**
     * Fetches the balance in doInBackground and parses it on the UI thread in onPostExecute. It
     * writes only to the static balance view and never throws to the caller.
     */
    public class DownloadBalancelm extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // When several URLs are passed, each is fetched in turn and only the last response is
            // kept. A failed fetch sets the response to "".
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url);
                    System.out.println("balance=" + response);
                } catch (Exception e) {
                    response = "";
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String res) {

            try {
                if (res != null && !res.equals("")) {
                    String fnlString = "[" + res + "]";
                    String Status = "", Data = "";

                    try {

                        // As with the load responses, the body is wrapped in brackets so that a
                        // single object parses as an array. If the loop meets several elements,
                        // the last one's Status and Data win.
                        JSONArray ja = new JSONArray(fnlString);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);

                            Status = jo.getString("Status").trim();
                            try {
                                // Data is optional. A response with Status but no Data leaves it
                                // "", which later wraps to "[]" and sets nothing.
                                Data = jo.getString("Data").trim();

                            } catch (Exception e) {
                                Data = "";
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body resets the balance to "0.00". Status then stays "", so
                        // the True branch below is skipped.
                        txtbalancelm.setText("0.00");
                    }

                    // For any status other than "True" there is no else branch, so the balance
                    // view keeps the value it showed before.
                    if (Status.equalsIgnoreCase("True")) {
                        try {
                            // getString on a nested object returns that object's JSON text, so
                            // {"Balance":"150.00"} becomes [{"Balance":"150.00"}] and can be
                            // parsed as an array. If Data is already an array, wrapping nests it,
                            // getJSONObject fails, and "0.00" is shown.
                            Data = "[" + Data + "]";

                            try {
                                JSONArray dataArray = new JSONArray(Data);
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject jo = dataArray.getJSONObject(j);
                                    String Balance = jo.getString("Balance").trim();

                                    // Each element overwrites the text, so with several elements
                                    // the last Balance is the one displayed.
                                    txtbalancelm.setText("" + Balance);
                                }
                            } catch (Exception e) {
                                txtbalancelm.setText("0.00");
                            }
                        } catch (Exception e) {
                            txtbalancelm.setText("0.00");
                        }
                    }
                } else {

                    // A null or empty response, for example after a network failure in
                    // doInBackground, shows "0.00".
                    txtbalancelm.setText("0.00");
                }
            } catch (Exception e) {
                e.printStackTrace();
                txtbalancelm.setText("0.00");
            }
        }
    }

    private void getSystemParameter() {
        String parameter = new String(Apputils.GetParameterData_url).replaceAll("<Parameter_Name>", "Slab_Wise_Active");
        GetSystmeParameter taskballm = new GetSystmeParameter("");
        taskballm.execute(parameter);
    }

    /**
     * Checks a server-side switch before the card gateway screen opens. The adapter runs it with a
     * parameter-name URL, and it opens the gateway activity only when the switch reads "True".
     */
    public class GetSystmeParameter extends AsyncTask<String, Void, String> {
        String flag = "";

        public GetSystmeParameter(String flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared progressDialog field, so it can replace a dialog stored there
            // by the screen's submit button.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(LoadmoneyActivity1.this);
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                try {
                    Log.e(TAG, "url  " + url);
                    response = CustomHttpClient.executeHttpGet(url);
                    System.out.println("balance=" + response);

                } catch (Exception e) {
                    response = "";
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            progressDialog.dismiss();
            try {
                Log.e(TAG, "res   " + res);
                if (res != null && !res.equals("")) {
                    String fnlString = "[" + res + "]";
                    String Status = "";
                    try {
                        JSONArray ja = new JSONArray(fnlString);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            // The value compared below comes from the "Message" key. For example,
                            // {"Message":"True"} opens the gateway screen, while
                            // {"Message":"False"} or a body without that key shows the not-active
                            // toast.
                            Status = jo.getString("Message").trim();
                        }
                    } catch (Exception e) {

                    }

                    // The gate passes only on a case-insensitive "True", so "true" also opens the
                    // gateway screen.
                    if (Status.equalsIgnoreCase("True")) {
                        Intent inte2 = new Intent(LoadmoneyActivity1.this, LoadMoneyRazorPayActivity.class);
                        startActivity(inte2);
                    } else {
                        Toast.makeText(LoadmoneyActivity1.this, "Payment Method Not Active....!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty response, which is also what doInBackground returns after an
                    // exception, shows a generic error.
                    Toast.makeText(LoadmoneyActivity1.this, "Error..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads the gateway list and rebuilds the RecyclerView. The list URL is used exactly as
     * stored, with no credentials substituted.
     */
    private void loadGatwaylist() {
        String parameters = new String(Apputils.GATEWAYLIST_Url);
        System.out.println(parameters);

        // Stored in the activity's dialog field and dismissed by the handler below.
        dialog = AppUtilsCommon.showDialogProgressBarNew(LoadmoneyActivity1.this);

        new Thread() {
            String grptext = "";

            public void run() {
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    // Same worker pattern as the submit button: a failed request sends "", and the
                    // handler shows the connection toast.
                    grptext = CustomHttpClient.executeHttpGet(parameters);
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
                            // The list is cleared before parsing, so reloading replaces the rows
                            // instead of appending duplicates. Because the clear happens first, a
                            // failed download also leaves the list empty.
                            lastlist.clear();
                            dialog.dismiss();
                            String grpres = grpmsg2.getData().getString("text");
                            grpres = grpres.trim();
                            System.out.println("Response = " + grpres);
                            if (grpres != null && !grpres.equals("")) {
                                try {
                                    // Unlike the other responses, this one is not wrapped in
                                    // brackets, so the body must already be a top-level JSON
                                    // array. A single object throws, and the catch below leaves
                                    // the list empty.
                                    JSONArray ja = new JSONArray(grpres);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);

                                        // All eleven keys are required for each element. A missing
                                        // key throws, the empty catch ends parsing, and elements
                                        // parsed before it stay in the list while later ones are
                                        // dropped.
                                        String PaymentMode = jo.getString("PaymentMode").trim();
                                        String Payment_Type = jo.getString("Payment_Type").trim();
                                        String Url = jo.getString("Url").trim();
                                        String Payment_Gateway_Id = jo.getString("Payment_Gateway_Id").trim();
                                        String Flat = jo.getString("Flat").trim();
                                        String Perc = jo.getString("Perc").trim();
                                        String Surc = jo.getString("Surc").trim();
                                        String Comm = jo.getString("Comm").trim();
                                        String ValueAmount = jo.getString("ValueAmount").trim();
                                        String IsActive = jo.getString("IsActive").trim();
                                        String Upi_Id = jo.getString("Upi_Id").trim();


                                        // Only gateways with IsActive "1" are kept. The flag
                                        // itself is not stored in the model, so every row the
                                        // adapter sees is active.
                                        if (IsActive.equalsIgnoreCase("1")) {
                                            ModelGateway mlt = new ModelGateway();
                                            mlt.setPaymentMode(PaymentMode);
                                            mlt.setPayment_Type(Payment_Type);
                                            mlt.setUrl(Url);
                                            mlt.setPayment_Gateway_Id(Payment_Gateway_Id);
                                            mlt.setFlat(Flat);
                                            mlt.setPerc(Perc);
                                            mlt.setSurc(Surc);
                                            mlt.setComm(Comm);
                                            mlt.setValueAmount(ValueAmount);
                                            mlt.setUpi_Id(Upi_Id);
                                            lastlist.add(mlt);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                Toast.makeText(LoadmoneyActivity1.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }
                            // A new adapter is built even after a failure, so an empty or
                            // unparsable response clears any rows shown before.
                            LoadMoneyAdapter adaptergt = new LoadMoneyAdapter(LoadmoneyActivity1.this, lastlist);
                            // The layout manager is set again on every rebuild, taking the
                            // RecyclerView's own context.
                            ListViewloadmny.setLayoutManager(new LinearLayoutManager(ListViewloadmny.getContext()));
                            ListViewloadmny.setAdapter(adaptergt);
                            adaptergt.notifyDataSetChanged();
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Receives the result of the UPI payment app that the adapter's share-code buttons start with
     * request code 1. A confirmed payment is reported to the server, and on server success the
     * user is sent to the home screen.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither requestCode nor resultCode is checked. Any result that carries an Intent is
        // examined, and a result with no data is ignored silently.
        if (data != null) {
            String res = data.getStringExtra("response");
            Log.e(TAG, "res " + res);
            String status = data.getStringExtra("Status");
            String txnId = data.getStringExtra("txnId");
            Log.e(TAG, "status " + status);
            Log.e(TAG, "txnId " + txnId);
            String Success = "Success";
            // Matches case-insensitively on a substring, so a Status of "SUCCESS" or "Success"
            // counts as paid, and any other non-null status, such as "FAILURE", shows "Payment
            // Failed".
            if (status != null && status.toLowerCase().contains(Success.toLowerCase())) {
                Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();

                // Uses a separate endpoint template with the mode and type fixed in the code. Only
                // the transaction id returned by the payment app is sent, with no amount
                // placeholder.
                String parameters = new String(Apputils.LOADBALANCEANDOID_Url);
                parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_USERNAME)));
                parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(LoadmoneyActivity1.this, PrefManager.PREF_PASSWORD)));
                parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(LoadmoneyActivity1.this)));
                parameters = parameters.replaceAll("<pmd>", URLEncoder.encode("BhimUPI"));
                parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode("UPI"));
                parameters = parameters.replaceAll("<txid>", URLEncoder.encode(txnId));
                final String urllogin = parameters;

                // Reuses the activity's dialog field for the progress indicator. The handler
                // dismisses it when the response arrives.
                dialog = AppUtilsCommon.showDialogProgressBarNew(LoadmoneyActivity1.this);

                new Thread() {
                    String grptext = "";

                    public void run() {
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
                        grpmessageHandler2.sendMessage(grpresp);
                    }

                    private Handler grpmessageHandler2 = new Handler() {
                        @Override
                        public void handleMessage(Message grpmsg2) {
                            super.handleMessage(grpmsg2);
                            switch (grpmsg2.what) {
                                case 2:
                                    dialog.dismiss();
                                    String grpres = grpmsg2.getData().getString("text");
                                    grpres = grpres.trim();
                                    System.out.println("Response = " + grpres);
                                    if (grpres != null && !grpres.equals("")) {
                                        String fnlString = "[" + grpres + "]";
                                        String Status = "", Message = "";
                                        try {
                                            JSONArray ja = new JSONArray(fnlString);
                                            for (int i = 0; i < ja.length(); i++) {
                                                JSONObject jo = ja.getJSONObject(i);

                                                Status = jo.getString("Status").trim();
                                                Message = jo.getString("Message").trim();
                                            }
                                        } catch (Exception e) {
                                            Message = e.getMessage();
                                        }
                                        // On server success the screen closes and the home screen
                                        // opens. The server's message toast is still shown
                                        // afterwards.
                                        if (Status.equalsIgnoreCase("True")) {
                                            finish();
                                            startActivity(new Intent(LoadmoneyActivity1.this, NewHomeActivity.class));
                                        }
                                        Toast.makeText(LoadmoneyActivity1.this, Message, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(LoadmoneyActivity1.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                    }
                                    getBalancelm();
                                    break;
                            }
                        }
                    };
                }.start();
            } else {
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Closes the screen directly, which gives the same result as the back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    String CHANNEL_ID = "Event";// The id of the channel.
    CharSequence name = "Event Notifications";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    private void generateNotification(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.putExtra("KEY", "YOUR VAL");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int requestCode = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(msg);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("QR Code Location")
                    .setContentText(msg)
                    .setSound(sound)
                    .setSmallIcon(R.drawable.ic_notication)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            R.drawable.ic_launcher))
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            Log.e("Push", "Push received..");
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(100, notification);
        } else {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.putExtra("KEY", "YOUR VAL");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int requestCode = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(msg);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle("QR Code Location")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(sound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            R.drawable.ic_launcher));
            Log.e("Push", "Push received..");
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(100, noBuilder.build());
        }
    }


    /**
     * Binds each active gateway to a card and wires that card's click actions. Its request dialogs
     * post to the load-balance endpoint, its share-code buttons launch a UPI app for a result, and
     * its barcode dialog reads and downloads QR images in the barcode folder.
     */
    public class LoadMoneyAdapter extends RecyclerView.Adapter<LoadMoneyAdapter.MainViewHolder> {
        DatabaseReference mMessageDatabase = null;
        private DatabaseReference mUserDatabase;
        private String upiidurl;
        /**
         * dialog, dialog1 and dialog2 each belong to one click path: the card body, the row icon,
         * and the barcode dialog's submit. Each path dismisses only its own progress dialog, and
         * within this adapter this dialog field shadows the activity's field of the same name.
         */
        private Dialog dialog;
        private Dialog dialog1;
        private Dialog dialog2;

        Context context;
        Activity activity;
        private String TAG = "MessageAdapter";
        /**
         * This is the activity's lastlist, passed by reference, so getItemCount and
         * onBindViewHolder read the same objects the list loader filled.
         */
        private List<ModelGateway> mMessageList;
        private final int VIEW_IN = 1;
        private final int VIEW_OUT = 0;
        String CHANNEL_ID = "Event";
        CharSequence name = "Event Notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        ArrayList<UPIModel> upiModelArrayList = new ArrayList<>();

        /**
         * Takes an Activity, not just a Context, so that startActivityForResult can be called on
         * it and the UPI result returns to LoadmoneyActivity1.onActivityResult.
         */
        public LoadMoneyAdapter(Activity context, List<ModelGateway> mMessageList) {
            this.mMessageList = mMessageList;
            this.context = context;
            this.activity = context;
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_IN;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the VIEW_IN branch is reached, because getItemViewType never returns anything
            // else.
            switch (viewType) {
                case VIEW_IN:
                    return new MessageViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.card_services, parent, false));

                default:
                    return null;
            }
        }

        /**
         * Holds the card's views. The icon, the card body and the row image each get their own
         * click listener in onBindViewHolder.
         */
        public class MessageViewHolder extends MainViewHolder {
            CircleImageView imagePaymentMode;
            public TextView textextra, textgtname, textgtcomm, imgloadmoneyrow;
            RelativeLayout main;

            public MessageViewHolder(View view) {
                super(view);
                imagePaymentMode = view.findViewById(R.id.imagePaymentMode);
                textextra = view.findViewById(R.id.textextra);
                textgtname = view.findViewById(R.id.textgtname);
                textgtcomm = view.findViewById(R.id.textgtcomm);
                imgloadmoneyrow = view.findViewById(R.id.imgloadmoneyrow);
                main = view.findViewById(R.id.main);
            }
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int i) {

            if (holder.getItemViewType() == VIEW_IN) {
                final MessageViewHolder viewHolder = (MessageViewHolder) holder;
                final ModelGateway mlt = mMessageList.get(i);

                // The mode is upper-cased here, but every later comparison uses equalsIgnoreCase,
                // so for example "bhimupi" and "BHIMUPI" both match the "BhimUPI" branches.
                final String paymentMode = mlt.getPaymentMode().toUpperCase();
                final String paymentType = mlt.getPayment_Type().toUpperCase();
                final String upiId = mlt.getUpi_Id();
                final String imgurl = mlt.getUrl();

                // Maps each known mode code to a title and description. Modes outside this chain
                // get no setText call, so the card keeps the text from its layout or from the row
                // it last showed.
                if (paymentMode.equalsIgnoreCase("BhimUPI")) {
                    viewHolder.textgtname.setText("BHIM UPI");
                    viewHolder.textextra.setText("");
                } else if (paymentMode.equalsIgnoreCase("DirectUPI")) {
                    viewHolder.textgtname.setText("DIRECT BHIM UPI");
                    viewHolder.textextra.setText("If your BHIM Upi already added in our system then your wallet will loaded automatically in short time.");
                } else if (paymentMode.equalsIgnoreCase("UpiWithVPA")) {
                    viewHolder.textgtname.setText("BHIM UPI DYNAMIC QR CODE");
                    viewHolder.textextra.setText("Pay using Dynamic Qr Code, Your balance will get loaded actual in short time.");
                } else if (paymentMode.equalsIgnoreCase("ICICI_PG")) {
                    viewHolder.textgtname.setText("ICICI UPI");
                    viewHolder.textextra.setText("Pay using ICICI UPI and  Qr Code, Your balance will get loaded actual in short time.");
                } else if (paymentMode.equalsIgnoreCase("RazorPay")) {
                    viewHolder.textgtname.setText("Net banking, debit card, credit card");
                    viewHolder.textextra.setText("Laod Balance Using NetBanking/Credicard/Debitcard/Payttm/Upi");
                } else if (paymentMode.equalsIgnoreCase("MRobotics_Dynamic_Qr")) {
                    viewHolder.textgtname.setText("Load Wallet using All UPI");
                    viewHolder.textextra.setText("Pay using UPI and  Qr Code, Your balance will get loaded actual in short time.");
                }


                final String flat = mlt.getFlat();
                final String surcharge = mlt.getSurc();
                final String valueAmount = mlt.getValueAmount();

                String chargeText = "";
                // A Flat value of "0" means a percentage, and anything else means a fixed rupee
                // amount. For example, Flat "0" with ValueAmount "1.5" gives "1.5 %", and Flat "1"
                // with "10" gives "Rs. 10".
                if (flat.equalsIgnoreCase("0")) {
                    chargeText = "<amt> %";
                } else {
                    chargeText = "Rs. <amt>";
                }

                // Surc "1" labels the charge as a surcharge, and any other value labels it as a
                // load charge. For example, Surc "1", Flat "0" and ValueAmount "2" give "Surcharge
                // : 2 %". replace is literal, so the amount text is inserted exactly as received.
                if (surcharge.equalsIgnoreCase("1")) {
                    chargeText = chargeText.replace("<amt>", valueAmount);
                    viewHolder.textgtcomm.setText("Surcharge : " + chargeText);
                } else {
                    chargeText = chargeText.replace("<amt>", valueAmount);
                    viewHolder.textgtcomm.setText("Load Wallet Charge : " + chargeText);
                }

                if (paymentMode.equalsIgnoreCase("PAYTM")) {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.paytmnew);
                } else if (paymentMode.equalsIgnoreCase("RazorPay")) {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.razorpay);
                } else if (paymentMode.equalsIgnoreCase("ICICI UPI")) {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.icici);
                } else {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.blank);
                }
                // This block sets the icon on every path, so it decides the image shown. WALLET
                // rows are matched on the mode, and every other type gets the UPI image.
                if (paymentType.equalsIgnoreCase("WALLET")) {
                    if (paymentMode.equalsIgnoreCase("RazorPay")) {
                        viewHolder.imagePaymentMode.setImageResource(R.drawable.razorpay);
                    } else if (paymentMode.equalsIgnoreCase("ICICI_PG")) {
                        viewHolder.imagePaymentMode.setImageResource(R.drawable.icici);
                    } else {
                        viewHolder.imagePaymentMode.setImageResource(R.drawable.bhimupi);
                    }
                } else if (paymentType.equalsIgnoreCase("UPI")) {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.bhimupi);
                } else {
                    viewHolder.imagePaymentMode.setImageResource(R.drawable.bhimupi);
                }

                // The card body is the main entry point. The "BhimUPI" mode opens the manual
                // request dialog, the other known modes start their own activities, and unknown
                // modes do nothing.
                viewHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Trimmed copies are taken here because the submit URL uses the raw mode
                        // and type, while paymentMode above is upper-cased.
                        if (paymentMode.equalsIgnoreCase("BhimUPI")) {
                            final String strpaymd = mlt.getPaymentMode().trim();
                            final String strpaytyp = mlt.getPayment_Type().trim();
                            final String url = mlt.getUrl().trim();

                            final Dialog requestDialog = new Dialog(context);
                            // The no-title feature is requested before setContentView, because
                            // window features must be requested before any content is set. The
                            // later setLayout makes the dialog full width and as tall as its
                            // content.
                            requestDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater requestInflater = (LayoutInflater) context
                                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            View requestView = requestInflater.inflate(R.layout.loadmoneyrequest, null);
                            requestDialog.setContentView(requestView);
                            requestDialog.setCancelable(true);
                            requestDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            requestDialog.show();

                            final EditText edtlmtxnid = requestView.findViewById(R.id.edtlmtxnid);
                            final EditText edtlmamnt = requestView.findViewById(R.id.edtlmamnt);
                            final Button btn_downloadqr = requestView.findViewById(R.id.btn_downloadqr);
                            final Button btn_shareqr = requestView.findViewById(R.id.btn_shareqr);
                            final Button btn_shareqrcode = requestView.findViewById(R.id.btn_shareqrcode1);
                            Button button = requestView.findViewById(R.id.btn_gpay);
                            Button button1 = requestView.findViewById(R.id.btn_gpay);

                            ImageView goProDialogImage = requestView.findViewById(R.id.goProDialogImage);
                            Log.e("IMAGEDOWNLOAD_Url  ", Apputils.IMAGEDOWNLOAD_Url + url);
                            // Glide loads the QR image for this gateway asynchronously, scaled to
                            // 400 by 400 pixels and center-cropped. It is for display only, and
                            // the download button fetches the image again separately.
                            Glide.with(context).load(Apputils.IMAGEDOWNLOAD_Url1 + url)
                                    .override(400, 400).centerCrop()
                                    .into(goProDialogImage);

                            Button btnlmsubmit = requestView.findViewById(R.id.btnlmsubmit);
                            Button btnlmcancel = requestView.findViewById(R.id.btnlmcancel);


                            // Downloads the QR image into the adapter's shared bitmap field and
                            // saves a copy through storeImage. The same field is later read by the
                            // share button.
                            btn_downloadqr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        URL url = new URL(Apputils.IMAGEDOWNLOAD_Url1 + imgurl);
                                        // This blocking read runs on the UI thread, which works
                                        // only because onCreate set a permit-all thread policy. On
                                        // an IOException the field keeps its previous value, which
                                        // is null until a first download succeeds, and storeImage
                                        // reports a null image.
                                        bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                                    } catch (IOException e) {
                                        System.out.println(e);
                                    }
                                    storeImage(bitmap);
                                }
                            });
                            // Builds a UPI payment URI to this gateway's UPI id and hands it to
                            // whatever app handles it. The payment result comes back to the
                            // activity through request code 1.
                            btn_shareqrcode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e(TAG, "onClick: val: " + URLEncoder.encode(upiId));
                                    String userNamepref = PrefManager.getPref(context, PrefManager.PREF_USERNAME);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                    String currentDateandTime = sdf.format(new Date());
                                    // The transaction reference is "EZV", then a 14-digit
                                    // yyyyMMddHHmmss timestamp, then the username, so two taps in
                                    // the same second produce the same reference.
                                    String txid = "EZV" + currentDateandTime + userNamepref;
                                    // The amount is "0", so the UPI app receives no preset amount
                                    // from this code.
                                    String upi = getUPIString(upiId, userNamepref, txid, "0");
                                    Log.e(TAG, "upi   " + upi);


                                    if (upi.length() > 1) {
                                        try {
                                            Uri uri = Uri.parse(upi);
                                            Log.d(TAG, "onClick: uri: " + uri);

                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivityForResult(intent, 1);
                                        } catch (Exception e) {
                                            Toast.makeText(context, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                                            Log.e(TAG, "Exception: : " + e);
                                        }
                                    } else {
                                        Toast.makeText(context, "Invalid Upi Id..!!!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // Shares the last downloaded QR image as a JPEG file in the root of
                            // external storage. If nothing has been downloaded, bitmap is null,
                            // compress throws, and the outer catch ends the click without any
                            // message.
                            btn_shareqr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("image/jpeg");
                                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                        // A fixed file name is used, so each share overwrites the
                                        // previous file.
                                        File f = new File(Environment.getExternalStorageDirectory()
                                                + File.separator + "shopqr.jpg");
                                        try {
                                            f.createNewFile();
                                            FileOutputStream fo = new FileOutputStream(f);
                                            fo.write(bytes.toByteArray());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        share.putExtra(Intent.EXTRA_STREAM,
                                                Uri.parse("file:///sdcard/shopqr.jpg"));
                                        activity.startActivity(Intent.createChooser(share,
                                                "Share Image"));
                                    } catch (Exception e) {
                                    }
                                }
                            });


                            // Same validation and URL building as the screen's submit button, but
                            // with this row's own mode and type. The progress dialog is stored in
                            // the adapter's dialog field.
                            btnlmsubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String stredtlmtxnid = edtlmtxnid.getText().toString().trim();
                                    String stredtlmamnt = edtlmamnt.getText().toString().trim();
                                    if (stredtlmtxnid.length() <= 0) {
                                        Toast.makeText(context, "Incorrect Transaction ID.", Toast.LENGTH_LONG).show();
                                    } else if (stredtlmamnt.length() <= 0) {
                                        Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                                    } else {

                                        String parameters = new String(Apputils.LOADBALANCE_Url);
                                        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                                        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_PASSWORD)));
                                        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                                        parameters = parameters.replaceAll("<pmd>", URLEncoder.encode(strpaymd));
                                        parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode(strpaytyp));
                                        parameters = parameters.replaceAll("<txid>", URLEncoder.encode(stredtlmtxnid));
                                        parameters = parameters.replaceAll("<amt>", URLEncoder.encode(stredtlmamnt));
                                        final String urllogin = parameters;

                                        dialog = AppUtilsCommon.showDialogProgressBarNew(context);

                                        new Thread() {
                                            String grptext = "";

                                            public void run() {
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
                                                grpmessageHandler2.sendMessage(grpresp);
                                            }

                                            private Handler grpmessageHandler2 = new Handler() {
                                                @Override
                                                public void handleMessage(Message grpmsg2) {
                                                    super.handleMessage(grpmsg2);
                                                    switch (grpmsg2.what) {
                                                        case 2:
                                                            dialog.dismiss();
                                                            String grpres = grpmsg2.getData().getString("text");
                                                            grpres = grpres.trim();
                                                            System.out.println("Response = " + grpres);
                                                            if (grpres != null && !grpres.equals("")) {
                                                                String fnlString = "[" + grpres + "]";
                                                                String Status = "", Message = "";
                                                                try {
                                                                    JSONArray ja = new JSONArray(fnlString);
                                                                    for (int i = 0; i < ja.length(); i++) {
                                                                        JSONObject jo = ja.getJSONObject(i);

                                                                        Status = jo.getString("Status").trim();
                                                                        Message = jo.getString("Message").trim();
                                                                    }
                                                                } catch (Exception e) {
                                                                    Message = e.getMessage();
                                                                }
                                                                // Only a successful request closes the request
                                                                // dialog. On failure it stays open with the user's
                                                                // input, so the entry can be corrected and sent
                                                                // again.
                                                                if (Status.equalsIgnoreCase("True")) {
                                                                    requestDialog.dismiss();
                                                                }
                                                                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(context, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                                            }
                                                            // Goes through the adapter's forwarder to the
                                                            // activity's balance refresh, and runs on every
                                                            // outcome.
                                                            getBalancelm();
                                                            break;
                                                    }
                                                }
                                            };
                                        }.start();
                                    }
                                }
                            });

                            // Cancelling only closes the dialog. No request is sent.
                            btnlmcancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestDialog.dismiss();
                                }
                            });
                        } else if (paymentMode.equalsIgnoreCase("DirectUPI")) {
                            // Passes the gateway URL and its UPI id. The same UPI id is sent under
                            // two extra keys, "val" and "upiid".
                            context.startActivity(new Intent(context, AddUpiActivity.class).putExtra("url", mlt.getUrl()).putExtra("val", upiId).putExtra("upiid", mlt.getUpi_Id()));
                        } else if (paymentMode.equalsIgnoreCase("UpiWithVPA")) {
                            context.startActivity(new Intent(context, GenerateQrCodeActivity.class));
                        } else if (paymentMode.equalsIgnoreCase("ICICI_PG")) {
                            context.startActivity(new Intent(context, ICICIActivity.class));
                        } else if (paymentMode.equalsIgnoreCase("RazorPay")) {
                            // The card gateway screen opens only after GetSystmeParameter confirms
                            // the server switch. That task shows its own progress dialog and
                            // decides whether to open the screen or show a toast.
                            String parameter = new String(Apputils.GetParameterData_url).replaceAll("<Parameter_Name>", "RazorPay_Active");
                            GetSystmeParameter taskballm = new GetSystmeParameter("RazorPay_Active");
                            taskballm.execute(parameter);
                        } else if (paymentMode.equalsIgnoreCase("MRobotics_Dynamic_Qr")) {
                            context.startActivity(new Intent(context, MRoboActivity.class));
                        }
                    }
                });
                // The row image repeats the card body's dialog flow, but only for the "BhimUPI"
                // mode. For every other mode the outer check fails and the click does nothing.
                viewHolder.imgloadmoneyrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (paymentMode.equalsIgnoreCase("BhimUPI")) {
                            if (paymentMode.equalsIgnoreCase("BhimUPI")) {
                                final String strpaymd = mlt.getPaymentMode().trim();
                                final String strpaytyp = mlt.getPayment_Type().trim();
                                final String url = mlt.getUrl().trim();

                                final Dialog requestDialog = new Dialog(context);
                                requestDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater requestInflater = (LayoutInflater) context
                                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                View requestView = requestInflater.inflate(R.layout.loadmoneyrequest, null);
                                requestDialog.setContentView(requestView);
                                requestDialog.setCancelable(true);
                                requestDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                requestDialog.show();

                                final EditText edtlmtxnid = requestView.findViewById(R.id.edtlmtxnid);
                                final EditText edtlmamnt = requestView.findViewById(R.id.edtlmamnt);
                                final Button btn_downloadqr = requestView.findViewById(R.id.btn_downloadqr);
                                final Button btn_shareqr = requestView.findViewById(R.id.btn_shareqr);
                                final Button btn_shareqrcode = requestView.findViewById(R.id.btn_shareqrcode1);

                                ImageView goProDialogImage = requestView.findViewById(R.id.goProDialogImage);
                                Log.e("IMAGEDOWNLOAD_Url  ", Apputils.IMAGEDOWNLOAD_Url + url);
                                Glide.with(context).load(Apputils.IMAGEDOWNLOAD_Url1 + url)
                                        .override(400, 400).centerCrop()
                                        .into(goProDialogImage);

                                Button btnlmsubmit = requestView.findViewById(R.id.btnlmsubmit);
                                Button btnlmcancel = requestView.findViewById(R.id.btnlmcancel);


                                btn_downloadqr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            URL url = new URL(Apputils.IMAGEDOWNLOAD_Url1 + imgurl);
                                            bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                                        } catch (IOException e) {
                                            System.out.println(e);
                                        }
                                        storeImage(bitmap);
                                    }
                                });
                                btn_shareqrcode.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e(TAG, "onClick: val: " + URLEncoder.encode(upiId));
                                        String userNamepref = PrefManager.getPref(context, PrefManager.PREF_USERNAME);
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                        String currentDateandTime = sdf.format(new Date());
                                        // Unlike the card body's version, this reference is the
                                        // username followed by the timestamp, with no prefix.
                                        String txid = userNamepref + currentDateandTime;
                                        String upi = getUPIString(upiId, userNamepref, txid, "0");
                                        Log.e(TAG, "upi   " + upi);


                                        if (upi.length() > 1) {
                                            try {
                                                Uri uri = Uri.parse(upi);
                                                Log.d(TAG, "onClick: uri: " + uri);

                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                activity.startActivityForResult(intent, 1);
                                            } catch (Exception e) {
                                                Toast.makeText(context, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                                                Log.e(TAG, "Exception: : " + e);
                                            }
                                        } else {
                                            Toast.makeText(context, "Invalid Upi Id..!!!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                btn_shareqr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("image/jpeg");
                                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                            File f = new File(Environment.getExternalStorageDirectory()
                                                    + File.separator + "shopqr.jpg");
                                            try {
                                                f.createNewFile();
                                                FileOutputStream fo = new FileOutputStream(f);
                                                fo.write(bytes.toByteArray());
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            share.putExtra(Intent.EXTRA_STREAM,
                                                    Uri.parse("file:///sdcard/shopqr.jpg"));
                                            activity.startActivity(Intent.createChooser(share,
                                                    "Share Image"));
                                        } catch (Exception e) {
                                        }
                                    }
                                });


                                btnlmsubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String stredtlmtxnid = edtlmtxnid.getText().toString().trim();
                                        String stredtlmamnt = edtlmamnt.getText().toString().trim();
                                        if (stredtlmtxnid.length() <= 0) {
                                            Toast.makeText(context, "Incorrect Transaction ID.", Toast.LENGTH_LONG).show();
                                        } else if (stredtlmamnt.length() <= 0) {
                                            Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                                        } else {

                                            String parameters = new String(Apputils.LOADBALANCE_Url);
                                            parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                                            parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_PASSWORD)));
                                            parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                                            parameters = parameters.replaceAll("<pmd>", URLEncoder.encode(strpaymd));
                                            parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode(strpaytyp));
                                            parameters = parameters.replaceAll("<txid>", URLEncoder.encode(stredtlmtxnid));
                                            parameters = parameters.replaceAll("<amt>", URLEncoder.encode(stredtlmamnt));
                                            final String urllogin = parameters;

                                            // Uses dialog1, so a request started from the row
                                            // image dismisses only its own progress dialog.
                                            dialog1 = AppUtilsCommon.showDialogProgressBarNew(context);

                                            new Thread() {
                                                String grptext = "";

                                                public void run() {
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
                                                    grpmessageHandler2.sendMessage(grpresp);
                                                }

                                                private Handler grpmessageHandler2 = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message grpmsg2) {
                                                        super.handleMessage(grpmsg2);
                                                        switch (grpmsg2.what) {
                                                            case 2:
                                                                dialog1.dismiss();
                                                                String grpres = grpmsg2.getData().getString("text");
                                                                grpres = grpres.trim();
                                                                System.out.println("Response = " + grpres);
                                                                if (grpres != null && !grpres.equals("")) {
                                                                    String fnlString = "[" + grpres + "]";
                                                                    String Status = "", Message = "";
                                                                    try {
                                                                        JSONArray ja = new JSONArray(fnlString);
                                                                        for (int i = 0; i < ja.length(); i++) {
                                                                            JSONObject jo = ja.getJSONObject(i);

                                                                            Status = jo.getString("Status").trim();
                                                                            Message = jo.getString("Message").trim();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Message = e.getMessage();
                                                                    }
                                                                    if (Status.equalsIgnoreCase("True")) {
                                                                        requestDialog.dismiss();
                                                                    }
                                                                    Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    Toast.makeText(context, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                                                }
                                                                getBalancelm();
                                                                break;
                                                        }
                                                    }
                                                };
                                            }.start();
                                        }
                                    }
                                });

                                btnlmcancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestDialog.dismiss();
                                    }
                                });
                            } else if (paymentMode.equalsIgnoreCase("DirectUPI")) {
                                context.startActivity(new Intent(context, AddUpiActivity.class).putExtra("url", mlt.getUrl()).putExtra("val", upiId).putExtra("upiid", mlt.getUpi_Id()));
                            } else if (paymentMode.equalsIgnoreCase("UpiWithVPA")) {
                                context.startActivity(new Intent(context, GenerateQrCodeActivity.class));
                            }
                        }
                    }
                });

                // Shows a locally cached QR for this gateway. The file name is taken from the
                // gateway URL, and the barcode dialog opens only if that file already exists in
                // the barcode folder.
                viewHolder.imagePaymentMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String barcodeUrl = mlt.getUrl();
                        final String strpaymd = mlt.getPaymentMode().trim();
                        final String strpaytyp = mlt.getPayment_Type().trim();

                        // Takes the text after the last '/'. For example, "qr/shop_01.png" gives
                        // "shop_01.png". A name without a dot is treated as not being an image,
                        // and a URL without a '/' shows the unavailable toast.
                        if (barcodeUrl.contains("/")) {
                            String imgnm = barcodeUrl.substring(barcodeUrl.lastIndexOf("/") + 1, barcodeUrl.length()).trim();
                            if (imgnm.contains(".")) {

                                String imgfolderpath = Environment.getExternalStorageDirectory().toString() + "/Direct2Retailer/Barcode/" + imgnm;
                                File imageFile = new File(imgfolderpath);

                                // The dialog needs the file on disk. DownloadImage1 is the only
                                // code here that writes to this folder, and it saves under the
                                // same name.
                                if (imageFile.exists()) {

                                    final Dialog barcodeDialog = new Dialog(context);
                                    barcodeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    barcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater barcodeInflater = (LayoutInflater) context
                                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                    View barcodeView = barcodeInflater.inflate(R.layout.loadmoneybarcode, null);
                                    barcodeDialog.setContentView(barcodeView);
                                    barcodeDialog.setCancelable(true);
                                    barcodeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    barcodeDialog.show();


                                    final ImageView imagebarcode = barcodeView.findViewById(R.id.imagebarcode);

                                    final Button btnscsubmit = barcodeView.findViewById(R.id.btnscsubmit);
                                    final Button btnsccancel = barcodeView.findViewById(R.id.btnsccancel);
                                    final Button btndownloadqr = barcodeView.findViewById(R.id.btndownloadqr);

                                    // Decodes the cached file at full size straight into the
                                    // dialog's image view.
                                    imagebarcode.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));

                                    btndownloadqr.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            String brcdurl = mlt.getUrl();
                                            if (brcdurl.contains("/")) {
                                                String imgnm = brcdurl.substring(brcdurl.lastIndexOf("/") + 1, brcdurl.length()).trim();
                                                if (imgnm.contains(".")) {
                                                    String parameter = new String(Apputils.IMAGEDOWNLOAD_Url);
                                                    // Only the file name is appended to the download
                                                    // base here, not the full gateway URL. The name is
                                                    // also passed as the second argument, so
                                                    // DownloadImage1 saves the image under it.
                                                    String fnlimgurl = parameter + imgnm;
                                                    DownloadImage1 taskimg = new DownloadImage1();
                                                    // From Honeycomb onwards, the thread pool executor
                                                    // lets this download run alongside other AsyncTasks
                                                    // instead of waiting in the default serial queue.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                                        taskimg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlimgurl, imgnm);
                                                    else
                                                        taskimg.execute(fnlimgurl, imgnm);
                                                }
                                            }
                                        }
                                    });

                                    // Closes the barcode dialog and opens the request dialog for
                                    // this gateway. Its submit flow matches the card body's, but
                                    // uses dialog2 for progress.
                                    btnscsubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            barcodeDialog.dismiss();


                                            final Dialog requestDialog = new Dialog(context);
                                            requestDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                            requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            LayoutInflater requestInflater = (LayoutInflater) context
                                                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                            View requestView = requestInflater.inflate(R.layout.loadmoneyrequest, null);
                                            requestDialog.setContentView(requestView);
                                            requestDialog.setCancelable(true);
                                            requestDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            requestDialog.show();


                                            final EditText edtlmtxnid = requestView.findViewById(R.id.edtlmtxnid);
                                            final EditText edtlmamnt = requestView.findViewById(R.id.edtlmamnt);

                                            final Button btnlmsubmit = requestView.findViewById(R.id.btnlmsubmit);
                                            final Button btnlmcancel = requestView.findViewById(R.id.btnlmcancel);

                                            btnlmsubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String stredtlmtxnid = edtlmtxnid.getText().toString().trim();
                                                    String stredtlmamnt = edtlmamnt.getText().toString().trim();

                                                    if (stredtlmtxnid.length() <= 0) {
                                                        Toast.makeText(context, "Incorrect Transaction ID.", Toast.LENGTH_LONG).show();
                                                    } else if (stredtlmamnt.length() <= 0) {
                                                        Toast.makeText(context, "Invalid Amount.", Toast.LENGTH_SHORT).show();
                                                    } else {

                                                        String parameters = new String(Apputils.LOADBALANCE_Url);
                                                        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                                                        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_PASSWORD)));
                                                        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                                                        parameters = parameters.replaceAll("<pmd>", URLEncoder.encode(strpaymd));
                                                        parameters = parameters.replaceAll("<ptyp>", URLEncoder.encode(strpaytyp));
                                                        parameters = parameters.replaceAll("<txid>", URLEncoder.encode(stredtlmtxnid));
                                                        parameters = parameters.replaceAll("<amt>", URLEncoder.encode(stredtlmamnt));
                                                        final String urllogin = parameters;

                                                        // Uses dialog2, so this path dismisses only its own
                                                        // progress dialog.
                                                        dialog2 = AppUtilsCommon.showDialogProgressBarNew(context);

                                                        new Thread() {
                                                            String grptext = "";

                                                            public void run() {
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
                                                                grpmessageHandler2.sendMessage(grpresp);
                                                            }

                                                            private Handler grpmessageHandler2 = new Handler() {
                                                                @Override
                                                                public void handleMessage(Message grpmsg2) {
                                                                    super.handleMessage(grpmsg2);
                                                                    switch (grpmsg2.what) {
                                                                        case 2:
                                                                            dialog2.dismiss();
                                                                            String grpres = grpmsg2.getData().getString("text");
                                                                            grpres = grpres.trim();
                                                                            System.out.println("Response = " + grpres);
                                                                            if (grpres != null && !grpres.equals("")) {
                                                                                String fnlString = "[" + grpres + "]";
                                                                                String Status = "", Message = "";
                                                                                try {
                                                                                    JSONArray ja = new JSONArray(fnlString);
                                                                                    for (int i = 0; i < ja.length(); i++) {
                                                                                        JSONObject jo = ja.getJSONObject(i);

                                                                                        Status = jo.getString("Status").trim();
                                                                                        Message = jo.getString("Message").trim();
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    Message = e.getMessage();
                                                                                }
                                                                                if (Status.equalsIgnoreCase("True")) {
                                                                                    requestDialog.dismiss();
                                                                                }
                                                                                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                                                                            } else {
                                                                                Toast.makeText(context, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            getBalancelm();
                                                                            break;
                                                                    }
                                                                }
                                                            };


                                                        }.start();
                                                    }
                                                }
                                            });
                                            btnlmcancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    requestDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                    btnsccancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            barcodeDialog.dismiss();
                                        }
                                    });


                                } else {
                                    // The cached file is missing, so the user is told to look for
                                    // the code in storage.
                                    Toast.makeText(context, "Code not available. Please find manually from SDCard/Gallery.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Code not available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Code not available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        /**
         * Downloads an image from params[0] and saves it in the barcode folder under the name in
         * params[1]. On success it shows a toast and a notification.
         */
        public class DownloadImage1 extends AsyncTask<String, Void, Bitmap> {

            String flnm = "";

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap myBitmap = null;
                try {
                    // The file name is kept in a field because onPostExecute receives only the
                    // bitmap.
                    flnm = params[1];
                    System.out.println(flnm + "==in download==" + params[0]);
                    URL url = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the body is not a decodable image, and any
                    // exception also leaves myBitmap null.
                    myBitmap = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return myBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap res) {

                // A null bitmap ends the task without any message to the user.
                if (res != null) {
                    try {
                        String imgfolderpath = Environment.getExternalStorageDirectory().toString() + "/Direct2Retailer/Barcode";
                        File folder = new File(imgfolderpath);
                        FileOutputStream output;
                        // The file goes into the folder created in onCreate, under the name that
                        // the barcode dialog's existence check looks for.
                        File image = new File(folder, flnm);
                        try {
                            output = new FileOutputStream(image);
                            try {
                                // Names containing ".jpg" or ".jpeg" are saved as JPEG, and all
                                // others as PNG. PNG is lossless, so the quality argument does not
                                // affect it.
                                if (flnm.contains(".jpg") || flnm.contains(".jpeg")) {
                                    res.compress(Bitmap.CompressFormat.JPEG, 100, output);
                                } else {
                                    res.compress(Bitmap.CompressFormat.PNG, 100, output);
                                }
                            } catch (Exception e) {
                                System.out.println("error compress image");
                                res.compress(Bitmap.CompressFormat.JPEG, 100, output);
                            }
                            // The stream is flushed and closed before the success toast, so the
                            // file is complete by the time the notification is posted.
                            output.flush();
                            output.close();
                            Toast.makeText(context, "Qr code Saved Successfully...!!!", Toast.LENGTH_SHORT).show();
                            // The folder path becomes the notification text, telling the user
                            // where the QR was saved.
                            generateNotification(imgfolderpath);
                        } catch (Exception e) {
                            System.out.println("file output stream errooroooooooooo");
                            Toast.makeText(context, "Download Error...!!!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        System.out.println("error main create folder=====");
                        Toast.makeText(context, "Download Error...!!!", Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                }
            }
        }


        private boolean appInstalledOrNot(String uri) {
            PackageManager pm = context.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }

        private String getUPIString(String payeeAddress, String payeeName, String trxnID, String payeeAmount) {
            return ("upi://pay?pa=" + payeeAddress + "&pn=" + payeeName + "&mc=0000&tr=" + trxnID +
                    "&tn=" + trxnID + "&am=" + payeeAmount + "&cu=INR").replace(" ", "+");
        }

        @Override
        public int getItemCount() {
            // Counts the activity's list, so the row count changes only when a new adapter is
            // built after a reload.
            return mMessageList.size();
        }

        /**
         * Common base for the view holders, so onCreateViewHolder can return a single type and
         * onBindViewHolder can downcast by view type.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Forwards to the enclosing activity's balance refresh, which updates the static balance
         * view.
         */
        private void getBalancelm() {
            LoadmoneyActivity1.this.getBalancelm();
        }

        /**
         * Posts the save-location notification. From Android O onwards it creates the channel and
         * builds the notification with that channel id; on older versions it uses the compat
         * builder with big-text style.
         */
        private void generateNotification(String msg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(context, SplashScreen.class);
                intent.putExtra("KEY", "YOUR VAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int requestCode = 0;
                // The PendingIntent opens the splash screen once, because FLAG_ONE_SHOT lets it be
                // used only a single time.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

                final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.addLine(msg);

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification notification = new Notification.Builder(context)
                        .setContentTitle("QR Code Location")
                        .setContentText(msg)
                        .setSound(sound)
                        .setSmallIcon(R.drawable.ic_notication)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher))
                        .setChannelId(CHANNEL_ID)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                Log.e("Push", "Push received..");
                // The channel is created before notify on every call, so it is registered on O and
                // newer before the first notification is posted.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                // The notification id is fixed, so each new save replaces the previous
                // notification instead of adding another.
                notificationManager.notify(100, notification);
            } else {
                Intent intent = new Intent(context, SplashScreen.class);
                intent.putExtra("KEY", "YOUR VAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int requestCode = 0;
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

                final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.addLine(msg);

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle("QR Code Location")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setSound(sound)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher));
                Log.e("Push", "Push received..");
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(100, noBuilder.build());
            }
        }

        /**
         * Shared by every row's request dialog. It holds the last QR downloaded by any download
         * button, and the share buttons read it.
         */
        Bitmap bitmap;

        /**
         * Saves a QR bitmap into the app's files folder under a timestamped name. A null image
         * shows a toast, and a folder that cannot be created returns after logging.
         */
        private void storeImage(Bitmap image) {
            if (image == null) {
                Toast.makeText(context, "Qr Code Not Available", Toast.LENGTH_SHORT).show();
                return;
            }
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                Log.e(TAG, "Error creating media file, check storage permissions: ");
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
                Toast.makeText(context, "Qr Code Saved...", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                Log.e(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "Error accessing file: " + e.getMessage());
            }
        }

        /**
         * Returns a new file path under Android/data/<package>/Files on external storage, creating
         * the folder if needed. Returns null only when the folder is missing and cannot be
         * created.
         */
        private File getOutputMediaFile() {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                    + context.getPackageName()
                    + "/Files");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // The timestamp has one-second resolution, so two saves within the same second use the
            // same name, and the second write replaces the first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String mImageName = "SHOPQR_QR_" + timeStamp.replace(" ", "_") + ".jpg";
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
            return mediaFile;
        }
    }
}
