/*
 * Looks up transactions for an entered mobile or serial number, lists them, and opens a detail
 * dialog for a tapped row. The submit handler checks the input, fills the search URL template,
 * shows a progress dialog and starts a worker thread. The thread's HTTP GET result comes back
 * through a Handler as message 2, which rebuilds lastlist from the JSON array and attaches a fresh
 * TansAdapter. The adapter and the item-click handler read the same lastlist, so a row position
 * maps straight to its ModelLastTxn, and both decode RechargeDate the same way.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivityActivity extends Activity {

    private ListView ListViewlast;
    private ImageView backarrow;
    private EditText edtmobile;
    private Button btnSubmit;
    /**
     * Shared with every TansAdapter created here, because the adapter keeps this reference rather
     * than a copy; it is cleared and refilled on each response.
     */
    private List<ModelLastTxn> lastlist = new ArrayList<ModelLastTxn>();
    private Dialog dialog;
    /**
     * Parallel to allProviderArrayImages: the name at index i selects the image at index i, and
     * both arrays hold 19 entries; the final "All" entry reuses the first image.
     */
    private final String[] allProviderArray = {"Vodafone", "Idea", "Airtel", "Reliance", "Aircel", "Docomo", "BSNL", "MTS", "Telenor", "TataIndicom", "RelianceJio", "MTNL", "AirtelDTH", "DishTV", "RelianceBigTv", "SunTV", "TataSky", "VideoconD2H", "All"};
    private final Integer[] allProviderArrayImages = {R.drawable.vodafon_rgh, R.drawable.idea_logo, R.drawable.airtel_rgh, R.drawable.reliancegsm_rgh, R.drawable.aircel_rgh, R.drawable.tatadocomo_rgh, R.drawable.bsnl_rgh, R.drawable.mts_india, R.drawable.telenor, R.drawable.tataindicom_logo, R.drawable.rel_jio, R.drawable.mtnl_logo, R.drawable.airtel_dth, R.drawable.dishtv_dth, R.drawable.bigtv_dth, R.drawable.sun_dth, R.drawable.tatasky_dth, R.drawable.videocon_dth, R.drawable.vodafon_rgh};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailystatement);

        backarrow = findViewById(R.id.backarrow);
        edtmobile = findViewById(R.id.edtmobile);
        btnSubmit = findViewById(R.id.btnSubmit);
        ListViewlast = findViewById(R.id.ListViewlast);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        edtmobile.setText("");

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String stdt = edtmobile.getText().toString().trim();

                // Inputs of five characters or fewer after trimming are rejected before any
                // request, e.g. "12345" is refused and "123456" is sent.
                if (stdt.length() <= 5) {
                    Toast.makeText(SearchActivityActivity.this, "Invalid Mobile/Sr Number.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // replaceAll treats each token as a regex and each value as a replacement string;
                // URLEncoder escapes $ and \, so the encoded values are inserted literally.
                String parameters = new String(Apputils.SearchMobile_Url);
                parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(SearchActivityActivity.this, PrefManager.PREF_USERNAME)));
                parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(SearchActivityActivity.this, PrefManager.PREF_PASSWORD)));
                parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(SearchActivityActivity.this)));
                parameters = parameters.replaceAll("<smob>", URLEncoder.encode(stdt));

                // Copied into a final local so the anonymous Thread can read it.
                final String urllogin = parameters;

                // Kept in the field so the handler can dismiss it when message 2 arrives.
                dialog = AppUtilsCommon.showDialogProgressBarNew(SearchActivityActivity.this);
                Thread grpmt = new Thread() {
                    // Created in the thread object's field initializer, which runs on the UI
                    // thread during onClick, so the Handler binds to the main looper and
                    // handleMessage may touch the views.
                    private Handler grpmessageHandler2 = new Handler() {
                        @Override
                        public void handleMessage(Message grpmsg2) {
                            super.handleMessage(grpmsg2);
                            switch (grpmsg2.what) {
                                case 2: {
                                    // Cleared before parsing so a new search never mixes with
                                    // earlier results; if parsing throws midway, the rows added
                                    // before the failure stay in the list and are still shown.
                                    lastlist.clear();
                                    dialog.dismiss();
                                    // The worker always puts a "text" entry, which is empty when
                                    // the request failed, so a failure arrives here as an empty
                                    // string and takes the error toast.
                                    String res = grpmsg2.getData().getString("text").trim();
                                    System.out.println("Response = " + res);
                                    if (res != null && !res.equals("")) {
                                        try {

                                            // The reply must be a JSON array, and each object
                                            // needs all twelve keys read below; a missing key
                                            // throws and ends the loop.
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
                                                String RechargeDate = jo.getString("RechargeDate").trim();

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
                                                mlt.setRechargeDate(RechargeDate);

                                                lastlist.add(mlt);

                                            }

                                        }
                                        catch (Exception e) {
                                            Toast.makeText(SearchActivityActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else {

                                        Toast.makeText(
                                                SearchActivityActivity.this,
                                                "Sorry!! Error to connect."
                                                ,
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }

                                    // The input is cleared whether or not the lookup succeeded.
                                    edtmobile.setText("");

                                    // A new adapter is attached on every response rather than
                                    // updating the old one; with an empty list the ListView simply
                                    // shows no rows.
                                    TansAdapter adapter = new TansAdapter(SearchActivityActivity.this, lastlist);
                                    ListViewlast.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                }
                                break;
                            }
                        }
                    };

                    @Override
                    public void run() {
                        // Stays empty unless executeHttpGet returns, so both catch branches
                        // forward an empty response.
                        String text = "";
                        Message resp = Message.obtain();
                        // 2 is the only what value handleMessage acts on.
                        resp.what = 2;
                        try {
                            text = CustomHttpClient.executeHttpGet(urllogin);
                            Bundle b = new Bundle();
                            b.putString("text", text);
                            resp.setData(b);

                        } catch (IOException e) {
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

                        // Sent from the worker thread; the Handler delivers it on the main thread.
                        grpmessageHandler2.sendMessage(resp);
                    }
                };
                // Each submit starts its own thread and replaces the dialog field with a new
                // progress dialog.
                grpmt.start();

            }
        });

        ListViewlast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes lastlist directly, which matches the rows because the
                // adapter reads the same list.
                ModelLastTxn mlt = lastlist.get(position);

                String statusLine = "Status : " + mlt.getStatus();
                String operatorLine = "Operator : " + mlt.getServiceName() + " (" + mlt.getServiceType() + ")";
                String str = mlt.getRechargeDate();
                // Takes the digits between the last "(" and the last ")", e.g. "x(1234)y" yields
                // 1234, read as milliseconds since the epoch and formatted in the device's default
                // time zone; a value lacking either parenthesis, or with non-digits inside, throws
                // here.
                String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
                long millisecond = Long.parseLong(datetime);
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String dt = df.format(new Date(millisecond)).toString();
                String mobileLine = "Mobile No : " + mlt.getMobileNo();
                String transactionLine = "Transaction ID : " + mlt.getTransactionId();

                String amountLine = "Amount : " + mlt.getAmount();
                String balanceLine = "Opening-Closing : " + mlt.getOpeningBal() + " - " + mlt.getClosingBal();
                String surchargeLine = "Surcharge : " + mlt.getSurcharge();
                String commissionLine = "Commission : " + mlt.getCommission();

                // The lines follow a fixed order: status, formatted date, operator with type,
                // mobile, amount, transaction ID, balances, surcharge, commission.
                final String transdetials = statusLine + "\n" + dt + "\n" + operatorLine + "\n" + mobileLine + "\n" + amountLine + "\n" + transactionLine + "\n" + balanceLine + "\n" + surchargeLine + "\n" + commissionLine;

                mlt.getId();

                // This local dialog shadows the progress-dialog field; the shared customdialog
                // layout is reused with its title and buttons relabelled.
                final Dialog dialog = new Dialog(SearchActivityActivity.this);

                dialog.getWindow();
                // Must come before setContentView, since window features cannot be requested after
                // content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.customdialog);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView textViewtitle = dialog.findViewById(R.id.textViewtitle1);
                textViewtitle.setText("Detail Info");

                TextView textmsg = dialog.findViewById(R.id.textViewmsg1);
                textmsg.setText("" + transdetials);

                Button buttonOK = dialog.findViewById(R.id.btnsmssend);
                buttonOK.setText("OK");
                // OK and CANCEL behave the same way: both only dismiss the dialog.
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                Button buttonCancel = dialog.findViewById(R.id.btnsmscancel);
                buttonCancel.setText("CANCEL");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();

            }

        });

    }


    @Override
    public void onBackPressed() {
        // Back only finishes the activity, like the back arrow.
        finish();
    }

    /**
     * Binds ModelLastTxn rows into lasttransrownew views, keeping a ViewHolder in each view's tag
     * so recycled rows skip the findViewById lookups.
     */
    public class TansAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ModelLastTxn> lastlist2;
        private Context context;

        public TansAdapter(Context homeScreenActivity,
                           List<ModelLastTxn> lastlist) {

            context = homeScreenActivity;
            lastlist2 = lastlist;
            inflater = (LayoutInflater) homeScreenActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return lastlist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the model; code that needs the transaction reads
            // lastlist by position, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder cached; otherwise the cached holder is reused.
            if (convertView == null) {

                vi = inflater.inflate(R.layout.lasttransrownew, parent, false);

                holder = new ViewHolder();

                holder.tableRowsucfail = vi
                        .findViewById(R.id.tableRowsucfail);
                holder.textdatetime = vi.findViewById(R.id.textdatetime);
                holder.textinsentive = vi.findViewById(R.id.textinsentive);
                holder.textmobileno = vi.findViewById(R.id.textmobileno);
                holder.texttransactionid = vi.findViewById(R.id.texttransactionid);
                holder.imagestatus = vi.findViewById(R.id.textstatus);
                holder.textbalance = vi.findViewById(R.id.textbalance);
                holder.textamount = vi.findViewById(R.id.textamount);
                holder.textopening = vi.findViewById(R.id.textopening);
                holder.textclosing = vi.findViewById(R.id.textclosing);
                holder.iv_complain = vi.findViewById(R.id.iv_complain);
                holder.textrechtype = vi.findViewById(R.id.textrechtype);
                holder.imageoperator = vi.findViewById(R.id.imageoperator);


                vi.setTag(holder);

            }
            else {
                holder = (ViewHolder) vi.getTag();
            }
            // Hidden on every bind so a recycled row never keeps it visible.
            holder.iv_complain.setVisibility(View.GONE);
            ModelLastTxn mlt = lastlist2.get(position);

            // the recharge date carries its milliseconds between parentheses
            String str = mlt.getRechargeDate();
            // Same extraction as in onItemClick, so a malformed RechargeDate also fails while the
            // list is being drawn.
            String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
            long millisecond = Long.parseLong(datetime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String finaldt = df.format(new Date(millisecond)).toString();

            holder.textdatetime.setText("" + finaldt);

            String status = mlt.getStatus().toUpperCase();
            String serviceName = mlt.getServiceName().toUpperCase();

            String surcharge = mlt.getSurcharge();
            String commission = mlt.getCommission();

            // Exact string comparison: surcharge wins when it is anything but "0.00", then
            // commission; e.g. surcharge "0.00" with commission "1.50" shows "Commission 1.50",
            // and both "0.00" leaves the text blank.
            if (!surcharge.equals("0.00")) {

                holder.textinsentive.setText("Surcharge " + surcharge);

            }
            else if (!commission.equals("0.00")) {

                holder.textinsentive.setText("Commission " + commission);
            }
            else {
                holder.textinsentive.setText("");
            }

            holder.textrechtype.setText("" + mlt.getServiceType().trim());
            holder.textmobileno.setText("" + mlt.getMobileNo());
            holder.texttransactionid.setText("" + mlt.getTransactionId());
            holder.textbalance.setText(mlt.getOpeningBal() + " - " + mlt.getClosingBal());
            holder.textclosing.setText("Closing : Rs " + mlt.getClosingBal());
            holder.textopening.setText("Opening : Rs " + mlt.getOpeningBal());
            holder.textamount.setText("" + mlt.getAmount());

            // Status is upper-cased first, so any casing of FAIL or SUCCESS matches, e.g. "Failed"
            // shows the fail icon; FAIL is checked first, and anything else shows pending.
            if (status.contains("FAIL")) {
                holder.imagestatus.setImageResource(R.drawable.fail);

            }
            else if (status.contains("SUCCESS")) {
                holder.imagestatus.setImageResource(R.drawable.success);

            }
            else {
                holder.imagestatus.setImageResource(R.drawable.pending);
            }

            // Stays -1 when no provider name occurs in the service name, which selects the noop
            // image.
            int providerIndex = -1;

            // The loop does not stop at a match, so the last matching entry wins: a name
            // containing entry 12, whose text extends entry 2, gets image 12, and any name
            // containing "ALL" ends on the last entry.
            for (int i = 0; i < allProviderArray.length; i++) {
                String providerName = allProviderArray[i].toUpperCase();

                if (serviceName.contains(providerName)) {
                    providerIndex = i;

                }

            }

            if (providerIndex != -1) {
                holder.imageoperator.setImageResource(allProviderArrayImages[providerIndex]);
            }
            else {
                holder.imageoperator.setImageResource(R.drawable.noop);
            }

            return vi;
        }

        public class ViewHolder {
            public TableRow tableRowsucfail;
            public TextView textdatetime,textinsentive;
            public TextView iv_complain;
            public TextView textmobileno, texttransactionid;
            public ImageView imagestatus, imageoperator;
            public TextView textbalance,textrechtype, textamount, textopening, textclosing;
        }
    }

}
