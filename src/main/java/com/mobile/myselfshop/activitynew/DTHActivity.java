/*
 * Runs a DTH recharge screen. It reads an operator's name, logo resource and two lookup codes from
 * the launching intent, checks a customer ID and an amount, and sends a recharge request once a
 * confirmation dialog is accepted. The customer-info, refresh and browse-plan buttons each fetch
 * JSON over HTTP and show the result in a dialog; picking a price in the plan dialog writes it
 * into the amount field. Every network call works the same way: a background Thread does a
 * blocking GET, and a Handler created on the UI thread receives a Message with what = 2, parses
 * the body and updates views. Recent transactions are fetched once at start into lastlist and
 * shown in the history tab.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.adapter.TransactionAdapter;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ModelClassRoffer;
import com.mobile.myselfshop.model.ModelLastTxn;
import com.mobile.myselfshop.model.ModelPlanMainDTH;
import com.mobile.myselfshop.model.ModelPlanSubDTH;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick method handles every button. Each branch
 * in it compares the clicked view by identity against a stored field.
 */
public class DTHActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Drawable resource id passed in the intent. It is 0 when the extra is absent. It fills the
     * header logo and the logo in the recharge confirmation dialog.
     */
    int operatorimage;
    String TAG = "PrepaidActivity";
    /**
     * Each request type uses its own progress field. progressDialog is for the recharge call,
     * progressDialog2 for customer info, and progressDialog3 is shared by refresh and plan
     * browsing. Each handler dismisses whatever dialog the field holds when its response arrives.
     */
    Dialog progressDialog,progressDialog2,progressDialog3;
    /**
     * operatorname is compared without regard to case to choose customer-ID rules and hint text,
     * and it is sent as the operator in the recharge URL. operator_roffer is the code sent for
     * customer info and refresh. operator_plan is the code sent for the plan list.
     */
    String flag = "", operatorname = "",operator_roffer="",operator_plan="";
    private ImageView iv_oprator,backarrow;
    private EditText et_number, et_amount;
    /**
     * MobileNoError1 holds a fixed hint about the ID format. MobileNoError shows validation
     * failures. MobileNoCount shows a live count of the digits typed.
     */
    private TextView tv_operator, MobileNoError,MobileNoError1, MobileNoCount, OperatorError, Amounterror, tv_refresh,tv_browse_plan,tv_roffer_plan;
    private Button bt_recharge;
    private RelativeLayout historyView;
    private LinearLayout rechargeView;
    private TextView rechargeViewTab, historyViewTab;
    private LinearLayout ll_coming_soon;
    private RecyclerView recyclerView;

    /**
     * Shared with TransactionAdapter by reference. The history handler clears it and refills it on
     * every response, then hands this same list to a new adapter.
     */
    private List<ModelLastTxn> lastlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        // getStringExtra gives null for a missing key and getIntExtra gives the supplied default
        // of 0, so the extras need not all be present for this block to finish.
        try {
            flag = getIntent().getStringExtra("flag");
            operatorname = getIntent().getStringExtra("operator");
            operatorimage = getIntent().getIntExtra("operatorimage",0);
            operator_roffer = getIntent().getStringExtra("operator_roffer");
            operator_plan = getIntent().getStringExtra("operator_plan");

        } catch (Exception e) {

        }
        initComponent();
    }

    /**
     * Binds every view, sets the header and the operator-specific hint, attaches the text watchers
     * and the shared click listener, then starts the transaction-history request if the network is
     * available.
     */
    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);

        iv_oprator = findViewById(R.id.opImage);
        backarrow = findViewById(R.id.backarrow);
        et_number = findViewById(R.id.et_number);
        et_amount = findViewById(R.id.et_amount);
        tv_operator = findViewById(R.id.title);
        tv_refresh = findViewById(R.id.tv_refresh);

        MobileNoError1 = findViewById(R.id.MobileNoError1);
        MobileNoCount = findViewById(R.id.MobileNoCount);
        MobileNoError = findViewById(R.id.MobileNoError);
        OperatorError = findViewById(R.id.OperatorError);
        Amounterror = findViewById(R.id.Amounterror);
        bt_recharge = findViewById(R.id.bt_recharge);
        historyView = findViewById(R.id.historyView);
        rechargeView = findViewById(R.id.rechargeView);
        ll_coming_soon = findViewById(R.id.ll_coming_soon);
        rechargeViewTab = findViewById(R.id.rechargeViewTab);
        historyViewTab = findViewById(R.id.historyViewTab);
        tv_browse_plan = findViewById(R.id.tv_browse_plan);
        tv_roffer_plan = findViewById(R.id.tv_roffer_plan);

        // The header shows the logo and operator name taken from the intent extras.
        iv_oprator.setImageResource(operatorimage);
        tv_operator.setText(operatorname);
        // Only three operators get a format hint; every other name hides the hint line. The
        // lengths in these hints match the checks in the customer-info branch of onClick. For
        // example, DishTV needs 11 digits both here and there.
        if(operatorname.equalsIgnoreCase("AirtelDTH"))
        {
            MobileNoError1.setText("Customer ID starts with 3 and 10 digits long");
        }else if(operatorname.equalsIgnoreCase("DishTV"))
        {
            MobileNoError1.setText("Customer ID starts with 0  and 11 digits long");
        }else if(operatorname.equalsIgnoreCase("TataSky"))
        {
            MobileNoError1.setText("Customer ID starts with 1  and 10 digits long");
        }else
        {
            MobileNoError1.setVisibility(View.GONE);
        }

        // Gives live feedback while the customer ID is typed. The three callbacks run in order on
        // each edit, and only afterTextChanged does any work.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, typing "30012" shows "Number Digit- 5". Clearing the field hides
                // the counter, including when openResponseDialog empties it.
                if (editable.length() > 0) {
                    MobileNoCount.setVisibility(View.VISIBLE);
                    MobileNoCount.setText("Number Digit- " + editable.length());
                    // The validation error hides only once more than three characters are present.
                    // The error itself appears for IDs shorter than five, so a 4-character ID can
                    // be submitted again without an error still showing.
                    if (editable.length() > 3) {
                        MobileNoError.setVisibility(View.GONE);
                    }
                } else {
                    MobileNoCount.setVisibility(View.GONE);
                }
            }
        });

        // Only hides the amount error once text exists. The error is shown again only by the
        // recharge button's check.
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    Amounterror.setVisibility(View.GONE);
                }
            }
        });

        // All seven clickable views go to onClick(View) in this activity, which tells them apart
        // by identity.
        bt_recharge.setOnClickListener(this);
        backarrow.setOnClickListener(this);
        rechargeViewTab.setOnClickListener(this);
        historyViewTab.setOnClickListener(this);
        tv_browse_plan.setOnClickListener(this);
        tv_roffer_plan.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);

        // With no connectivity, the history request is never sent, so lastlist stays empty and the
        // history tab keeps its layout's default content.
        if (!Apputils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            getLast5Trans();
        }


    }

    /**
     * Fetches recent transactions for the logged-in user and fills the history RecyclerView when
     * the response arrives on the UI thread.
     */
    private void getLast5Trans() {
        final String urllogin;
        String str = Apputils.LastTrans_Url;
        String text = new String(str);
        // Fills the <mob>, <pass> and <imei> placeholders of the template from saved preferences
        // and the device id. URLEncoder escapes "$" and "\" as %24 and %5C, so the encoded values
        // contain no characters that replaceAll would treat specially. A space becomes "+", so "a
        // b" is sent as "a+b".
        urllogin = text.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this,PrefManager.PREF_USERNAME)))
                .replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(this,PrefManager.PREF_PASSWORD)))
                .replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));

        // The GET blocks, and Android forbids network calls on the main thread, so the request
        // runs in this thread and posts its result back.
        Thread t2 = new Thread() {

            public void run() {

                String grptext = "";
                // The Message comes from the shared pool. The value 2 in what is the only case the
                // handler below acts on.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    // The response text goes into the Bundle under the key "text", which is the
                    // key the handler reads.
                    grptext = CustomHttpClient.executeHttpGet(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                } catch (IOException e) {

                    // Bundle is nothing but a key value pair Object
                    Bundle b = new Bundle();
                    // If the GET threw, grptext is still empty. The handler then skips parsing and
                    // shows the "Error to connect" toast.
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

                // Queues the message on the Handler's Looper, so handleMessage runs later on the
                // UI thread, not on this thread.
                grpmessageHandler2.sendMessage(grpresp);

            }

            // The field initializer runs while the Thread object is constructed, which happens on
            // the UI thread inside getLast5Trans. The no-argument Handler therefore binds to the
            // main Looper, and that is what lets handleMessage touch views.
            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {

                        case 2:

                            // Clearing first means a repeated response replaces the rows instead
                            // of adding duplicates to the list the adapter shows.
                            lastlist.clear();

                            String res = grpmsg2.getData().getString("text");
                            res = res.trim();
                            System.out.println("Response = " + res);
                            // A body containing either text means the saved credentials were
                            // rejected. The user is logged out and the method returns before any
                            // adapter is set.
                            if (res.contains("Not Authorised") || res.contains("Invalid MobileNo Or Password")) {
                                Toast.makeText(DTHActivity.this,"You need to Login...!!!",Toast.LENGTH_SHORT).show();
                                AppUtilsCommon.getLogoutApp(DTHActivity.this);
                                return;
                            }
                            if (res != null && !res.equals("")) {
                                JSONArray ja = null;
                                try {
                                    // The body is expected to be a JSON array of transaction
                                    // objects, and every key read below must exist. getString
                                    // throws on a missing key, and the empty catch then ends
                                    // parsing. Rows added before the failing one stay in lastlist
                                    // and are still shown.
                                    ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String Id = jo.getString("Id").trim();
                                        String ServiceName = jo.getString("ServiceName").trim();
                                        String ServiceType = jo.getString("ServiceType").trim();
                                        String MobileNo = jo.getString("MobileNo").trim();
                                        String Status = jo.getString("Status").trim();
                                        String Amount = jo.getString("Amount").trim();
                                        String TransactionId = jo.getString("TransactionId").trim();
                                        String OpeningBal = jo.getString("OpeningBal").trim();
                                        String ClosingBal = jo.getString("ClosingBal").trim();
                                        String Commission = jo.getString("Commission").trim();
                                        String Surcharge = jo.getString("Surcharge").trim();
                                        String Commission_Value = jo.getString("Commission_Value").trim();
                                        String Surcharge_Value = jo.getString("Surcharge_Value").trim();
                                        String ClientTxId = jo.getString("ClientTxId").trim();
                                        String RechargeDate = jo.getString("RechargeDate").trim();
                                        String Comm_Sur_Type = jo.getString("Comm_Sur_Type").trim();
                                        String Effective_Amount = jo.getString("Effective_Amount").trim();


                                        ModelLastTxn mlt = new ModelLastTxn();
                                        mlt.setId(Id);
                                        mlt.setServiceName(ServiceName);
                                        mlt.setServiceType(ServiceType);
                                        mlt.setMobileNo(MobileNo);
                                        mlt.setStatus(Status);
                                        mlt.setAmount(Amount);
                                        mlt.setTransactionId(TransactionId);
                                        mlt.setOpeningBal(OpeningBal);
                                        mlt.setClosingBal(ClosingBal);
                                        mlt.setCommission(Commission);
                                        mlt.setSurcharge(Surcharge);
                                        mlt.setClientTxId(ClientTxId);
                                        mlt.setCommission_Value(Commission_Value);
                                        mlt.setSurcharge_Value(Surcharge_Value);
                                        mlt.setRechargeDate(RechargeDate);
                                        mlt.setComm_Sur_Type(Comm_Sur_Type);
                                        mlt.setEffective_Amount(Effective_Amount);
                                        lastlist.add(mlt);

                                    }

                                } catch (Exception e) {


                                }

                            } else {
                                Toast.makeText(DTHActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }
                            // The placeholder view is only ever hidden here. With zero rows it
                            // keeps whatever visibility the layout gives it.
                            if (lastlist.size() > 0) {
                                ll_coming_soon.setVisibility(View.GONE);
                            }
                            // A new layout manager and adapter are attached on every response. The
                            // adapter is built over lastlist itself.
                            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                            recyclerView.setAdapter(new TransactionAdapter(DTHActivity.this, lastlist));

                            break;


                    }
                }

            };

        };
        t2.start();
    }

    @Override
    public void onClick(View view) {
        if(view==tv_roffer_plan)
        {

            String urloperator,mob;
            // The ID is trimmed here before the length checks and before it is placed into the
            // info URL.
            mob = et_number.getText().toString().trim();
            // An empty operator name blocks the customer-info lookup, because the operator decides
            // which length rule applies.
            if (operatorname.equalsIgnoreCase("")) {
                MobileNoError.setVisibility(View.VISIBLE);
                MobileNoError.setText("Customer Info Not Available");
                return;
            }else if (operatorname.equalsIgnoreCase("AirtelDTH")) {
                if(mob.length()!=10)
                {
                    MobileNoError.setVisibility(View.VISIBLE);
                    MobileNoError.setText("Please enter 10 digit Number.");
                    return;
                }
            }else if (operatorname.equalsIgnoreCase("DishTV")) {
                if(mob.length()!=11)
                {
                    MobileNoError.setVisibility(View.VISIBLE);
                    MobileNoError.setText("Please enter 11 digit Number.");
                    return;
                }
            }else if (operatorname.equalsIgnoreCase("TataSky")) {
                if(mob.length()!=10)
                {
                    MobileNoError.setVisibility(View.VISIBLE);
                    MobileNoError.setText("Please enter 10 digit Number.");
                    return;
                }

            }
            else if (operatorname.equalsIgnoreCase("VideoconD2H")) {
                // Accepts 6 to 9 characters. For example, "12345" (length 5) fails the <=5 test
                // and "1234567890" (length 10) fails the >=10 test, while "1234567" passes.
                if((mob.length()<=5) || (mob.length()>=10))
                {
                    MobileNoError.setVisibility(View.VISIBLE);
                    MobileNoError.setText("Please enter 6 to 9 digit Number.");
                    return;
                }

            }
            else if (operatorname.equalsIgnoreCase("SunTV")) {
                if(mob.length()!=11)
                {
                    MobileNoError.setVisibility(View.VISIBLE);
                    MobileNoError.setText("Please enter 11 digit Number.");
                    return;
                }

            }
            // Puts the trimmed ID and the URL-encoded offer code into the customer-info request.
            // operatorname goes along so the result dialog can show it next to the number.
            urloperator="http://plans.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>",mob).replaceAll("<optr>", URLEncoder.encode(operator_roffer));
            getDTHinfo(urloperator, operatorname);
        }
        // Opens the plan browser. It needs a selected operator and a non-empty offer code before
        // any request is made.
        if(view==tv_browse_plan)
        {
            String urloperator;
            if(operatorname.equalsIgnoreCase(""))
            {
                Toast.makeText(this, "Select Operator", Toast.LENGTH_LONG).show();
                return;
            }
            // Availability is judged from the offer code, while the request below carries the plan
            // code instead.
            if(operator_roffer.equalsIgnoreCase(""))
            {
                Toast.makeText(this, "DTH Plans Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                return;
            }
            urloperator="http://plans.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>".replaceAll("<optr>", URLEncoder.encode(operator_plan));
            // The amount EditText is passed down to the plan adapter so that tapping a price fills
            // it directly.
            getDTHplan(urloperator, et_amount);
        }
        // The two tabs switch between the recharge form and the history list. The active tab gets
        // the accent colour and the other one light grey.
        if (view == rechargeViewTab) {
            historyView.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
            rechargeViewTab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            historyViewTab.setBackgroundColor(getResources().getColor(R.color.light_grey));
        }
        if (view == historyViewTab) {
            historyView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
            rechargeViewTab.setBackgroundColor(getResources().getColor(R.color.light_grey));
            historyViewTab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }
        // The back arrow closes the activity.
        if (view == backarrow) {
            finish();
        }
        // Refresh needs at least five characters in the ID field, counted before trimming, and a
        // non-empty offer code. Only then is the request sent.
        if (view == tv_refresh) {
            if (et_number.getText().length() < 5) {
                MobileNoError.setVisibility(View.VISIBLE);
                MobileNoError.setText("Enter Valid CustomerID");
                return;
            }
            String urloperator;
            if(operator_roffer.equalsIgnoreCase(""))
            {
                Toast.makeText(this, "DTH Plans Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                return;
            }
            // The trimmed ID and the encoded offer code fill <mobi> and <optr>, and the result
            // goes to getRefresh.
            urloperator="http://plans.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".
                    replaceAll("<mobi>", et_number.getText().toString().trim())
                    .replaceAll("<optr>", URLEncoder.encode(operator_roffer));
            Log.e(TAG, "urloperator  " + urloperator);

            getRefresh(urloperator);
        }
        // Before a recharge, the ID must have at least five characters and the amount must be
        // non-empty. Failing either check shows the matching error under its field.
        if (view == bt_recharge) {
            if (et_number.getText().length() < 5) {
                MobileNoError.setVisibility(View.VISIBLE);
                MobileNoError.setText("Enter Valid CustomerID");
                return;
            }
            if (et_amount.getText().length() <= 0) {
                Amounterror.setVisibility(View.VISIBLE);
                Amounterror.setText("Enter Valid Amount");
                return;
            }
            // A confirmation dialog shows the logo, amount, operator and ID. Nothing is sent
            // unless its OK view is tapped.
            final Dialog dialog = new Dialog(this);
            dialog.getWindow();
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window features requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_recharge_confiorm);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();


            ImageView logo = dialog.findViewById(R.id.logo);

            TextView amount = dialog.findViewById(R.id.amount);
            TextView operator = dialog.findViewById(R.id.operator);
            TextView number = dialog.findViewById(R.id.number);
            TextView ok = dialog.findViewById(R.id.ok);
            TextView cancel = dialog.findViewById(R.id.cancel);

            logo.setImageResource(operatorimage);

            // The dialog copies the field values at this moment. The request built on OK reads the
            // fields again at tap time.
            amount.setText("Rs : " + et_amount.getText());

            operator.setText(operatorname);

            number.setText(et_number.getText());

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // OK closes the dialog first, then fills the recharge template. "DTH" and "All" are
            // fixed for the <rtyp> and <cir> placeholders; everything else comes from preferences,
            // the form fields and the device id, each URL-encoded.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final String urllogin;
                    String str = Apputils.RECHARGE_Url;
                    String text = new String(str);
                    urllogin = text.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(DTHActivity.this, PrefManager.PREF_USERNAME)))
                            .replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(DTHActivity.this, PrefManager.PREF_PASSWORD)))
                            .replaceAll("<rtyp>", URLEncoder.encode("DTH"))
                            .replaceAll("<opt>", URLEncoder.encode(operatorname))
                            .replaceAll("<amt>", URLEncoder.encode(et_amount.getText().toString()))
                            .replaceAll("<rmob>", URLEncoder.encode(et_number.getText().toString()))
                            .replaceAll("<cir>", URLEncoder.encode("All"))
                            .replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(DTHActivity.this)));
                    // The progress dialog is shown before the thread starts, and the handler below
                    // dismisses it when the response comes back.
                    progressDialog = AppUtilsCommon.showDialogProgressBarNew(DTHActivity.this);
                    Thread t2 = new Thread() {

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

                                // Bundle is nothing but a key value pair Object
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

                        // Like the history handler, this one is created while the Thread is
                        // constructed, here on the UI thread during the OK click, so its callbacks
                        // run on the main Looper.
                        private Handler grpmessageHandler2 = new Handler() {

                            @Override
                            public void handleMessage(Message grpmsg2) {
                                super.handleMessage(grpmsg2);

                                switch (grpmsg2.what) {

                                    case 2:
                                        // If the activity was destroyed while the request ran, the
                                        // handler stops before dismissing the progress dialog or
                                        // opening a result dialog on a window that no longer
                                        // exists.
                                        if (isDestroyed()) break;
                                        progressDialog.dismiss();
                                        String res = grpmsg2.getData().getString("text");
                                        res = res.trim();
                                        System.out.println("Response = " + res);
                                        if (res != null && !res.equals("")) {
                                            JSONArray ja = null;
                                            // The body is expected to be one JSON object, for
                                            // example {"Status":"...","Message":"..."}. Wrapping
                                            // it in brackets makes a one-element array, so the
                                            // loop runs once.
                                            res = "[" + res + "]";
                                            String Message = "";
                                            try {
                                                ja = new JSONArray(res);
                                                for (int i = 0; i < ja.length(); i++) {
                                                    JSONObject jo = ja.getJSONObject(i);
                                                    String Status = jo.getString("Status").trim();
                                                    // The Message of the last element is what gets
                                                    // shown. With the single wrapped object, that is the
                                                    // server's own message.
                                                    Message = jo.getString("Message").trim();
                                                }

                                            } catch (Exception e) {
                                                // When parsing fails, the exception text itself
                                                // becomes the message in the result dialog.
                                                Message = e.getMessage();
                                            }
                                            // Shows the result and also clears both input fields
                                            // for the next recharge.
                                            openResponseDialog(Message);


                                        } else {
                                            Toast.makeText(DTHActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                        break;


                                }
                            }

                        };

                    };
                    t2.start();
                }
            });
        }
    }

    /**
     * Sends the heavy-refresh request and shows the returned description in a full-screen dialog.
     * Empty or unparsable responses are reported with a toast instead.
     */
    protected void getRefresh(String url) {

        progressDialog3 = AppUtilsCommon.showDialogProgressBarNew(this);
        Thread request = new Thread() {
            // The response body travels in this field of the Thread object, not in the Bundle,
            // whose "text" entry is always empty here. The handler reads resp directly.
            String resp = "";
            Message grpresp = Message.obtain();

            @Override
            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(url);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    // Resetting resp to empty sends the handler into its "Refresh Not Available"
                    // branch.
                    resp = "";
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // The progress dialog is dismissed before parsing, so it closes
                            // whichever branch runs next.
                            progressDialog3.dismiss();
                            List<ModelClassRoffer> offerlistarr = new ArrayList<>();
                            offerlistarr.clear();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    // A single object with tel, operator and records.desc is
                                    // expected. Wrapped in brackets it becomes a one-element
                                    // array, so one dialog opens. A missing key throws and leads
                                    // to the "Plan Not Available" toast.
                                    resp = "[" + resp + "]";
                                    JSONArray ja = new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String mobile = jo.getString("tel").trim();
                                        String operator = jo.getString("operator").trim();
                                        JSONObject records = jo.getJSONObject("records");
                                        String desc = records.getString("desc").trim();

                                        // This uses the dthcustinfodialog1 layout. Only the
                                        // operator line and the description are filled; the other
                                        // views looked up below keep their layout defaults.
                                        final Dialog dialog = new Dialog(DTHActivity.this);
                                        dialog.getWindow();
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dthcustinfodialog1);
                                        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT);
                                        dialog.setCancelable(true);

                                        TextView textdthoperator = dialog.findViewById(R.id.textdthoperator);
                                        TextView textdthcustname = dialog.findViewById(R.id.textdthcustname);
                                        TextView textdthstatus = dialog.findViewById(R.id.textdthstatus);
                                        TextView textdthmonthrech = dialog.findViewById(R.id.textdthmonthrech);
                                        TextView textdthbalance = dialog.findViewById(R.id.textdthbalance);
                                        TextView textdthplan = dialog.findViewById(R.id.textdthplan);
                                        TextView textdthnextrech = dialog.findViewById(R.id.textdthnextrech);
                                        TextView textlastrechargeamount = dialog.findViewById(R.id.textlastrechargeamount);
                                        TextView textlastrechargedate = dialog.findViewById(R.id.textlastrechargedate);
                                        Button textdthcustclose = dialog.findViewById(R.id.textdthcustclose);

                                        textdthoperator.setText(mobile + " - " + operator);
                                        textdthcustname.setText("Description : " + desc);
                                        textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();

                                    }

                                } catch (Exception e) {
                                    offerlistarr.clear();
                                    e.printStackTrace();
                                    Toast.makeText(DTHActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                offerlistarr.clear();
                                // An empty resp covers both a failed request and an empty body.
                                Toast.makeText(DTHActivity.this, "Refresh Not Available", Toast.LENGTH_LONG).show();
                            }
                            break;

                    }
                }
            };

        };
        request.start();

    }
    /**
     * Fetches the operator's plan list and opens a dialog with a Plan tab and an Add-On Pack tab.
     * Tapping a price in it writes that price into dthedtamount1.
     */
    protected void getDTHplan(String url, final EditText dthedtamount1) {

        progressDialog3 = AppUtilsCommon.showDialogProgressBarNew(this);
        Thread request = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();

            @Override
            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(url);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // This list is local and is captured by the tab listeners below, so
                            // each plan dialog keeps the list it was built from.
                            List<ModelPlanMainDTH> mainplanlist = new ArrayList<>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    // The body is expected to be an object whose "records" value
                                    // holds the "Plan" and "Add-On Pack" arrays. getString returns
                                    // that value as JSON text, and wrapping it in brackets gives a
                                    // one-element array to loop over.
                                    JSONObject jo1 = new JSONObject(resp);
                                    String plansDetails="["+jo1.getString("records")+"]";
                                    System.out.println("plansDetails=="+plansDetails);
                                    JSONArray ja = new JSONArray(plansDetails);
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            // Each category is parsed in its own try block. A
                                            // missing or broken "Add-On Pack" therefore still
                                            // leaves "Plan" in the list. A category is added only
                                            // after its whole array parses.
                                            try {
                                                List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                                String FULLTT = jo.getString("Plan");
                                                System.out.println(i + "==Plan==" + FULLTT);
                                                ModelPlanMainDTH mpm=new ModelPlanMainDTH();
                                                mpm.setCategory("Plan");
                                                JSONArray ja2 = new JSONArray(FULLTT);
                                                for (int i2 = 0; i2 < ja2.length(); i2++) {
                                                    ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                    JSONObject jo2 = ja2.getJSONObject(i2);
                                                    String rs = jo2.getString("rs").trim();
                                                    // The "rs" value is parsed as an object, and each
                                                    // duration key is looked up separately. A missing
                                                    // key leaves an empty label and price, which the
                                                    // adapter treats as "hide this cell". For example,
                                                    // {"1 MONTHS":"250","1 YEAR":"2700"} fills the
                                                    // 1-month and 12-month slots and blanks the 3-month
                                                    // and 6-month ones.
                                                    JSONObject ja2rs = new JSONObject(rs);
                                                    try {
                                                        String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                        mps.setMonth1("1 MONTHS");
                                                        mps.setMnt1rs(mnt1rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth1("");
                                                        mps.setMnt1rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt3rs = ja2rs.getString("3 MONTHS").trim();
                                                        mps.setMonth3("3 MONTHS");
                                                        mps.setMnt3rs(mnt3rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth3("");
                                                        mps.setMnt3rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt6rs = ja2rs.getString("6 MONTHS").trim();
                                                        mps.setMonth6("6 MONTHS");
                                                        mps.setMnt6rs(mnt6rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth6("");
                                                        mps.setMnt6rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt12rs = ja2rs.getString("1 YEAR").trim();
                                                        mps.setMonth12("1 YEAR");
                                                        mps.setMnt12rs(mnt12rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth12("");
                                                        mps.setMnt12rs("");
                                                    }
                                                    // These three keys are required. A missing one
                                                    // throws to this category's catch, and the whole
                                                    // category is dropped.
                                                    String desc = jo2.getString("desc").trim();
                                                    String plan_name = jo2.getString("plan_name").trim();
                                                    String last_update = jo2.getString("last_update").trim();
                                                    mps.setDesc(desc);
                                                    mps.setPlanname(plan_name);
                                                    mps.setLast_update(last_update);
                                                    subplanlist.add(mps);
                                                }
                                                mpm.setPlandetails(subplanlist);
                                                mainplanlist.add(mpm);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            // Add-on packs follow the same structure and duration
                                            // keys as plans. They are stored under the category
                                            // name the "Add-On Pack" tab searches for.
                                            try {
                                                List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                                String FULLTT = jo.getString("Add-On Pack");
                                                System.out.println(i + "==Add-On Pack==" + FULLTT);
                                                ModelPlanMainDTH mpm=new ModelPlanMainDTH();
                                                mpm.setCategory("Add-On Pack");
                                                JSONArray ja2 = new JSONArray(FULLTT);
                                                for (int i2 = 0; i2 < ja2.length(); i2++) {
                                                    ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                    JSONObject jo2 = ja2.getJSONObject(i2);
                                                    String rs = jo2.getString("rs").trim();
                                                    JSONObject ja2rs = new JSONObject(rs);
                                                    try {
                                                        String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                        mps.setMonth1("1 MONTHS");
                                                        mps.setMnt1rs(mnt1rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth1("");
                                                        mps.setMnt1rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt3rs = ja2rs.getString("3 MONTHS").trim();
                                                        mps.setMonth3("3 MONTHS");
                                                        mps.setMnt3rs(mnt3rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth3("");
                                                        mps.setMnt3rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt6rs = ja2rs.getString("6 MONTHS").trim();
                                                        mps.setMonth6("6 MONTHS");
                                                        mps.setMnt6rs(mnt6rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth6("");
                                                        mps.setMnt6rs("");
                                                    }
                                                    try
                                                    {
                                                        String mnt12rs = ja2rs.getString("1 YEAR").trim();
                                                        mps.setMonth12("1 YEAR");
                                                        mps.setMnt12rs(mnt12rs);
                                                    }catch (Exception e)
                                                    {
                                                        mps.setMonth12("");
                                                        mps.setMnt12rs("");
                                                    }
                                                    String desc = jo2.getString("desc").trim();
                                                    String plan_name = jo2.getString("plan_name").trim();
                                                    String last_update = jo2.getString("last_update").trim();
                                                    mps.setDesc(desc);
                                                    mps.setPlanname(plan_name);
                                                    mps.setLast_update(last_update);
                                                    subplanlist.add(mps);
                                                }
                                                mpm.setPlandetails(subplanlist);
                                                mainplanlist.add(mpm);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }

                                } catch (Exception e) {
                                    // A failure outside the per-category blocks, such as an
                                    // unparsable body or a missing "records", empties the list, so
                                    // no dialog opens.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(DTHActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                mainplanlist.clear();
                                Toast.makeText(DTHActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                            // The progress dialog is dismissed only after parsing, right before
                            // the plan dialog is built.
                            progressDialog3.dismiss();
                            // The plan dialog opens only when at least one category parsed;
                            // otherwise only a log line is written.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog = new Dialog(DTHActivity.this);
                                dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.planlist_maindth);
                                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);

                                TextView textViewcategory = dialog.findViewById(R.id.textViewcategory);
                                TextView textViewplan = dialog.findViewById(R.id.textViewplan);
                                TextView textViewaddon = dialog.findViewById(R.id.textViewaddon);
                                ListView lazyList1 = dialog.findViewById(R.id.lazyList1);
                                // The dialog opens on the first "Plan" category. If only add-ons
                                // parsed, the list starts empty and the category label keeps its
                                // layout text until the add-on tab is tapped.
                                for (int i = 0; i < mainplanlist.size(); i++) {
                                    try {
                                        String cate = mainplanlist.get(i).getCategory();
                                        if (cate.equalsIgnoreCase("Plan")) {
                                            List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                            textViewcategory.setText("Plan");
                                            TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DTHActivity.this, plansub, dialog, dthedtamount1);
                                            lazyList1.setAdapter(adapteroffhtt);
                                            adapteroffhtt.notifyDataSetChanged();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                // Each tab tap builds a new adapter over the chosen category's
                                // rows, and the label shows which category is displayed.
                                textViewplan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            for (int i=0;i<mainplanlist.size();i++)
                                            {
                                                try {
                                                    String cate = mainplanlist.get(i).getCategory();
                                                    if (cate.equalsIgnoreCase("Plan")) {
                                                        List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                        textViewcategory.setText("Plan");
                                                        TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DTHActivity.this, plansub, dialog, dthedtamount1);
                                                        lazyList1.setAdapter(adapteroffhtt);
                                                        adapteroffhtt.notifyDataSetChanged();
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                    }
                                });
                                textViewaddon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            for (int i=0;i<mainplanlist.size();i++)
                                            {
                                                try {
                                                    String cate = mainplanlist.get(i).getCategory();
                                                    if (cate.equalsIgnoreCase("Add-On Pack")) {
                                                        List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                        textViewcategory.setText("Add-On Pack");
                                                        TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DTHActivity.this, plansub, dialog, dthedtamount1);
                                                        lazyList1.setAdapter(adapteroffhtt);
                                                        adapteroffhtt.notifyDataSetChanged();
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                    }
                                });

                                dialog.show();
                            } else {
                                System.out.println("list empty=======");
                            }
                            break;

                    }
                }
            };

        };
        request.start();

    }
    /**
     * Inner, non-static list adapter for plan rows. It holds the plan dialog and the amount field
     * so that tapping a price can close the dialog and fill the amount. Each row shows up to four
     * duration prices.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelPlanSubDTH> detaillist2;
        private EditText amountField;
        private Dialog dialog;
        /**
         * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            public TextView text1month, text3month,text6month,text12month, textplanname, textdesc,textlastupdate;
        }
        /**
         * Keeps the given list directly and reads it on every getCount and getView call. The
         * inflater comes from the activity context passed in.
         */
        public TansAdapterPlanDTH(Context activityContext, List<ModelPlanSubDTH> details, Dialog dialog, EditText amountField) {
            this.context = activityContext;
            this.dialog = dialog;
            this.amountField = amountField;
            this.detaillist2 = details;
            inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }




        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the ModelPlanSubDTH at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            TansAdapterPlanDTH.ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new TansAdapterPlanDTH.ViewHolder();
                holder.text1month = vi.findViewById(R.id.text1month);
                holder.text3month = vi.findViewById(R.id.text3month);
                holder.text6month = vi.findViewById(R.id.text6month);
                holder.text12month = vi.findViewById(R.id.text12month);
                holder.textplanname = vi.findViewById(R.id.textplanname);
                holder.textdesc = vi.findViewById(R.id.textdesc);
                holder.textlastupdate = vi.findViewById(R.id.textlastupdate);
                vi.setTag(holder);
            } else {
                holder = (TansAdapterPlanDTH.ViewHolder) vi.getTag();
            }
            // Each price cell is set visible or gone in both branches. A recycled row may still
            // have a cell hidden from an earlier plan that lacked that duration.
            final ModelPlanSubDTH mlt = detaillist2.get(position);
            String mnt1 = mlt.getMonth1();
            if(mnt1.equalsIgnoreCase("")){
                holder.text1month.setVisibility(View.GONE);
            }
            else{
                holder.text1month.setVisibility(View.VISIBLE);
                // For example, label "1 MONTHS" and price "250" display as "1 MONTHS" with "Rs.
                // 250" on the next line.
                holder.text1month.setText(mnt1+"\nRs. "+ mlt.getMnt1rs());
            }
            String mnt3 = mlt.getMonth3();
            if(mnt3.equalsIgnoreCase("")){
                holder.text3month.setVisibility(View.GONE);
            }
            else{
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(mnt3+"\nRs. "+ mlt.getMnt3rs());
            }
            String mnt6 = mlt.getMonth6();
            if(mnt6.equalsIgnoreCase("")){
                holder.text6month.setVisibility(View.GONE);
            }
            else{
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(mnt6+"\nRs. "+ mlt.getMnt6rs());
            }
            String mnt12 = mlt.getMonth12();
            if(mnt12.equalsIgnoreCase("")){
                holder.text12month.setVisibility(View.GONE);
            }
            else{
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(mnt12+"\nRs. "+ mlt.getMnt12rs());
            }
            // Concatenating with "" turns a null value into the text "null" instead of throwing.
            holder.textplanname.setText(""+ mlt.getPlanname());
            holder.textdesc.setText(""+ mlt.getDesc());
            holder.textlastupdate.setText("Updated On : "+ mlt.getLast_update());
            // Tapping a price closes the plan dialog and writes the price into the amount field,
            // for example "250". That triggers the amount watcher, which hides Amounterror.
            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e)
                    {

                    }
                    String rss = mlt.getMnt1rs().trim();
                    amountField.setText(""+rss);
                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e)
                    {

                    }

                    String rss = mlt.getMnt3rs().trim();
                    amountField.setText(""+rss);
                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e)
                    {

                    }

                    String rss = mlt.getMnt6rs().trim();
                    amountField.setText(""+rss);
                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e)
                    {

                    }

                    String rss = mlt.getMnt12rs().trim();
                    amountField.setText(""+rss);
                }
            });
            return vi;
        }

    }
    /**
     * Fetches subscriber details for the customer-info button and shows them in a full-screen
     * dialog. op is shown next to the returned number.
     */
    protected void getDTHinfo(String url, final String op) {
        progressDialog2 = AppUtilsCommon.showDialogProgressBarNew(this);
        Thread request = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();

            @Override
            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(url);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // The progress dialog is dismissed first, so it closes in every branch
                            // below.
                            progressDialog2.dismiss();
                            if (!resp.equalsIgnoreCase("")) {
                                try
                                {
                                    // A top-level "tel" and a "records" array are expected, and
                                    // only the first record is used. An empty array makes
                                    // getJSONObject(0) throw, which leads to the "Customer Info
                                    // Not Available" toast.
                                    JSONObject j = new JSONObject(resp);
                                    JSONArray ja = j.getJSONArray("records");
                                    JSONObject jo = ja.getJSONObject(0);
                                    String tel1 = j.getString("tel").trim();
                                    String MonthlyRecharge1 = jo.getString("MonthlyRecharge").trim();
                                    String Balance1 = jo.getString("Balance").trim();
                                    String customerName1 = jo.getString("customerName").trim();
                                    String status1 = jo.getString("status").trim();
                                    String NextRechargeDate1 = jo.getString("NextRechargeDate").trim();
                                    String planname1 = jo.getString("planname").trim();
                                    final Dialog dialog = new Dialog(DTHActivity.this);
                                    dialog.getWindow();
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dthcustinfodialog);
                                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    dialog.setCancelable(true);

                                    TextView textdthoperator = dialog.findViewById(R.id.textdthoperator);
                                    TextView textdthcustname = dialog.findViewById(R.id.textdthcustname);
                                    TextView textdthstatus = dialog.findViewById(R.id.textdthstatus);
                                    TextView textdthmonthrech = dialog.findViewById(R.id.textdthmonthrech);
                                    TextView textdthbalance = dialog.findViewById(R.id.textdthbalance);
                                    TextView textdthplan = dialog.findViewById(R.id.textdthplan);
                                    TextView textdthnextrech = dialog.findViewById(R.id.textdthnextrech);
                                    Button textdthcustclose = dialog.findViewById(R.id.textdthcustclose);

                                    textdthoperator.setText(tel1 + " - " + op);
                                    textdthcustname.setText("Name : " + customerName1);
                                    textdthmonthrech.setText("MonthlyRecharge : " + MonthlyRecharge1);
                                    // Every minus sign is removed, so a balance of "-120.50"
                                    // displays as "120.50".
                                    textdthbalance.setText("Balance : " + Balance1.replace("-",""));
                                    textdthplan.setText("Plan Name : " + planname1);
                                    textdthstatus.setText("Status : " + status1);
                                    textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate1);
                                    textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(DTHActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(DTHActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            };

        };
        request.start();
    }

    /**
     * Shows the recharge result in a KAlertDialog with an empty title, whose confirm button only
     * dismisses it.
     */
    private void openResponseDialog(String msg) {

        new KAlertDialog(this)
                .setTitleText("")
                .setContentText(msg)
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                    }
                })
                .show();

        // The fields are cleared as soon as the dialog is shown, not when it is confirmed. The ID
        // watcher then sees length 0 and hides the digit counter.
        et_amount.setText("");
        et_number.setText("");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
