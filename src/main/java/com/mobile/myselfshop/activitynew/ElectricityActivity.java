/*
 * Drives an electricity bill payment screen. It shows the operator passed in by intent and loads
 * recent transactions into a history tab. It can also fetch a customer's bill to pre-fill the name
 * and amount, then submit a bill-pay request built from the form. Most network calls run on plain
 * threads whose Handlers, created while each thread object is built on the UI thread, deliver
 * results back to that thread; the bill fetch uses an AsyncTask instead. dueDate is set only by a
 * successful bill fetch, so the fetch must come before submitting for the date to appear in the
 * request. Two further loaders, getDTHplan and getDTHinfo, fill plan and subscriber-info dialogs
 * through the same thread-and-Handler pattern.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.mobile.myselfshop.model.ModelLastTxn;
import com.mobile.myselfshop.model.ModelPlanMainDTH;
import com.mobile.myselfshop.model.ModelPlanSubDTH;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.service.Download;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener. onClick compares the clicked view by identity against each
 * control wired in initComponent, so any newly wired control needs a matching branch there.
 */
public class ElectricityActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag used by every Log call in this activity.
     */
    String TAG = "PrepaidActivity";
    private Button bt_recharge;
    private RecyclerView recyclerView;
    private TextView tv_operator, tv_billfetch;
    private ImageView iv_oprator, backarrow;
    /**
     * et_customername and et_customernumber are bound to the layout ids et_number1 and
     * et_number11. et_number holds the service number that both bill fetch and submit read.
     */
    private EditText et_number, et_amount, et_customername, et_customernumber, et_number11billunit;
    private TextView MobileNoCount, MobileNoError;
    private TextView OperatorError;
    private TextView Amounterror;
    private RelativeLayout historyView;
    /**
     * Row holding the bill unit input. It is visible only for the single operator name tested in
     * initComponent, which is also the only case where submit requires a bill unit and sends it.
     */
    private RelativeLayout rl_billunit;
    private LinearLayout rechargeView, ll_coming_soon;
    private TextView rechargeViewTab, historyViewTab, tv_browse_plan, tv_roffer_plan;
    /**
     * dueDate starts empty and is set only by a successful bill fetch. Submit embeds it with
     * dashes turned into slashes, so submitting without a fetch sends an empty date segment.
     */
    String flag = "", operatorname = "", operatorimage, dueDate = "";
    /**
     * progressDialog is assigned by both the submit path and DownloaderBillFetch, so a dismiss
     * closes whichever dialog was stored there last. progressDialog2 belongs to getDTHinfo and
     * progressDialog3 to getDTHplan.
     */
    Dialog progressDialog, progressDialog2, progressDialog3;
    /**
     * Backing list for the history RecyclerView. getLast5Trans clears and refills it on the UI
     * thread, then builds a new adapter over it.
     */
    private List<ModelLastTxn> lastlist = new ArrayList<>();
    /**
     * Operator names, matched case-insensitively by operatorIndex against the operator extra.
     * Entry i pairs with opCode[i].
     */
    private String[] op = {"AdaniElectricityMumbaiLimited", "AssamPowerDistributionCompanyLtd", "BangaloreElectricitySupplyCompany", "BharatpurElectricityServicesLtd", "BikanerElectricitySupplyLimited", "BSESRajdhaniPowerLimitedDelhi", "BSESYamunaPowerLimitedDelhi", "CalcuttaElectricitySupplyLtd", "ChamundeshwariElectricitySupplyCorpLtd", "ChhattisgarhStateElectricityBoard", "DakshinGujaratVijCompanyLimited", "DakshinHaryanaBijliVitranNigam", "DamanandDiuElectricityDepartment", "DNHPowerDistributionCompanyLimited", "EasternPowerDistributionCompanyofAndhraPradeshLimited", "GulbargaElectricitySupplyCompanyLimited", "HubliElectricitySupplyCompanyLtd", "JaipurandAjmerViyutVitranNigam", "JodhpurVidyutVitranNigamLtd", "KotaElectricityDistributionLtd", "MadhyaGujaratVijCompanyLimited", "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany", "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany-Rural", "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany-Urban", "MadhyaPradeshPaschimKshetraVidyutVitaran", "MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur", "MpPoorvKshetraVidyutVitaran-Rural", "MpPoorvKshetraVidyutVitaran-Urban", "MSEDCLimited", "NorthBiharPowerDistributionCompanyLtd", "PaschimGujaratVijCompanyLimited", "PunjabStatePowerCorporationLtd", "SouthBiharPowerDistributionCompanyLtd", "SouthernPowerDistributionCompanyLtdofAndhraPradesh", "TamilNaduElectricityBoard", "TataPower–Delhi", "TataPower–Mumbai", "Torrent-Dahej", "TorrentPower-Agra", "TorrentPower-Ahmedabad", "TorrentPower-Bhiwandi", "TorrentPower-Surat", "TripuraStateElectricityCorporationLtd", "UttarakhandPowerCorporationLimited", "UttarGujaratVijCompanyLimited", "UttarHaryanaBijliVitranNigam", "UttarPradeshPowerCorpLtd-RURAL", "UttarPradeshPowerCorpLtd-URBAN", "WestBengalStateElectricity"};

    /**
     * Short codes sent to the bill fetch service, parallel to op. Both arrays hold 49 entries and
     * must be edited together, because the lookup works purely by position. Some codes repeat, so
     * several names map to the same code.
     */
    private String[] opCode = {"AEML", "NRAPDR", "BESCOM", "KEDL", "KEDL", "BSESR", "BSESY", "CESC", "CESCOM", "CSPDCL", "DGVCL", "DHBVN", "DNDE", "DNHPDCL", "APEPDCL", "GESCOM", "HESCOM", "JVVNL", "JDVVNL", "KEDL", "MGVCL", "MPPKVVCLMU", "MPPKVVCLMR", "MPPKVVCLMU", "MPPKVVCL", "MPPKVVCLPUU", "MPPKVVCLPUR", "MPPKVVCLPUU", "MSEDCL", "NBPDCL", "PGVCL", "PSPCL", "SBPDCL", "APSPDCL", "TNEB", "TATA", "TATA", "TORRENTDAHEJ", "TORRENTAGRA", "TORRENTAHME", "TORRENTBHIVA", "TORRENTSURAT", "TSECL", "UPCL", "UGVCL", "UHBVN", "UPPCLR", "UPPCL", "WBSEEDCL"};

    /**
     * Reads the launch extras before building the UI, because initComponent uses operatorname and
     * operatorimage right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id that initComponent looks up; a missing id returns null and
        // fails at first use.
        setContentView(R.layout.activity_electricity);
        try {
            flag = getIntent().getStringExtra("flag");
            operatorname = getIntent().getStringExtra("operator");
            operatorimage = getIntent().getStringExtra("operatorimage");
        } catch (Exception e) {
        }
        // All view binding and the first network call happen here, once per activity creation.
        initComponent();

    }

    /**
     * Binds views, shows the operator logo and name, toggles the bill unit row, wires listeners,
     * and loads history only when the network check passes. Without a connection the history list
     * stays empty and only a toast appears.
     */
    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        iv_oprator = findViewById(R.id.opImage);
        backarrow = findViewById(R.id.backarrow);
        et_number = findViewById(R.id.et_number);
        et_customername = findViewById(R.id.et_number1);
        et_customernumber = findViewById(R.id.et_number11);
        et_number11billunit = findViewById(R.id.et_number11billunit);
        et_amount = findViewById(R.id.et_amount);
        tv_operator = findViewById(R.id.title);
        tv_billfetch = findViewById(R.id.tv_billfetch);
        MobileNoCount = findViewById(R.id.MobileNoCount);
        MobileNoError = findViewById(R.id.MobileNoError);
        OperatorError = findViewById(R.id.OperatorError);
        Amounterror = findViewById(R.id.Amounterror);
        bt_recharge = findViewById(R.id.bt_recharge);
        historyView = findViewById(R.id.historyView);
        rl_billunit = findViewById(R.id.rl_billunit);
        rechargeView = findViewById(R.id.rechargeView);
        ll_coming_soon = findViewById(R.id.ll_coming_soon);
        rechargeViewTab = findViewById(R.id.rechargeViewTab);
        historyViewTab = findViewById(R.id.historyViewTab);
        tv_browse_plan = findViewById(R.id.tv_browse_plan);
        tv_roffer_plan = findViewById(R.id.tv_roffer_plan);
        // Picasso loads the logo asynchronously from operatorimage into the operator image view,
        // so the image may appear after the rest of the screen.
        Picasso.with(this).load(operatorimage).into(iv_oprator);
        tv_operator.setText(operatorname);
        // The bill unit row is shown for exactly one operator name. The same comparison in onClick
        // decides whether a bill unit is required and how the request message is built, so the
        // three checks must stay in step.
        if (operatorname.equalsIgnoreCase("MSEDCLimited")) {
            rl_billunit.setVisibility(View.VISIBLE);
        } else {
            rl_billunit.setVisibility(View.GONE);
        }
        // Only the after-change hook does work.
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the amount error once any text exists; nothing here shows it again when
                // the field is emptied.
                if (editable.length() > 0)
                    Amounterror.setVisibility(View.GONE);
            }
        });
        // Every listener is this activity, and onClick tells the views apart by reference.
        bt_recharge.setOnClickListener(this);
        backarrow.setOnClickListener(this);
        rechargeViewTab.setOnClickListener(this);
        historyViewTab.setOnClickListener(this);
        tv_browse_plan.setOnClickListener(this);
        tv_roffer_plan.setOnClickListener(this);
        tv_billfetch.setOnClickListener(this);
        // History is loaded only when a connection is reported; the form stays usable either way.
        if (!Apputils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            getLast5Trans();
        }


    }

    /**
     * Fills the Apputils.LastTrans_Url template with the stored credentials and device id, fetches
     * it on a worker thread, and parses the JSON array reply into lastlist on the UI thread. The
     * server decides how many transactions come back; the parser takes every element it can read.
     */
    private void getLast5Trans() {
        String parameters = (new String(Apputils.LastTrans_Url));
        // Each value is URL-encoded before substitution. The encoder percent-escapes '$' and '\\',
        // so replaceAll never treats the replacement text as group references or escapes.
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
        // Captured as a final local so the anonymous thread can read it.
        final String urllogin = parameters;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The response travels in the Message bundle under "text". If any exception
                // occurs, the bundle carries the empty string, which the handler treats as a
                // connection failure.
                Message grpresp = Message.obtain();
                // what = 2 is the only code the handler's switch acts on.
                grpresp.what = 2;
                String grptext = "";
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
                // Posts the result to the handler, which runs on the UI thread and can therefore
                // touch views.
                grpmessageHandler2.sendMessage(grpresp);
            }

            // This anonymous Thread's field initialisers run while getLast5Trans constructs it on
            // the UI thread. The no-argument Handler therefore binds to the main Looper, not to
            // the worker.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // Cleared first, so a repeated load replaces the list rather than
                            // appending to it.
                            lastlist.clear();
                            String res = grpmsg2.getData().getString("text");
                            res = res.trim();
                            System.out.println("Response = " + res);
                            // An empty body means the request failed or returned nothing, and a
                            // toast reports a connection error.
                            if (res != null && !res.equals("")) {

                                try {
                                    // Expects a top-level array of transaction objects. Every key
                                    // below is read with getString, which throws when the key is
                                    // absent, so an incomplete element ends parsing in the empty
                                    // catch while the elements before it stay in the list.
                                    JSONArray ja = new JSONArray(res);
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
                                        // One model object per array element, in server order,
                                        // which is the order the adapter displays.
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
                                Toast.makeText(ElectricityActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }
                            // The placeholder view is hidden once any transaction is present;
                            // nothing in this class makes it visible again.
                            if (lastlist.size() > 0) {
                                ll_coming_soon.setVisibility(View.GONE);
                            }

                            // A fresh layout manager and adapter are attached on each load, so no
                            // notify call is needed after the list changes.
                            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                            recyclerView.setAdapter(new TransactionAdapter(ElectricityActivity.this, lastlist));

                            break;
                    }
                }
            };
        };
        thread.start();
    }

    /**
     * Each branch compares the clicked view by reference. The branches are separate ifs, but any
     * given view matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        // The two tab branches mirror each other: one container becomes visible, the other is
        // hidden, and the accent colour moves to the active tab.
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
        // Closes the screen without touching any request still in flight.
        if (view == backarrow) {
            finish();
        }
        // Bill fetch needs the service number and the operator's short code. Its result arrives in
        // DownloaderBillFetch.onPostExecute, which also sets dueDate and the amount.
        if (view == tv_billfetch) {
            final String sernumber = et_number.getText().toString();
            String shortcode = "";

            // Values of three characters or fewer are rejected; a four-character value such as
            // 1234 passes. No digit check is made.
            if (sernumber.length() <= 3) {
                Toast.makeText(this, "Enter Valid Service Number", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // operatorIndex returns -1 when the name is not in op. Indexing opCode with -1
                // throws ArrayIndexOutOfBoundsException, which the catch logs and turns into a
                // toast.
                int index = operatorIndex(operatorname);
                Log.e(TAG, "index   " + String.valueOf(index));
                shortcode = opCode[index];

            } catch (Exception e) {
                Log.e(TAG, "th   " + e);

                Toast.makeText(this, "Bill Fetch Service not available. ", Toast.LENGTH_SHORT).show();
            }


            // The template carries a <mobi> placeholder for the service number and an <optr>
            // placeholder for the operator short code.
            String urloperator2billfetch = new String("http://plan-api.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>");
            // Both values are URL-encoded before substitution, as in getLast5Trans.
            urloperator2billfetch = urloperator2billfetch.replaceAll("<optr>", URLEncoder.encode(shortcode));
            urloperator2billfetch = urloperator2billfetch.replaceAll("<mobi>", URLEncoder.encode(sernumber));

            Log.e(TAG, "urloperator2billfetch  " + urloperator2billfetch);

            // The AsyncTask runs the download off the UI thread and hands the body to
            // onPostExecute on it.
            ElectricityActivity.DownloaderBillFetch task2 = new ElectricityActivity.DownloaderBillFetch();
            task2.execute(urloperator2billfetch);


        }
        // Validates the form in a fixed order and stops at the first failure with a toast. The
        // checks are a service number longer than three characters, a customer name longer than
        // three after spaces become underscores, a mobile number of exactly ten characters, a bill
        // unit for the one operator that needs it, and a non-blank amount.
        if (view == bt_recharge) {
            String sernumber = et_number.getText().toString();
            String amt = et_amount.getText().toString().trim();
            String mobilenumber = et_customernumber.getText().toString().trim();
            // Spaces become underscores because the name is packed into a dash-separated message.
            // A name like "Test User" becomes "Test_User", which counts as nine characters.
            String cusname = et_customername.getText().toString().replace(" ", "_");
            if (sernumber.length() <= 3) {
                Toast.makeText(this, "Enter Valid Service Number", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cusname.length() <= 3) {
                Toast.makeText(this, "Enter Valid Customer Name", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked; any ten characters pass.
            if (mobilenumber.length() != 10) {
                Toast.makeText(this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same operator-name test that showed the bill unit row in initComponent.
            if (operatorname.equalsIgnoreCase("MSEDCLimited")) {
                if (et_number11billunit.getText().length() == 0) {
                    Toast.makeText(this, "Enter Valid Bill Unit", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The amount was trimmed above, so whitespace alone counts as empty.
            if (amt.length() <= 0) {
                Toast.makeText(this, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds the account reference sent as <rmob>. With name Test_User, number 12345, no
            // fetched due date and mobile 9000000000, the non-bill-unit form gives
            // Test_User-12345-_BillPay-NA-9000000000. The bill-unit form puts the unit where NA
            // is.
            String message = "";
            if (operatorname.equalsIgnoreCase("MSEDCLimited")) {
                // Dashes inside dueDate become slashes, so dashes remain only as field separators.
                // The bill unit text is sent untrimmed.
                message = cusname + "-" + sernumber + "-" + dueDate.replace("-", "/") + "_BillPay-" + et_number11billunit.getText().toString() + "-" + mobilenumber;
            } else {
                message = cusname + "-" + sernumber + "-" + dueDate.replace("-", "/") + "_BillPay-NA-" + mobilenumber;
            }
            // Fills Apputils.RECHARGE_Url with the credentials and device id as in getLast5Trans,
            // request type BP, the amount, the packed message and circle All.
            String parameters = (new String(Apputils.RECHARGE_Url));
            parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
            parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
            parameters = parameters.replaceAll("<rtyp>", URLEncoder.encode("BP"));
            // The full operator name goes here, not the opCode short code that bill fetch uses.
            parameters = parameters.replaceAll("<opt>", URLEncoder.encode(operatorname));
            parameters = parameters.replaceAll("<amt>", URLEncoder.encode(amt));
            parameters = parameters.replaceAll("<rmob>", URLEncoder.encode(message));
            parameters = parameters.replaceAll("<cir>", URLEncoder.encode("All"));
            parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
            final String urllogin = parameters;
            // Shown before the thread starts and dismissed by the handler once a reply arrives.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    String grptext = "";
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

                // Bound to the main Looper for the same reason as the handler in getLast5Trans.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {

                        super.handleMessage(grpmsg2);
                        switch (grpmsg2.what) {
                            case 2:
                                // The reply may arrive after the activity is destroyed. Skipping
                                // in that case avoids dismissing a dialog or opening a new one on
                                // a window that no longer exists.
                                if (isDestroyed()) break;
                                progressDialog.dismiss();
                                String res = grpmsg2.getData().getString("text");
                                res = res.trim();
                                System.out.println("Response = " + res);
                                if (res != null && !res.equals("")) {
                                    // Wrapping in brackets lets a single JSON object parse as a
                                    // one-element array. If several objects come back, the last
                                    // Message wins.
                                    res = "[" + res + "]";
                                    String Message = "";
                                    try {
                                        JSONArray ja = new JSONArray(res);
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            String Status = jo.getString("Status").trim();
                                            Message = jo.getString("Message").trim();
                                        }
                                    } catch (Exception e) {
                                        // A parse failure puts the exception text into Message, so
                                        // any non-empty reply still opens the response dialog.
                                        Message = e.getMessage();
                                    }
                                    Log.e(TAG, "Message  " + Message);
                                    // The response dialog also clears the amount and service
                                    // number.
                                    openResponseDialog(Message);
                                } else {
                                    Toast.makeText(ElectricityActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                };
            };
            // The form is cleared right after the thread starts, without waiting for the reply, so
            // it ends up empty whether or not the request succeeds.
            thread.start();
            et_customernumber.setText("");

            et_customername.setText("");

            et_amount.setText("");
            // setFocusableInTouchMode(true) also makes the view focusable, so the amount becomes
            // editable again after a bill fetch locked it.
            et_amount.setFocusableInTouchMode(true);
            et_number.setText("");
        }
    }

    /**
     * Fetches plan data from url on a worker thread. On the UI thread it parses the data into Plan
     * and Add-On Pack groups and shows them in a full-screen dialog, where choosing a price writes
     * it into dthedtamount1. The body is kept in this thread's resp field, and the Message bundle
     * always carries an empty string, so the handler reads resp directly after the worker has sent
     * the message.
     */
    protected void getDTHplan(final String url, final EditText dthedtamount1) {

        progressDialog3 = AppUtilsCommon.showDialogProgressBarNew(this);
        Thread thread2 = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();

            @Override
            public void run() {
                try {
                    // Set inside the try, but before the call that can throw, so the handler's
                    // case 2 runs on failure too, with resp reset to empty.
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

            // Created during construction on the calling thread, so callers must invoke getDTHplan
            // from the UI thread for the handler to run there.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            final List<ModelPlanMainDTH> mainplanlist = new ArrayList<>();
                            try {
                                // An empty resp, from a failed request or an empty body, leads
                                // straight to the Plan Not Available toast.
                                if (!resp.equalsIgnoreCase("")) {
                                    JSONObject root = new JSONObject(resp);
                                    // records is read as text and wrapped in brackets, so a single
                                    // records object becomes a one-element array. Each element may
                                    // carry a Plan array and an Add-On Pack array, both stored as
                                    // JSON text and parsed again.
                                    String plans = root.getString("records");
                                    String plansDetails = "[" + plans + "]";
                                    System.out.println("plansDetails==" + plansDetails);
                                    JSONArray array = new JSONArray(plansDetails);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jo = array.getJSONObject(i);
                                        String rsKey = "rs";
                                        // Each group has its own try. A record missing the Plan
                                        // key still yields its Add-On Pack group, while a failure
                                        // partway through an entry drops that whole group for this
                                        // record.
                                        try {
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                            String FULLTT = jo.getString("Plan");
                                            System.out.println("" + i + "==Plan==" + FULLTT);
                                            ModelPlanMainDTH mpm = new ModelPlanMainDTH();
                                            mpm.setCategory("Plan");
                                            JSONArray ja2 = new JSONArray(FULLTT);
                                            for (int ia = 0; ia < ja2.length(); ia++) {
                                                ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                JSONObject jo2 = ja2.getJSONObject(ia);
                                                String rs = jo2.getString(rsKey).trim();
                                                // rs is itself a JSON object keyed by period, and
                                                // each period gets its own try, so an absent key
                                                // blanks only that period. For example, rs {"1
                                                // MONTHS":"200","1 YEAR":"2000"} sets month1 and
                                                // month12 and leaves month3 and month6 empty.
                                                JSONObject ja2rs = new JSONObject(rs);
                                                try {
                                                    String Monthhs1 = "1 MONTHS";
                                                    String mnt1rs = ja2rs.getString(Monthhs1).trim();
                                                    mps.setMonth1(Monthhs1);
                                                    mps.setMnt1rs(mnt1rs);
                                                } catch (Exception e) {
                                                    // An empty label and price mark the period as
                                                    // absent; TansAdapterPlanDTH hides the tile when the
                                                    // label is empty.
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String Monthhs3 = "3 MONTHS";
                                                    String mnt3rs = ja2rs.getString(Monthhs3).trim();
                                                    mps.setMonth3(Monthhs3);
                                                    mps.setMnt3rs(mnt3rs);
                                                } catch (Exception e) {
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }
                                                try {
                                                    String Monthhs6 = "6 MONTHS";
                                                    String mnt6rs = ja2rs.getString(Monthhs6).trim();
                                                    mps.setMonth6(Monthhs6);
                                                    mps.setMnt6rs(mnt6rs);
                                                } catch (Exception e) {
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String Monthhs12 = "1 YEAR";
                                                    String mnt12rs = ja2rs.getString(Monthhs12).trim();
                                                    mps.setMonth12(Monthhs12);
                                                    mps.setMnt12rs(mnt12rs);
                                                } catch (Exception e) {
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }
                                                // desc, plan_name and last_update are required. A
                                                // missing one throws out of the group's try, so the
                                                // group is not added.
                                                String desc = jo2.getString("desc").trim();
                                                String plan_name = jo2.getString("plan_name").trim();
                                                String last_update = jo2.getString("last_update").trim();
                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);
                                                subplanlist.add(mps);
                                            }
                                            // A group is added only after all of its entries have
                                            // parsed, so a partly parsed group never reaches the
                                            // dialog.
                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Same parsing as the Plan block, keyed by Add-On Pack and
                                        // tagged with that category.
                                        try {
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                            String FULLTT = jo.getString("Add-On Pack");
                                            System.out.println("" + i + "==Add-On Pack==" + FULLTT);
                                            ModelPlanMainDTH mpm = new ModelPlanMainDTH();
                                            mpm.setCategory("Add-On Pack");
                                            JSONArray ja2 = new JSONArray(FULLTT);
                                            for (int ia = 0; ia < ja2.length(); ia++) {
                                                ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                JSONObject jo2 = ja2.getJSONObject(ia);
                                                String rs = jo2.getString(rsKey).trim();
                                                JSONObject ja2rs = new JSONObject(rs);
                                                try {
                                                    String Monthhs1 = "1 MONTHS";
                                                    String mnt1rs = ja2rs.getString(Monthhs1).trim();
                                                    mps.setMonth1(Monthhs1);
                                                    mps.setMnt1rs(mnt1rs);
                                                } catch (Exception e) {
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String Monthhs3 = "3 MONTHS";
                                                    String mnt3rs = ja2rs.getString(Monthhs3).trim();
                                                    mps.setMonth3(Monthhs3);
                                                    mps.setMnt3rs(mnt3rs);
                                                } catch (Exception e) {
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }
                                                try {
                                                    String Monthhs6 = "6 MONTHS";
                                                    String mnt6rs = ja2rs.getString(Monthhs6).trim();
                                                    mps.setMonth6(Monthhs6);
                                                    mps.setMnt6rs(mnt6rs);
                                                } catch (Exception e) {
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String Monthhs12 = "1 YEAR";
                                                    String mnt12rs = ja2rs.getString(Monthhs12).trim();
                                                    mps.setMonth12(Monthhs12);
                                                    mps.setMnt12rs(mnt12rs);
                                                } catch (Exception e) {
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

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Empties the list so the size check below opens no dialog.
                                    mainplanlist.clear();
                                    Toast.makeText(ElectricityActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                mainplanlist.clear();
                                e.printStackTrace();
                                Toast.makeText(ElectricityActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                            // The spinner is dismissed before deciding on the dialog, in both the
                            // success and failure cases.
                            progressDialog3.dismiss();
                            // A dialog opens only when at least one group was built. When parsing
                            // succeeds but builds no group, only a console line is printed and the
                            // user sees nothing.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog = new Dialog(ElectricityActivity.this);
                                Window window = dialog.getWindow();
                                // requestFeature must run before setContentView, otherwise the
                                // window throws.
                                window.requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.planlist_maindth);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);
                                TextView textViewcategory = dialog.findViewById(R.id.textViewcategory);
                                TextView textViewplan = dialog.findViewById(R.id.textViewplan);
                                TextView textViewaddon = dialog.findViewById(R.id.textViewaddon);
                                ListView lazyList1 = dialog.findViewById(R.id.lazyList1);
                                // The dialog opens on the first group tagged Plan. Only one group
                                // per category is ever shown, the first one found, even when
                                // several records produce groups in that category.
                                try {
                                    for (int m1 = 0; m1 < mainplanlist.size(); m1++) {
                                        String cate = mainplanlist.get(m1).getCategory();
                                        if (cate.equalsIgnoreCase("Plan")) {
                                            List<ModelPlanSubDTH> plansub = mainplanlist.get(m1).getPlandetails();
                                            textViewcategory.setText("Plan");
                                            // Each adapter gets the dialog and the target amount
                                            // field so a tap can close one and fill the other.
                                            TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(ElectricityActivity.this, plansub, dialog, dthedtamount1);
                                            lazyList1.setAdapter(adapteroffhtt);
                                            adapteroffhtt.notifyDataSetChanged();
                                            break;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The tab handlers find the first group of their category and
                                // attach a new adapter bound to the same dialog and amount field;
                                // a category with no group leaves the list unchanged.
                                textViewplan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            for (int m1 = 0; m1 < mainplanlist.size(); m1++) {
                                                String cate = mainplanlist.get(m1).getCategory();
                                                if (cate.equalsIgnoreCase("Plan")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(m1).getPlandetails();
                                                    textViewcategory.setText("Plan");
                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(ElectricityActivity.this, plansub, dialog, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                textViewaddon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            for (int m1 = 0; m1 < mainplanlist.size(); m1++) {
                                                String cate = mainplanlist.get(m1).getCategory();
                                                if (cate.equalsIgnoreCase("Add-On Pack")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(m1).getPlandetails();
                                                    textViewcategory.setText("Add-On Pack");
                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(ElectricityActivity.this, plansub, dialog, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Shown only after the first list is attached, so the dialog never
                                // opens empty.
                                dialog.show();
                            } else {
                                System.out.println("list empty=======");
                            }
                            break;
                    }
                }
            };

        };
        thread2.start();
    }

    /**
     * Linear, case-insensitive search of op that returns -1 when nothing matches. The loop does
     * not break, so if names were ever duplicated the last match would win. For example, a name
     * equal to op[2] in any letter case returns 2 and selects opCode[2].
     */
    private int operatorIndex(String opname) {
        int op_index = -1;
        for (int i = 0; i < op.length; i++) {

            if (opname.equalsIgnoreCase(op[i])) {
                op_index = i;
            }
        }
        return op_index;
    }

    /**
     * Feeds plan rows to the dialog's ListView. Each row shows up to four period tiles, and
     * tapping one dismisses the dialog and copies that period's price into amountField. It keeps
     * the list it is given by reference.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {
        private Context context;
        private Dialog dialog;
        private EditText amountField;
        private List<ModelPlanSubDTH> detaillist2;
        private LayoutInflater inflater;

        /**
         * The inflater is taken from the given context, which must be able to supply layout
         * inflation for dthplanrow.
         */
        public TansAdapterPlanDTH(Context context, List<ModelPlanSubDTH> detaillist, Dialog dialog, EditText amountField) {
            this.context = context;
            this.dialog = dialog;
            this.amountField = amountField;
            this.detaillist2 = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One row per plan entry in the group.
         */
        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder tag. A recycled row keeps its old visibility,
         * text and listeners, so every tile's visibility, text and listener is set again on each
         * bind and nothing carries over from the previous plan.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new ViewHolder();
                holder.text1month = vi.findViewById(R.id.text1month);
                holder.text3month = vi.findViewById(R.id.text3month);
                holder.text6month = vi.findViewById(R.id.text6month);
                holder.text12month = vi.findViewById(R.id.text12month);
                holder.textplanname = vi.findViewById(R.id.textplanname);
                holder.textdesc = vi.findViewById(R.id.textdesc);
                holder.textlastupdate = vi.findViewById(R.id.textlastupdate);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            final ModelPlanSubDTH mlt = detaillist2.get(position);
            String mnt1 = mlt.getMonth1();
            // An empty label means the parser found no price for this period, and the tile is
            // hidden.
            if (mnt1.equalsIgnoreCase("")) {
                holder.text1month.setVisibility(View.GONE);
            } else {
                holder.text1month.setVisibility(View.VISIBLE);
                // Tile text is the label, a newline, then the price, for example 1 MONTHS followed
                // by Rs. 200.
                holder.text1month.setText(mnt1 + "\nRs. " + mlt.getMnt1rs());
            }
            String mnt3 = mlt.getMonth3();
            if (mnt3.equalsIgnoreCase("")) {
                holder.text3month.setVisibility(View.GONE);
            } else {
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(mnt3 + "\nRs. " + mlt.getMnt3rs());
            }
            String mnt6 = mlt.getMonth6();
            if (mnt6.equalsIgnoreCase("")) {
                holder.text6month.setVisibility(View.GONE);
            } else {
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(mnt6 + "\nRs. " + mlt.getMnt6rs());
            }
            String mnt12 = mlt.getMonth12();
            if (mnt12.equalsIgnoreCase("")) {
                holder.text12month.setVisibility(View.GONE);
            } else {
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(mnt12 + "\nRs. " + mlt.getMnt12rs());
            }
            // The empty-string prefix turns a null field into the text "null" instead of passing
            // null to setText.
            holder.textplanname.setText("" + mlt.getPlanname());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());
            // Listeners capture this row's mlt, so a tap always uses the plan bound now. dismiss
            // is wrapped in a try, and the trimmed price replaces whatever is in the amount field.
            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    String rss = mlt.getMnt1rs().trim();
                    amountField.setText("" + rss);
                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    String rss = mlt.getMnt3rs().trim();
                    amountField.setText("" + rss);
                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    String rss = mlt.getMnt6rs().trim();
                    amountField.setText("" + rss);
                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    String rss = mlt.getMnt12rs().trim();
                    amountField.setText("" + rss);
                }
            });
            return vi;
        }

        /**
         * Caches the row's views in its tag, so getView does not repeat findViewById on recycled
         * rows.
         */
        public class ViewHolder {
            public TextView text12month;
            public TextView text1month;
            public TextView text3month;
            public TextView text6month;
            public TextView textdesc;
            public TextView textlastupdate;
            public TextView textplanname;
        }

    }

    /**
     * Fetches subscriber details from url on a worker thread and shows them in a dialog headed by
     * the returned id and op. As in getDTHplan, the body travels in the resp field rather than in
     * the message bundle.
     */
    protected void getDTHinfo(final String url, final String op) {
        progressDialog2 = AppUtilsCommon.showDialogProgressBarNew(this);
        Thread thread2 = new Thread() {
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

            // Bound to the caller's Looper at construction, so callers must invoke getDTHinfo from
            // the UI thread.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // Dismissed before parsing, so the spinner closes on every outcome.
                            progressDialog2.dismiss();
                            // The reply must hold a DATA object with VC, Monthly, Balance, Name,
                            // Next Recharge Date and Plan. Any missing key lands in the catch and
                            // produces the same toast as an empty reply.
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    JSONObject ja = new JSONObject(resp);
                                    JSONObject jo = ja.getJSONObject("DATA");
                                    String tel1 = jo.getString("VC").trim();
                                    String MonthlyRecharge1 = jo.getString("Monthly").trim();
                                    String Balance1 = jo.getString("Balance").trim();
                                    String customerName1 = jo.getString("Name").trim();
                                    String NextRechargeDate1 = jo.getString("Next Recharge Date").trim();
                                    String planname1 = jo.getString("Plan").trim();
                                    final Dialog dialog = new Dialog(ElectricityActivity.this);
                                    Window window = dialog.getWindow();
                                    // Must precede setContentView, as in the plan dialog.
                                    window.requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dthcustinfodialog);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
                                    // Every dash is removed from the balance, so -150 shows as
                                    // 150.
                                    textdthbalance.setText("Balance : " + Balance1.replace("-", ""));
                                    textdthplan.setText("Plan Name : " + planname1);
                                    textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate1);
                                    // The close button is the only control that acts; the dialog
                                    // is also cancelable by back or outside touch.
                                    textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(ElectricityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(ElectricityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            };

        };
        thread2.start();
    }

    /**
     * Shows the server's message in an alert whose confirm button dismisses it with animation,
     * then clears the amount and service number again. The customer fields were already cleared at
     * submit.
     */
    private void openResponseDialog(String message) {
        new KAlertDialog(this)
                .setTitleText("")
                .setContentText(message)
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
        et_amount.setText("");
        et_number.setText("");
    }

    /**
     * super.onBackPressed finishes the activity by default; calling finish again on a finishing
     * activity has no further effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs the bill fetch. It shows the shared progressDialog, downloads the URL with
     * Download.getText in the background, and back on the UI thread parses the bill, shows it in a
     * dialog, stores dueDate, and pre-fills the name and amount.
     */
    class DownloaderBillFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Assigns the shared progressDialog field, replacing any dialog the submit path stored
            // there.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(ElectricityActivity.this);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;

            // Only the first URL argument is used; execute is called with exactly one.
            result = Download.getText(arg0[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String resp) {

            // Dismissed before parsing, so the spinner closes on every outcome.
            progressDialog.dismiss();

            // An empty body shows the not-available toast without touching the form.
            if (!resp.equalsIgnoreCase("")) {
                try {
                    // Reads tel, operator and the records array from the top level and takes
                    // records[0] before checking status. An empty records array therefore throws
                    // into the catch and shows the not-available toast even when status is 1.
                    JSONObject ja = new JSONObject(resp);
                    String tel1 = ja.getString("tel").trim();
                    String operator1 = ja.getString("operator").trim();
                    JSONArray jaar = ja.getJSONArray("records");
                    JSONObject jo = jaar.getJSONObject(0);
                    String status1 = ja.getString("status").trim();
                    // Only status "1" counts as a fetched bill. Any other value shows the toast
                    // and leaves dueDate and the form unchanged.
                    if (status1.equalsIgnoreCase("1")) {

                        String billAmount = jo.getString("Billamount").trim();
                        String customerName1 = jo.getString("CustomerName").trim();
                        // Stored in the field so a later submit can embed it in the bill-pay
                        // message.
                        dueDate = jo.getString("Duedate").trim();
                        String billDate = jo.getString("Billdate").trim();
                        final Dialog dialog = new Dialog(ElectricityActivity.this);
                        Window window = dialog.getWindow();
                        window.requestFeature(Window.FEATURE_NO_TITLE);
                        // This layout reuses the subscriber-info view ids, with the title, status
                        // and last line set for a bill.
                        dialog.setContentView(R.layout.dthcustinfodialogeee);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.setCancelable(true);

                        TextView textcustinfottl = dialog.findViewById(R.id.textcustinfottl);
                        TextView textdthoperator = dialog.findViewById(R.id.textdthoperator);
                        TextView textdthcustname = dialog.findViewById(R.id.textdthcustname);
                        TextView textdthstatus = dialog.findViewById(R.id.textdthstatus);
                        TextView textdthmonthrech = dialog.findViewById(R.id.textdthmonthrech);
                        TextView textdthbalance = dialog.findViewById(R.id.textdthbalance);
                        TextView textdthplan = dialog.findViewById(R.id.textdthplan);
                        TextView textdthnextrech = dialog.findViewById(R.id.textdthnextrech);
                        Button textdthcustclose = dialog.findViewById(R.id.textdthcustclose);
                        textcustinfottl.setText("Electricity Customer Info");
                        textdthoperator.setText(tel1 + " - " + operator1);
                        textdthcustname.setText("Name : " + customerName1);
                        textdthstatus.setText("");
                        textdthmonthrech.setText("Bill Amount : " + billAmount.replace("\\u00a0", "").trim());
                        System.out.println("text==" + billAmount.replace("\\u00a0", "").trim());
                        textdthbalance.setText("Bill Date : " + billDate);
                        textdthplan.setText("Due Date : " + dueDate);
                        textdthnextrech.setText("");
                        // The amount set here is overwritten in both outcomes below: by the parsed
                        // amount on success, or by an empty string on failure.
                        et_amount.setText("" + customerName1.trim());
                        et_customername.setText("" + customerName1.trim());
                        // Reduces the bill text to a plain number. Spaces, commas and the Rs.
                        // prefix are removed, then the regex strips leading and trailing
                        // horizontal whitespace, which in Java's \h includes the no-break space.
                        // For example, "Rs. 1,234.50" becomes 1234.50.
                        String amtwithdot = "" + billAmount.replace("\\u00a0", "").replace(" ", "").replace(",", "").replace("Rs.", "").trim().replaceAll("(^\\h*)|(\\h*$)", "");
                        try {
                            // Rounds up to a whole unit, so 1234.50 becomes 1235 and 99.01 becomes
                            // 100.
                            double roundedUp = Math.ceil(Double.parseDouble(amtwithdot));
                            int amount = (int) roundedUp;
                            et_amount.setText("" + amount);
                            et_amount.setVisibility(View.VISIBLE);
                            // Locks the fetched amount against editing until submit restores touch
                            // focus.
                            et_amount.setFocusable(false);
                        } catch (Exception e) {
                            // An amount that does not parse leaves the field empty and does not
                            // change its focus state.
                            et_amount.setText("");
                            et_amount.setVisibility(View.VISIBLE);
                        }
                        System.out.println("amttext==" + amtwithdot);
                        textdthcustclose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // Reached when status is not "1"; dueDate keeps any value from an earlier
                        // successful fetch.
                        Toast.makeText(ElectricityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ElectricityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ElectricityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
            }

        }
    }
}
