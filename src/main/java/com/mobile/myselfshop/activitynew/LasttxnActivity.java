/*
 * Shows the signed-in user's recent recharge transactions and fetches transactions for a start and
 * end date the user picks. It also lets the user file a complaint against a successful
 * transaction. onCreate wires the views and, when the network is up, loads the undated default
 * list; the clear button repeats that load and the submit button fetches the dated list. Both
 * fetches run the request on a background thread, then refill the shared lastlist on the UI thread
 * from a JSON array and bind a fresh TansAdapter to the ListView. The adapter renders each
 * ModelLastTxn and opens a complaint dialog that posts through SendComplain, which shares the
 * progressDialog field with the fetches.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ModelLastTxn;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request URL here is built from an Apputils template by putting the stored username,
 * password and device identifier in place of the <mob>, <pass> and <imei> markers, then any
 * screen-specific markers.
 */
public class LasttxnActivity extends Activity {
    private  ListView ListViewlast;
    private ImageView backarrow;
    private EditText edtStartDT, edtEndDT;
    /**
     * Seeded with today's date in onCreate and overwritten by datePickerListener1, so the start
     * picker reopens on the last date chosen.
     */
    private int mYear1, mMonth1, mDay1;  // For Set the Dialog start.
    private int mYear2, mMonth2, mDay2; // For Set the Dialog end.
    /**
     * Zero-padded day strings indexed by day minus one, so day 7 maps to arrDay[6], which is "07".
     */
    private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31" };
    /**
     * Zero-padded month strings indexed directly by Calendar's 0-based month, so month 0 gives
     * "01" and month 11 gives "12".
     */
    private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12" };
    private Button btnSubmit, btnClear;
    /**
     * Holds the rows from the latest fetch; each fetch clears and refills it, and every
     * TansAdapter built in this class wraps this same list object.
     */
    private List<ModelLastTxn> lastlist = new ArrayList<ModelLastTxn>();
    /**
     * Parallel to allProviderArrayImages: both have 19 entries, and the name at index j selects
     * the drawable at index j in TansAdapter.getView.
     */
    private final String[] allProviderArray = {"Vodafone", "Idea", "Airtel", "Reliance", "Aircel",
            "Docomo", "BSNL", "MTS", "Telenor", "TataIndicom", "RelianceJio", "MTNL", "AirtelDTH",
            "DishTV", "RelianceBigTv", "SunTV", "TataSky", "VideoconD2H", "All"};
    private final Integer[] allProviderArrayImages = {R.drawable.vodafon_rgh, R.drawable.idea_logo,
            R.drawable.airtel_rgh, R.drawable.reliancegsm_rgh, R.drawable.aircel_rgh, R.drawable.tatadocomo_rgh,
            R.drawable.bsnl_rgh, R.drawable.mts_india, R.drawable.telenor, R.drawable.tataindicom_logo,
            R.drawable.rel_jio, R.drawable.mtnl_logo, R.drawable.airtel_dth, R.drawable.dishtv_dth,
            R.drawable.bigtv_dth, R.drawable.sun_dth, R.drawable.tatasky_dth, R.drawable.videocon_dth, R.drawable.vodafon_rgh};
    private String TAG = "LasttxnActivity";
    /**
     * Shared by getLast5Trans, the submit handler and SendComplain; each assigns a new dialog
     * here, and the fetch handlers and SendComplain.onPostExecute dismiss or hide whatever dialog
     * the field holds at that moment.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lasttxn);

        backarrow=findViewById(R.id.backarrow);
        btnClear = findViewById(R.id.btnClear);
        edtStartDT = findViewById(R.id.edtStartDT);
        edtEndDT = findViewById(R.id.edtEndDT);
        btnSubmit = findViewById(R.id.btnSubmit);
        ListViewlast=findViewById(R.id.ListViewlast);

        // Above the named platform version, the main thread's policy is replaced with one that
        // permits everything, so StrictMode no longer flags disk or network work on that thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        edtStartDT.setText("");
        edtEndDT.setText("");
        // Both pickers start at today's date; each listener then stores its own selection so its
        // dialog reopens where the user left it.
        final Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);

        edtStartDT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(LasttxnActivity.this,
                        datePickerListener1, mYear1, mMonth1, mDay1);
                dpd.show();

            }

        });

        edtEndDT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(LasttxnActivity.this,
                        datePickerListener2, mYear2, mMonth2, mDay2);
                dpd.show();
            }
        });


        // Clearing empties both date fields and also reloads the undated default list, rather than
        // only emptying the rows.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtStartDT.setText("");
                edtEndDT.setText("");
                if (!Apputils.isNetworkAvailable(LasttxnActivity.this)) {
                    Toast.makeText(LasttxnActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    getLast5Trans();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stdt= edtStartDT.getText().toString().trim();
                String eddt= edtEndDT.getText().toString().trim();

                // The picker listeners write ten characters (yyyy-MM-dd for a four-digit year), so
                // this test passes only once both pickers have been used; blank fields lead to the
                // toast.
                if(stdt.length() > 9 && eddt.length() > 9){
                    String parameters = new String(Apputils.LastTransDate_Url);
                    // Each value is URL-encoded before substitution, which also turns any $ or
                    // backslash into a percent escape that replaceAll will not read as replacement
                    // syntax.
                    parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(LasttxnActivity.this, PrefManager.PREF_USERNAME)));
                    parameters = parameters.replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(LasttxnActivity.this,PrefManager.PREF_PASSWORD)));
                    parameters = parameters.replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(LasttxnActivity.this)));
                    parameters = parameters.replaceAll("<stdt>",URLEncoder.encode(stdt));
                    parameters = parameters.replaceAll("<eddt>",URLEncoder.encode(eddt));
                    final String urllogin = parameters;
                    // Shown before the thread starts and dismissed in the handler below once the
                    // response message arrives.
                    progressDialog = AppUtilsCommon.showDialogProgressBarNew(LasttxnActivity.this);
                    new Thread() {
                        // The Handler is a field initializer of the anonymous Thread, so it is
                        // created while the Thread object is constructed on the UI thread and runs
                        // handleMessage there, where touching views is allowed.
                        private Handler grpmessageHandler2 = new Handler()  {
                            @Override
                            public void handleMessage(Message grpmsg2) {
                                super.handleMessage(grpmsg2);
                                switch (grpmsg2.what)
                                {
                                    // 2 is the only code run() sends; any other what value falls
                                    // to the default branch and is ignored.
                                    case 2:
                                        lastlist.clear();
                                        // Dismissed before parsing starts, so the dialog closes
                                        // whether or not the parse below succeeds.
                                        progressDialog.dismiss();
                                        // run() attaches the text it received, or the empty string
                                        // when the request threw, so an empty result here stands
                                        // for a failed request.
                                        String res =grpmsg2.getData().getString("text").trim();
                                        System.out.println("Response = "+res);

                                        if(res != null && !res.equals("")) {
                                            try {
                                                // getString throws JSONException when a key is
                                                // missing; the catch below only logs it, and rows
                                                // parsed before that point stay in lastlist and are
                                                // still shown.
                                                JSONArray ja = new JSONArray(res);
                                                for(int i = 0; i < ja.length(); i++) {
                                                    JSONObject jo = ja.getJSONObject(i);
                                                    String Id = jo.getString("Id").trim();
                                                    String ServiceName = jo.getString("ServiceName").trim();
                                                    String ServiceType = jo.getString("ServiceType").trim();
                                                    String MobileNo = jo.getString("MobileNo").trim();
                                                    String Status = jo.getString("Status").trim();
                                                    String Amount = jo.getString("Amount").trim();
                                                    String TransactionId = jo.getString("TransactionId").trim();
                                                    String OpeningBal = jo.getString("OpeningBal").trim();
                                                    String ClosingBal= jo.getString("ClosingBal").trim();
                                                    String Commission = jo.getString("Commission").trim();
                                                    String Surcharge = jo.getString("Surcharge").trim();
                                                    String Commission_Value = jo.getString("Commission_Value").trim();
                                                    String Surcharge_Value = jo.getString("Surcharge_Value").trim();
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
                                                    mlt.setCommission_Value(Commission_Value);
                                                    mlt.setSurcharge_Value(Surcharge_Value);
                                                    mlt.setRechargeDate(RechargeDate);
                                                    mlt.setComm_Sur_Type(Comm_Sur_Type);
                                                    mlt.setEffective_Amount(Effective_Amount);
                                                    mlt.setClientTxId(jo.getString("ClientTxId").trim());

                                                    lastlist.add(mlt);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                Log.e(TAG,"Exception   "+ e);
                                            }
                                        }
                                        else {
                                            Toast.makeText(LasttxnActivity.this,"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
                                        }

                                        // The adapter is rebuilt on every path, so after an error
                                        // or an empty array the list shows whatever rows were
                                        // gathered, possibly none.
                                        TansAdapter adapter = new TansAdapter(LasttxnActivity.this,lastlist);
                                        ListViewlast.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        // Runs off the UI thread; whether the request returns or throws an
                        // Exception, exactly one message with what = 2 is sent, so the handler
                        // always gets to dismiss the progress dialog.
                        public void run() {
                            String text = "";
                            Message resp = Message.obtain();
                            resp.what = 2;
                            try
                            {
                                // urllogin was built on the UI thread before the thread started
                                // and is captured here as a final local.
                                text = CustomHttpClient.executeHttpGet(urllogin);
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                resp.setData(b);
                            }
                            catch (IOException e)
                            {
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                resp.setData(b);
                                e.printStackTrace();
                            }
                            catch (Exception e) {
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                resp.setData(b);
                                e.printStackTrace();
                                e.printStackTrace();
                            }
                            grpmessageHandler2.sendMessage(resp);
                        }
                    }.start();

                }else{
                    Toast.makeText(LasttxnActivity.this,"Select Proper Date.",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The back arrow closes this screen like the system back button.
        backarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default list loads once on creation when the network check passes; without a
        // connection the list stays empty until clear is pressed with a connection.
        if (!Apputils.isNetworkAvailable(LasttxnActivity.this)) {
            Toast.makeText(LasttxnActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            getLast5Trans();
        }
    }



    /**
     * Same request and parse flow as the submit handler, but against LastTrans_Url with only the
     * three credential markers and no date range; here a parse failure shows a toast instead of
     * only a log line.
     */
    private void getLast5Trans() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.getString("usernamepref", "");
        sharedPrefs.getString("passwordpref", "");
        sharedPrefs.getString("imeipref", "");

