/*
 * Lets the user choose or type an amount, asks a server for a payment QR link, opens a payment
 * screen for it, and then polls a status endpoint until the payment settles. onClick builds
 * send_url from stored credentials, the device id and the amount; Load_QRCode fetches it off the
 * UI thread, stores b2c_transid and starts MRoboPaymentActivity for a result. A non-null result
 * Intent makes onActivityResult reset count and call checkBankStatus, which runs CheckBankStatus;
 * a PENDING reply schedules another check, and SUCCESS fills a UPIResponseBean for a dialog whose
 * Print button renders an HTML receipt and shares it as a one-page PDF. The fields send_url,
 * checkstatus_url, b2c_transid, amount, count and progressDialog carry state between these
 * callbacks, so each URL must be set before its task executes.
 */
package com.mobile.myselfshop.mrobotics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.core.content.FileProvider;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.model.UPIResponseBean;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every interactive view, and it hosts three AsyncTask
 * subclasses that share its fields instead of taking constructor arguments.
 */
public class MRoboActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag passed to every Log.e call in this class.
     */
    private String TAG = "MRoboActivity";

    /**
     * Set by Load_QRCode from the data.b2c_transid field of the QR reply and substituted into the
     * status URL by checkBankStatus; it stays empty until a QR reply with that key has been
     * parsed, so a status check before then sends an empty id.
     */
    private String b2c_transid = "";
    private String transid = "";
    private String qrCode_Url = "";

    private ImageView backarrow;
    Button btn_request, btnHistory;

    /**
     * Static, so it points at the view of whichever instance most recently ran initComponent; the
     * preset tiles write into it and the pay button reads it.
     */
    public static EditText input_amount, input_prepaidnumber;
    /**
     * Eight preset tiles; each is paired with one tvAmount and one tvRupee view of the same value
     * and is recoloured together with them.
     */
    private RoundRectView view500, view1000, view1500, view2000, view3000, view4000,
            view5000, view10000;

    private TextView tvAmount500, tvAmount1000, tvAmount1500, tvAmount2000,
            tvAmount3000, tvAmount4000, tvAmount5000, tvAmount10000, tvRupee500, tvRupee1000, tvRupee1500, tvRupee2000,
            tvRupee3000, tvRupee4000, tvRupee5000, tvRupee10000;
    QRGEncoder qrgEncoder;
    Bitmap bitmap;
    /**
     * Request URL for Load_QRCode; onClick rebuilds it on every pay tap before the task is
     * started.
     */
    String send_url;
    /**
     * One shared progress dialog reference: Load_QRCode, Load_Balance and onActivityResult each
     * assign a new dialog to it, and the matching onPostExecute dismisses whatever it holds at
     * that moment.
     */
    Dialog progressDialog;
    /**
     * Trimmed amount text captured on a pay tap; besides filling the QR URL it also names the file
     * built in getOutputMediaFile.
     */
    private String amount;
    /**
     * Rebuilt by every checkBankStatus call, so each poll rereads the stored credentials and the
     * current b2c_transid.
     */
    private String checkstatus_url;
    /**
     * URL fetched by Load_Balance's doInBackground.
     */
    String loadurl;
    /**
     * Controls the wait loop between status checks: while true the loop sleeps until
     * statusCheckDelay has elapsed, and once false the loop ends at once and the next check runs
     * without waiting.
     */
    protected boolean _active = true;
    /**
     * With the 100 ms sleep step in the wait loop, 5000 means 50 sleeps between one PENDING reply
     * and the next request.
     */
    protected int statusCheckDelay = 5000; // delay between status checks in ms
    /**
     * Number of status replies handled since the last reset in onActivityResult; CheckBankStatus
     * compares it with 5 to stop polling, and Load_Balance also increments it.
     */
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initComponent, because findViewById searches the current
        // content view and would otherwise return null for every id.
        setContentView(R.layout.activity_mrobo);
        initComponent();

    }


    /**
     * Looks up every view once and registers this activity as their single click listener; onClick
     * then tells the sources apart by comparing references with these fields.
     */
    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        btn_request = findViewById(R.id.btnPayAmount);
        btnHistory = findViewById(R.id.btnHistory);
        input_amount = findViewById(R.id.txtUPIAmount);

        view500 = findViewById(R.id.view500);
        view1000 = findViewById(R.id.view1000);
        view1500 = findViewById(R.id.view1500);
        view2000 = findViewById(R.id.view2000);
        view3000 = findViewById(R.id.view3000);
        view4000 = findViewById(R.id.view4000);
        view5000 = findViewById(R.id.view5000);
        view10000 = findViewById(R.id.view10000);

        tvAmount500 = findViewById(R.id.tvAmount500);
        tvAmount1000 = findViewById(R.id.tvAmount1000);
        tvAmount1500 = findViewById(R.id.tvAmount1500);
        tvAmount2000 = findViewById(R.id.tvAmount2000);
        tvAmount3000 = findViewById(R.id.tvAmount3000);
        tvAmount4000 = findViewById(R.id.tvAmount4000);
        tvAmount5000 = findViewById(R.id.tvAmount5000);
        tvAmount10000 = findViewById(R.id.tvAmount10000);

        tvRupee500 = findViewById(R.id.tvRupee500);
        tvRupee1000 = findViewById(R.id.tvRupee1000);
        tvRupee1500 = findViewById(R.id.tvRupee1500);
        tvRupee2000 = findViewById(R.id.tvRupee2000);
        tvRupee3000 = findViewById(R.id.tvRupee3000);
        tvRupee4000 = findViewById(R.id.tvRupee4000);
        tvRupee5000 = findViewById(R.id.tvRupee5000);
        tvRupee10000 = findViewById(R.id.tvRupee10000);


        // All three buttons and the eight tiles below route to the same onClick, so a new
        // clickable view needs both a listener here and a branch there.
        btn_request.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        backarrow.setOnClickListener(this);

        view500.setOnClickListener(this);
        view1000.setOnClickListener(this);
        view1500.setOnClickListener(this);
        view2000.setOnClickListener(this);
        view3000.setOnClickListener(this);
        view4000.setOnClickListener(this);
        view5000.setOnClickListener(this);
        view10000.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Back opens the home screen with a slide animation and finishes this activity, so it is
        // not left on the stack.
        if (view == backarrow) {
            Intent inte = new Intent(MRoboActivity.this, NewHomeActivity.class);
            startActivity(inte);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
        if (view == btnHistory) {
            Intent inte = new Intent(MRoboActivity.this, MRoboTransactionActivity.class);
            startActivity(inte);
        }
        if (view == btn_request) {
            // Checked first so that no URL is built and no task is started while offline.
            if (Apputils.isNetworkAvailable(MRoboActivity.this) == false) {
                Toast.makeText(MRoboActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // Only an empty amount is rejected here; any other text, such as "0", is placed
                // into the URL as typed and left for the server to judge.
                amount = input_amount.getText().toString().trim();
                if (amount.length() == 0) {
                    Toast.makeText(MRoboActivity.this, "Enter valid Amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each placeholder in the template is replaced by its value, and username,
                // password and device id pass through URLEncoder.encode first; for example a
                // username "98 76" is sent as "98+76", because the encoder turns a space into a
                // plus sign.
                send_url = Apputils.Generate_Mrobotics_QrCode.replace("<mob>", URLEncoder.encode(PrefManager.getPref(MRoboActivity.this, PrefManager.PREF_USERNAME)))
                        .replace("<pass>", URLEncoder.encode(PrefManager.getPref(MRoboActivity.this, PrefManager.PREF_PASSWORD)))
                        .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(MRoboActivity.this)))
                        .replace("<Amount>", amount);

                // Started only after send_url is assigned, because doInBackground reads the field
                // rather than taking an argument; a new task object is needed for each tap since
                // an AsyncTask instance can execute only once.
                new Load_QRCode().execute();
            }
        }
        // A tile writes its value into the amount field and highlights itself; the text stays
        // editable, so the amount actually sent is whatever the field holds when pay is tapped.
        if (view == view500) {
            input_amount.setText("500");
            select500();
        }
        if (view == view1000) {
            input_amount.setText("1000");
            select1000();
        }
        if (view == view1500) {
            input_amount.setText("1500");
            select1500();
        }
        if (view == view2000) {
            input_amount.setText("2000");
            select2000();
        }
        if (view == view3000) {
            input_amount.setText("3000");
            select3000();
        }
        if (view == view4000) {
            input_amount.setText("4000");
            select4000();
        }
        if (view == view5000) {
            input_amount.setText("5000");
            select5000();
        }
        if (view == view10000) {
            input_amount.setText("10000");
            select10000();
        }
    }

    /**
     * Highlights the 500 tile and resets the other seven; each selectN method follows this
     * pattern, so adding a tile means adding a reset call to every one of them.
     */
    private void select500() {
        getselectedTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select1000() {
        getselectedTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select1500() {
        getselectedTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select2000() {
        getselectedTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select3000() {
        getselectedTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select4000() {
        getselectedTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select5000() {
        getselectedTextview(view5000, tvAmount5000, tvRupee5000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view10000, tvAmount10000, tvRupee10000);
    }

    private void select10000() {
        getselectedTextview(view10000, tvAmount10000, tvRupee10000);
        getNormalTextview(view500, tvAmount500, tvRupee500);
        getNormalTextview(view1000, tvAmount1000, tvRupee1000);
        getNormalTextview(view1500, tvAmount1500, tvRupee1500);
        getNormalTextview(view2000, tvAmount2000, tvRupee2000);
        getNormalTextview(view3000, tvAmount3000, tvRupee3000);
        getNormalTextview(view4000, tvAmount4000, tvRupee4000);
        getNormalTextview(view5000, tvAmount5000, tvRupee5000);
    }

    /**
     * Colours the tile border and both of its labels with color_2 to mark the chosen preset.
     */
    public final void getselectedTextview(RoundRectView boxview, TextView amounttext, TextView rupeetext) {
        boxview.setBorderColor(getResources().getColor(R.color.color_2));
        amounttext.setTextColor(getResources().getColor(R.color.color_2));
        rupeetext.setTextColor(getResources().getColor(R.color.color_2));
    }

    /**
     * Restores the border and both labels to black, the unselected look.
     */
    public final void getNormalTextview(RoundRectView boxview, TextView amounttext, TextView rupeetext) {
        boxview.setBorderColor(getResources().getColor(R.color.black));
        amounttext.setTextColor(getResources().getColor(R.color.black));
        rupeetext.setTextColor(getResources().getColor(R.color.black));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        Log.e(TAG, "onActivityResult: data: " + data);
        if (data != null) {
            // This progress dialog stays up through every PENDING round and is dismissed by
            // CheckBankStatus only when polling ends.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(MRoboActivity.this);
            // Resetting here makes the five-reply limit count from this payment rather than from
            // earlier polls or balance loads.
            count = 0;
            checkBankStatus();
        } else {
            Toast.makeText(MRoboActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
            // With no result Intent, no status check is made; a toast and a dismissible alert both
            // report the failure.
            new KAlertDialog(MRoboActivity.this)
                    .setTitleText("Load Payment")
                    .setContentText("Payment Failed")
                    .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(KAlertDialog kAlertDialog) {
                            kAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }


    }


    /**
     * Builds the status URL from the stored credentials, device id and the b2c_transid saved by
     * Load_QRCode, then starts one status request; it is called again after each PENDING wait.
     */
    private void checkBankStatus() {
        checkstatus_url = Apputils.MROBO_Check_QrCode_Status
                .replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)))
                .replace("<B2C_TransId>", b2c_transid);

        // A fresh task per call, because an AsyncTask instance cannot be executed twice.
        new CheckBankStatus().execute();
    }

    /**
     * msg is the text shown, idd becomes the start of the receipt file name, and upibean feeds the
     * receipt template; OK finishes this activity and opens home, while Print prepares the receipt
     * folders and hands the path to generatePDFhtml.
     */
    private void openSuccessDialog(String msg, final String idd, final UPIResponseBean upibean) {
        ((AwesomeSuccessDialog) new AwesomeSuccessDialog(this)
                .setTitle("Load Wallet")
                .setMessage(msg)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_baseline_info_24, R.color.white)
                .setCancelable(false))
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        MRoboActivity.this.finish();
                        Intent inte = new Intent(MRoboActivity.this, NewHomeActivity.class);
                        startActivity(inte);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                })
                .setNegativeButtonText("Print")
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        try {

                            // The hh field is 12-hour and the pattern has no AM/PM marker, so
                            // 2:07:09 PM and 2:07:09 AM both give 020709 for the time part; with
                            // idd "T1" the name becomes "T1_upi_" plus the date and time plus
                            // ".pdf".
                            final SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                            String finaldt = df.format(new Date()).toString();

                            String filenm = idd + "_upi_" + finaldt + ".pdf";

                            String mainFolderr = "/" + Apputils.FOLDER_NAME;
                            String extStorageDirectoryyy = Environment.getExternalStorageDirectory().toString();
                            // mkdir creates one level only and its false result is ignored, so the
                            // app folder must exist before the receipt subfolder below can be
                            // created inside it.
                            File bonrixNewFolderrr = new File(extStorageDirectoryyy + mainFolderr);
                            bonrixNewFolderrr.mkdir();

                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + mainFolderr;
                            File myNewFolder = new File(extStorageDirectory + "/UPIReceiptFolder");
                            myNewFolder.mkdir();


                            // Any failure here is only printed; the user sees no message, and the
                            // success dialog stays open.
                            try {
                                generatePDFhtml(extStorageDirectory + "/UPIReceiptFolder/" + filenm, upibean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                })
                .show();
    }

    /**
     * Loads the HTML template from assets, substitutes the receipt values by plain text
     * replacement and shows the page in a full-screen WebView dialog; the PDF at filepath is
     * written only when the share button is tapped, and cancel leaves no file.
     */
    private void generatePDFhtml(final String filepath, UPIResponseBean modelpdf) {
        Log.e(TAG, "generatePDFhtml   ");
        try {
            final Dialog dialog = new Dialog(MRoboActivity.this);
            dialog.getWindow();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setCancelable(true);
            final WebView webViewresult = dialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            final Button BTN_ShareChart = dialog.findViewById(R.id.BTN_ShareChart);
            final Button BTN_ChartCancel = dialog.findViewById(R.id.BTN_ChartCancel);

            // LoadData returns an empty string on any failure, in which case the replacements
            // below change nothing and the dialog shows an empty page.
            String yourData = LoadData("indexupi.html");

            String strcust = "";
            String txnId = "";
            try {

                txnId = modelpdf.getTxnid();
                // A literal "null" from the server is shown as blank, and any exception, such as a
                // null bean or null id, also leaves the id empty.
                if (txnId.equalsIgnoreCase("null")) {
                    txnId = "";
                }
            } catch (Exception e) {
                txnId = "";
            }

            try {
                // String concatenation turns a null field into the text "null", which then appears
                // on the receipt as is.
                String sucfail = "" + modelpdf.getStatus();
                String bankrrn = "" + modelpdf.getBankrrn();
                String date = "" + modelpdf.getDate();
                String icicirefid = "" + modelpdf.getIcicirefno();

                String stramnt = "" + modelpdf.getAmount();
                String newbal = "" + modelpdf.getBalance();
                String strusr = "" + PrefManager.getPref(MRoboActivity.this, PrefManager.PREF_USERNAME);
                String strmobusr = "" + PrefManager.getPref(MRoboActivity.this, PrefManager.PREF_USERNAME);

                // String.replace swaps every occurrence of the literal word anywhere in the HTML,
                // markup included, and runs in this order, so text inserted by an earlier
                // replacement is scanned by the later ones; strcust is always empty, so every
                // "cust" is simply removed.
                yourData = yourData.replace("cust", strcust);
                yourData = yourData.replace("newbal", newbal);
                yourData = yourData.replace("icicirefid", icicirefid);
                yourData = yourData.replace("sucfail", sucfail);
                yourData = yourData.replace("date", date);
                yourData = yourData.replace("bankrrn", bankrrn);
                yourData = yourData.replace("amnt", stramnt);
                yourData = yourData.replace("txnid", txnId);

                // Both the username and mobile placeholders are filled from PREF_USERNAME.
                yourData = yourData.replace("username", strusr);
                yourData = yourData.replace("mobile", strmobusr);


                // Loads the filled template as an HTML string with "./" as its base URL for any
                // relative references in it.
                webViewresult.loadDataWithBaseURL("./", yourData, "text/html", "UTF-8", null);

                BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        try {
                            // capturePicture records the page content at its full size, and the
                            // bitmap uses 4 bytes per pixel with ARGB_8888, so a 1080 by 2400 page
                            // needs about 10.4 MB of memory.
                            Picture picture = webViewresult.capturePicture();
                            int w = picture.getWidth();
                            int h = picture.getHeight();
                            System.out.println("w=" + w + ", h=" + h);
                            Bitmap.Config type = Bitmap.Config.ARGB_8888;

                            Bitmap mBitmap = Bitmap.createBitmap(w, h, type);
                            Canvas c = new Canvas(mBitmap);
                            picture.draw(c);

                            // The bitmap's own width and height become the PDF page size in
                            // createPdf.
                            createPdf(mBitmap, filepath, dialog, h, w);
                        } catch (Exception e2) {
                            System.out.println("error in cpmpress bitmap");
                            e2.printStackTrace();
                        }
                    }
                });

                // Cancel only closes the dialog; no PDF is written.
                View.OnClickListener o = new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                BTN_ChartCancel.setOnClickListener(o);


                dialog.show();


            } catch (Exception e) {
                Log.e(TAG, "Exception main   " + e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception main   " + e);
            e.printStackTrace();
        }
    }


    /**
     * Reads a whole asset file into a String sized by available(), relying on that count being the
     * full length and on one read filling the buffer; bytes are decoded with the platform default
     * charset, and any exception yields "".
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tContents;
    }

    /**
     * Writes the bitmap as a single page sized convertWidth by convertHeight, in PDF points, then
     * offers the file through a share chooser; every failure is caught and shown as a toast.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialog, int convertHeight, int convertWidth) {


        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHeight, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // The page is filled white first so transparent pixels in the bitmap come out white
            // rather than clear.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to the same width and height that the bitmap already has from the capture
            // gives an unscaled copy.
            bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHeight, true);

            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
            // write the document content

            File pdfFile = new File(filepath);

            try {
                // After a write error the code still closes the document and shows the created
                // toast; the exists check below decides whether sharing goes ahead.
                document.writeTo(new FileOutputStream(pdfFile));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // close the document
            document.close();

            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            if (pdfFile.exists()) {
                // The authority string must match a FileProvider declared for this app, and the
                // file must lie under one of its configured paths, or getUriForFile throws and the
                // outer catch shows the error toast.
                Uri photoURI = FileProvider.getUriForFile(this, "com.mobile.myselfshop.provider", pdfFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.setType("text/*");
                startActivity(Intent.createChooser(intent, "Share with..."));

            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the bitmap as PNG to the file from getOutputMediaFile; PNG is lossless, so the quality
     * value 90 has no effect, and a null file only logs an error.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.e(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Toast.makeText(this, "Qr Code Saved...", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Creates the folder under external storage if needed and returns null when it cannot; the
     * file name ends with the current amount and ".jpg", so saving the same amount twice
     * overwrites the earlier file.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getApplicationContext().getPackageName() + "/Files");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String mImageName = "EXAMPLEPAY_QR_" + amount + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Performs one GET of checkstatus_url and, on the UI thread, either stops with a result or
     * schedules the next poll.
     */
    private class CheckBankStatus extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            // Declared before the try so the finally block can close them on both the success and
            // the error path.
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String response = null;

            try {
                URL url = new URL(checkstatus_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after each line, so the body always ends with one;
                    // onPostExecute trims it before parsing.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                response = buffer.toString();
            } catch (IOException e) {
                // HttpURLConnection.getInputStream throws for HTTP error statuses as well as for
                // connection failures, so both become null and show the network error toast.
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // Incremented before the status test, so the fifth reply of a poll run is the one with
            // count equal to 5.
            count++;

            if (res != null) {
                Log.e(TAG, "res   " + res);
                JSONObject jsonObject = null;
                String STATUS = "";
                String MESSAGE = "";
                try {
                    // The status is read from the capitalised Data object; if parsing fails,
                    // STATUS stays empty and the reply falls through to the payment failed branch.
                    jsonObject = new JSONObject(res.trim());
                    JSONObject jsonObject2 = jsonObject.getJSONObject("Data");
                    STATUS = jsonObject2.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // give up polling after five status checks that found it pending
                if (count == 5 && STATUS.equalsIgnoreCase("PENDING")) {
                    // The limit compares count exactly with 5, so a SUCCESS or other status on the
                    // fifth reply is still handled normally below; with the 5000 ms delay, four
                    // PENDING replies give roughly 20 seconds of waiting plus request time before
                    // this alert.
                    progressDialog.dismiss();
                    new KAlertDialog(MRoboActivity.this)
                            .setTitleText("Load Payment")
                            .setContentText("Transaction is penidng...\n" + "please check status manually.")
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();
                                    startActivity(new Intent(MRoboActivity.this, NewHomeActivity.class));
                                    finish();
                                }
                            })
                            .show();
                    return;
                }

                // A PENDING reply before the limit leaves the progress dialog showing and waits on
                // a separate thread so the UI thread is not blocked by the sleep.
                if (STATUS.equalsIgnoreCase("PENDING")) {
                    // wait, then check the status again
                    Thread waitThread = new Thread() {
                        @Override
                        public void run() {
                            // Counts elapsed milliseconds in 100 ms steps; a step taken while
                            // _active is false is not counted, and the loop condition then ends
                            // the wait.
                            int waited = 0;
                            try {
                                while (_active && (waited < statusCheckDelay)) {
                                    sleep(100);
                                    if (_active) {
                                        waited += 100;
                                    }
                                }
                            } catch (InterruptedException e) {
                                // do nothing
                            } finally {

                                // In finally, so the next status check starts whether the wait
                                // completes or is interrupted.
                                checkBankStatus();
                            }
                        }
                    };
                    waitThread.start();
                } else if (STATUS.equalsIgnoreCase("SUCCESS")) {
                    // A missing key stops the reads at that point, leaving the bean only partly
                    // filled and MESSAGE empty, because MESSAGE is assigned only after every read
                    // succeeds.
                    progressDialog.dismiss();
                    String txid = "";
                    UPIResponseBean upibean = new UPIResponseBean();


                    try {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("Data");
                        String refno = jsonObject2.getString("refno");
                        txid = jsonObject2.getString("txid");
                        String bank_rrn = jsonObject2.getString("bank_rrn");
                        String amount = jsonObject2.getString("amount");
                        String newbalance = jsonObject2.getString("newbalance");
                        String date_time = jsonObject2.getString("date_time");

                        upibean.setAmount(amount);
                        upibean.setBalance(newbalance);
                        upibean.setBankrrn(bank_rrn);
                        upibean.setIcicirefno(refno);
                        upibean.setStatus(STATUS);
                        upibean.setTxnid(txid);
                        upibean.setPayerva("");
                        upibean.setDate(date_time);
                        upibean.setPayername("");

                        // MESSAGE starts empty here, so the text shown begins with a newline
                        // followed by the reference, id, bank RRN, amount and balance lines.
                        MESSAGE = MESSAGE + "\nICICI Ref.No : " + refno +
                                "\nTransaction Id : " + txid +
                                "\nBank RRN : " + bank_rrn +
                                "\n" +
                                "\nPaid Amount : " + amount +
                                "\nNew Balance : " + newbalance;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    openSuccessDialog(MESSAGE, txid, upibean);
                } else {
                    // Any status other than PENDING or SUCCESS, including the empty status left by
                    // a parse failure, ends polling as a failure.
                    progressDialog.dismiss();
                    Toast.makeText(MRoboActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply, from an I/O error or an empty body, ends polling at once; there is
                // no retry.
                progressDialog.dismiss();
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the payment QR link for the amount in send_url and, on a true status, opens the
     * payment screen whose result starts the status polling.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is showing for
            // the whole request.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String response = null;

            try {
                // Reads send_url at run time, which onClick assigned just before calling execute.
                URL url = new URL(send_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                response = buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Dismissed before any branching, so every outcome, including a failed parse, clears
            // the progress dialog.
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);
                JSONObject jsonObject = null;
                String status = "";
                // This local shadows the field of the same name; only the local is passed to the
                // payment screen.
                String qrCode_Url = "";

                try {
                    jsonObject = new JSONObject(res.trim());
                    // The top-level values are read only to require their presence: a missing
                    // status or message throws and skips the data block, leaving status empty.
                    jsonObject.getString("status");
                    jsonObject.getString("message");
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    status = jsonObject2.getString("status");
                    // Assigned before the later keys are read, so b2c_transid can be updated even
                    // when a later read throws.
                    b2c_transid = jsonObject2.getString("b2c_transid");
                    transid = jsonObject2.getString("transid");
                    qrCode_Url = jsonObject2.getString("qrCode_Url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a status of "true", in any letter case, opens the payment screen; any other
                // reply shows nothing further after the progress dialog closes.
                if (status.equalsIgnoreCase("true")) {
                    // Request code 100 is passed, but onActivityResult does not check it, so any
                    // returned Intent starts polling with the stored b2c_transid.
                    startActivityForResult(new Intent(MRoboActivity.this, MRoboPaymentActivity.class)
                            .putExtra("weburl", qrCode_Url), 100);
                }
            }
        }
    }

    /**
     * Performs one GET of loadurl; unlike CheckBankStatus, status and message come from the top
     * level of the reply and the details from a lowercase data object.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String response = null;

            try {
                URL url = new URL(loadurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                response = buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // Also advances the poll counter, so a balance reply counts toward the five-reply
            // limit until onActivityResult resets it.
            count++;

            if (res == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);

                JSONObject jsonObject = null;
                String STATUS = "";
                String MESSAGE = "";
                try {
                    jsonObject = new JSONObject(res.trim());
                    // If either read throws, STATUS stays empty and neither branch below runs, so
                    // the user sees no result after the progress dialog closes.
                    STATUS = jsonObject.getString("status");
                    MESSAGE = jsonObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A "False" status shows the server message, and confirming goes home and finishes
                // this activity.
                if (STATUS.equalsIgnoreCase("False")) {

                    new KAlertDialog(MRoboActivity.this)
                            .setTitleText("Load Payment")
                            .setContentText(MESSAGE)
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog kAlertDialog) {
                                    kAlertDialog.dismissWithAnimation();
                                    startActivity(new Intent(MRoboActivity.this, NewHomeActivity.class));
                                    finish();
                                }
                            })
                            .show();

                } else if (STATUS.equalsIgnoreCase("true")) {
                    String txid = "";
                    UPIResponseBean upibean = new UPIResponseBean();
                    try {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        String refno = jsonObject2.getString("refno");
                        txid = jsonObject2.getString("txid");
                        String bank_rrn = jsonObject2.getString("bank_rrn");
                        String amount = jsonObject2.getString("amount");
                        String newbalance = jsonObject2.getString("newbalance");
                        String date_time = jsonObject2.getString("date_time");

                        upibean.setAmount(amount);
                        upibean.setBalance(newbalance);
                        upibean.setBankrrn(bank_rrn);
                        upibean.setIcicirefno(refno);
                        // Stores the top-level status text, not "SUCCESS" as CheckBankStatus does,
                        // so the receipt's status placeholder shows this value.
                        upibean.setStatus(STATUS);
                        upibean.setTxnid(txid);
                        upibean.setPayerva("");
                        upibean.setPayername("");
                        upibean.setDate(date_time);

                        MESSAGE = MESSAGE + "\nICICI Ref.No : " + refno +
                                "\nTransaction Id : " + txid +
                                "\nBank RRN : " + bank_rrn +
                                "\n" +
                                "\nPaid Amount : " + amount +
                                "\nNew Balance : " + newbalance;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached even when a data read throws, in which case the dialog shows only
                    // the server message and the bean holds whatever was set before the failure.
                    openSuccessDialog(MESSAGE, txid, upibean);
                }


            }
        }
    }


}