        String parameters = new String(Apputils.LastTrans_Url);
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(LasttxnActivity.this, PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(LasttxnActivity.this,PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(LasttxnActivity.this)));
        final String urllogin = parameters;

        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        new Thread() {
            // Created during the anonymous Thread's construction on the calling thread; both
            // callers run on the UI thread, so handleMessage runs there too.
            private Handler grpmessageHandler2 = new Handler()  {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what)
                    {
                        case 2:
                            lastlist.clear();
                            // Dismisses whichever dialog progressDialog holds now, which is the
                            // one shown above unless another request has replaced the field since.
                            progressDialog.dismiss();
                            String res =grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = "+res);

                            if(res != null && !res.equals("")) {
                                try {
                                    // Text that is not a JSON array, or an element missing any of
                                    // the keys read below, throws into the catch.
                                    JSONArray ja = new JSONArray(res);
                                    for(int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String Id = jo.getString("Id").trim();
                                        String ServiceName = jo.getString("ServiceName").trim();
                                        String ServiceType = jo.getString("ServiceType").trim();
                                        String MobileNo = jo.getString("MobileNo").trim();
                                        String Status = jo.getString("Status").trim();
                                        String Amount = jo.getString("Amount").trim();
                                        String TransactionId = jo.getString("TransactionId").trim();
                                        String OpeningBal = jo.getString("OpeningBal").trim();
                                        String ClosingBal= jo.getString("ClosingBal").trim();
                                        String Commission = jo.getString("Commission").trim();
                                        String Surcharge = jo.getString("Surcharge").trim();
                                        String Commission_Value = jo.getString("Commission_Value").trim();
                                        String Surcharge_Value = jo.getString("Surcharge_Value").trim();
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
                                        mlt.setCommission_Value(Commission_Value);
                                        mlt.setSurcharge_Value(Surcharge_Value);
                                        mlt.setRechargeDate(RechargeDate);
                                        mlt.setComm_Sur_Type(Comm_Sur_Type);
                                        mlt.setEffective_Amount(Effective_Amount);
                                        mlt.setClientTxId(jo.getString("ClientTxId").trim());

                                        lastlist.add(mlt);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Rows parsed before the failure are kept in lastlist and
                                    // still bound below, together with this toast.
                                    Toast.makeText(LasttxnActivity.this,"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(LasttxnActivity.this,"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
                            }

                            TansAdapter adapter = new TansAdapter(LasttxnActivity.this,lastlist);
                            ListViewlast.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            break;
                        default:
                            break;
                    }
                }
            };

            // Background half of the fetch: one blocking GET, then a single what = 2 message
            // carrying the body or an empty string.
            public void run() {
                String text = "";
                Message resp = Message.obtain();
                resp.what = 2;
                try
                {
                    text = CustomHttpClient.executeHttpGet(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", text);
                    resp.setData(b);
                }
                catch (IOException e)
                {
                    Bundle b = new Bundle();
                    b.putString("text", text);
                    resp.setData(b);
                    e.printStackTrace();
                }
                catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", text);
                    resp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                // Sent once, after the request finished or failed, so the UI-thread handler does
                // all list and view work.
                grpmessageHandler2.sendMessage(resp);
            }
        }.start();
    }


    /**
     * Writes the start date as yyyy-MM-dd; selectedMonth 0 and selectedDay 5, for example, become
     * "01" and "05" through arrMonth[0] and arrDay[4].
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            mYear1 = selectedYear;
            mMonth1 = selectedMonth;
            mDay1 = selectedDay;

            if (edtStartDT != null) {
                edtStartDT.setText(new StringBuilder()
                        // arrMonth maps the 0-based month to its two-digit form
                        .append(mYear1).append("-").append(arrMonth[mMonth1])
                        .append("-").append(arrDay[mDay1 - 1]));
            }
        }
    };

    /**
     * End-date counterpart of datePickerListener1; it keeps its own mYear2, mMonth2 and mDay2, so
     * the two pickers reopen on their own last choices.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            mYear2 = selectedYear;
            mMonth2 = selectedMonth;
            mDay2 = selectedDay;

            if (edtEndDT != null) {
                edtEndDT.setText(new StringBuilder()
                        // arrMonth maps the 0-based month to its two-digit form
                        .append(mYear2).append("-").append(arrMonth[mMonth2])
                        .append("-").append(arrDay[mDay2 - 1]));
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds each ModelLastTxn to an adapter_recharge_report row, reusing inflated rows through
     * ViewHolder tags, and attaches a complaint action that is visible only for successful
     * transactions.
     */
    public class TansAdapter extends BaseAdapter
    {
        private Context context;
        private List<ModelLastTxn> lastlist2;
        private LayoutInflater inflater;

        /**
         * The context is kept for resources and the complaint dialog; the list is held by
         * reference, so later clears and refills of the activity's lastlist show up in getCount.
         */
        public TansAdapter(Context homeScreenActivity, List<ModelLastTxn> lastlist) {
            this.context = homeScreenActivity;
            this.lastlist2 = lastlist;
            inflater = (LayoutInflater)homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from lastlist2 while getView reads the activity's lastlist; both
            // refer to the same list in every construction in this class.
            return lastlist2.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View vi=convertView;
            ViewHolder holder;
            // A null convertView means no recycled row, so the layout is inflated and its child
            // views are cached in a ViewHolder stored as the view's tag; recycled rows skip these
            // lookups.
            if(convertView==null) {
                vi = inflater.inflate(R.layout.adapter_recharge_report, parent, false);
                holder = new ViewHolder();


                holder.despute=vi.findViewById(R.id.despute);
                holder.operatorName = vi.findViewById(R.id.operatorName);
                holder.userName = vi.findViewById(R.id.userName);
                holder.txn = vi.findViewById(R.id.txn);
                holder.balance = vi.findViewById(R.id.balance);
                holder.amount = vi.findViewById(R.id.amount);
                holder.commission = vi.findViewById(R.id.commission);
                holder.outlet = vi.findViewById(R.id.outlet);
                holder.outletNo = vi.findViewById(R.id.outletNo);
                holder.outletView = vi.findViewById(R.id.outletNameView);
                holder.outletNoView = vi.findViewById(R.id.outletNoView);
                holder.date = vi.findViewById(R.id.date);
                holder.mobile = vi.findViewById(R.id.mobile);
                holder.liveID = vi.findViewById(R.id.liveID);
                holder.status = vi.findViewById(R.id.status);
                holder.Share = vi.findViewById(R.id.Share);
                holder.print = vi.findViewById(R.id.print);
                holder.CommissionLabel=vi.findViewById(R.id.CommissionLabel);
                holder.operatorImage = vi.findViewById(R.id.operatorImage);
                holder.debit = vi.findViewById(R.id.debit);
                holder.comm = vi.findViewById(R.id.comm);
                holder.closebalance = vi.findViewById(R.id.closebalance);
                holder.lastbalance = vi.findViewById(R.id.lastbalance);



                vi.setTag(holder);

            }
            else
            {
                holder=(ViewHolder)vi.getTag();
            }

            // Captured as final so the complaint listener below acts on this row's transaction.
            final ModelLastTxn mlt = lastlist.get(i);

            // RechargeDate holds the epoch milliseconds between the last "(" and ")"
            final String str =mlt.getRechargeDate();
            // The text must hold "(" before the last ")" with only digits between them; for text
            // ending in "(60000)" the value is 60000 ms, formatted below in the device's default
            // time zone.
            String datetime = str.substring(str.lastIndexOf("(")+1, str.lastIndexOf(")"));
            long millisecond = Long.parseLong(datetime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            final String finaldt = df.format(new Date(millisecond)).toString();

            holder.date.setText(finaldt);
            // debit shows the effective amount while amount shows the plain amount; the closing
            // balance is written to both balance and closebalance.
            holder.debit.setText("- Rs "+mlt.getEffective_Amount());
            holder.balance.setText("Rs "+mlt.getClosingBal());
            holder.operatorName.setText(mlt.getServiceName());
            holder.mobile.setText(mlt.getMobileNo());
            holder.amount.setText("Rs. "+mlt.getAmount());
            holder.txn.setText(mlt.getTransactionId());
            holder.liveID.setText(mlt.getClientTxId());
            holder.lastbalance.setText("Rs. "+mlt.getOpeningBal());
            holder.closebalance.setText("Rs. "+mlt.getClosingBal());


            holder.commission.setText("Rs. "+mlt.getCommission_Value());

            // FAIL is tested first, so a status containing both words shows as failed, and one
            // matching neither shows as pending. Rows are recycled, so each branch sets the
            // complaint view's visibility and the status tint explicitly.
            if (mlt.getStatus().contains("FAIL")) {
                holder.status.setText("Failed");
                holder.despute.setVisibility(View.GONE);
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
                ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.red));
            } else if (mlt.getStatus().contains("SUCCESS")) {
                holder.status.setText("Success");
                holder.despute.setVisibility(View.VISIBLE);
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
                ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.green));
            } else {
                holder.status.setText("Pending");
                holder.despute.setVisibility(View.GONE);
                holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
                ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.grey));
            }

            // Scans every provider and keeps the last match, so when one upper-cased name contains
            // another, as a base name and the same name with a suffix do, the later entry wins;
            // with no match the noop drawable is used.
            int providerIndex = -1;
            for (int j = 0; j < allProviderArray.length; j++) {
                String providerName = allProviderArray[j].toUpperCase();
                // The test is case-sensitive: the service name must contain the provider name in
                // upper case.
                if (mlt.getServiceName().contains(providerName)) {
                    providerIndex = j;
                }
            }
            if (providerIndex != -1) {
                holder.operatorImage.setImageResource(allProviderArrayImages[providerIndex]);
            } else {
                holder.operatorImage.setImageResource(R.drawable.noop);
            }

            // A new listener is set on each bind, so a recycled row's complaint button acts on the
            // transaction currently bound to it.
            holder.despute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A fresh dialog per click; cancel dismisses it, and after OK it closes only
                    // when SendComplain receives a success status.
                    final Dialog dialog1 = new Dialog(context);
                    dialog1.getWindow();
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog1.setContentView(R.layout.complain);
                    // The window size is set after setContentView so the dialog spans the screen
                    // width and wraps its content height.
                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    TextView textTitle = dialog1.findViewById(R.id.textViewtitle1);
                    textTitle.setText("Complain");

                    final EditText textmsg = dialog1.findViewById(R.id.textViewmsg1);


                    final Button buttonOK = dialog1.findViewById(R.id.btnsmssend);
                    buttonOK.setText("OK");
                    buttonOK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Adds <RechargeId> from the transaction's Id and <Remark> from the
                            // typed text to the credential markers; the remark is sent even when
                            // empty.
                            String parameter = new String(Apputils.Complain_Url);
                            parameter = parameter.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                            parameter = parameter.replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(context,PrefManager.PREF_PASSWORD)));
                            parameter = parameter.replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                            parameter = parameter.replaceAll("<RechargeId>",URLEncoder.encode(mlt.getId()));
                            parameter = parameter.replaceAll("<Remark>",URLEncoder.encode(textmsg.getText().toString()));

                            // A new task for each tap, because an AsyncTask instance can be
                            // executed only once.
                            SendComplain complainTask = new SendComplain(dialog1);
                            complainTask.execute(parameter);
                        }
                    });

                    final Button buttonCancel = dialog1.findViewById(R.id.btnsmscancel);
                    buttonCancel.setText("CANCEL");
                    buttonCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog1.dismiss();

                        }
                    });
                    dialog1.show();

                }
            });

            return vi;
        }


        /**
         * Caches the child views looked up once per inflated row, so recycled rows reach them
         * through the view's tag.
         */
        public class ViewHolder
        {
            public AppCompatTextView status;
            public AppCompatTextView liveID;
            public AppCompatTextView date;
            public AppCompatTextView txn;
            public AppCompatTextView amount;
            public AppCompatTextView mobile;
            public AppCompatTextView balance;
            public AppCompatTextView userName;
            public AppCompatTextView operatorName;
            public AppCompatTextView opid;
            TextView commission,outlet,outletNo;
            ImageView Share,print;
            public AppCompatTextView debit,comm,closebalance,lastbalance,despute;
            public AppCompatTextView CommissionLabel;
            public AppCompatImageView operatorImage;
            View outletView,outletNoView;
        }
    }
    /**
     * Sends one complaint URL off the UI thread behind a non-cancelable progress dialog and
     * reports the server's Status and Message JSON as a toast.
     */
    public class SendComplain extends AsyncTask<String, Void, String> {
        /**
         * The complaint dialog, closed only when the server reports success so the user can edit
         * and resend otherwise.
         */
        Dialog dialog1;
        public SendComplain(Dialog dialog1) {
            this.dialog1=dialog1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared progressDialog field with a transparent, title-less dialog that
            // the user cannot cancel while the request runs.
            progressDialog = new Dialog(LasttxnActivity.this, R.style.TransparentProgressDialogWithPngImage);

            View mn = LayoutInflater.from(LasttxnActivity.this).inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(mn);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();

            int height = getResources().getDisplayMetrics().heightPixels;
            // Offsets the dialog by a quarter of the screen height, e.g. 480 pixels on a display
            // 1920 pixels tall.
            wmlp.y = height / 4;   //y position
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String responseString = "";
            // Each URL is requested in turn and only the last response is kept; execute passes one
            // URL here. Any exception resets the result to the empty string.
            for (String url : urls) {
                try {
                    responseString = CustomHttpClient.executeHttpGet(url);
                    System.out.println("balance=" + responseString);
                } catch (Exception e) {
                    responseString = "";
                    e.printStackTrace();
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String res) {
            // hide keeps the dialog object, unlike the dismiss calls in the fetch handlers.
            progressDialog.hide();
            Log.e(TAG,"res   "+res);

            String Status = "", Message = "";
            try {
                // Empty or non-JSON text throws JSONException, leaving Status empty and Message
                // set to the error text, so the dialog stays open; if Status parses but Message is
                // missing, Status keeps its value while Message becomes the error text.
                JSONObject jsonObject = new JSONObject(res);
                Status=jsonObject.getString("Status");
                Message = jsonObject.getString("Message");
            } catch (JSONException e1) {
                e1.printStackTrace();
                Message = "Sorry!! Error to connect.";
            }

            // "True" in any letter case closes the complaint dialog; any other status leaves it
            // open and only shows the message.
            if(Status.equalsIgnoreCase("True")){
                dialog1.dismiss();
                Toast.makeText(LasttxnActivity.this,Message,Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(LasttxnActivity.this,Message,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
