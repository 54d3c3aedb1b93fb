/*
 * Shows a list of payout transactions fetched from a server, optionally limited to a start and end
 * date, and lets the user ask the server for the current status of any payout that is still open.
 * onCreate wires the views, stores a device identifier in the default shared preferences if none
 * is saved, sets both date pickers to today and loads the history once; Clear and Submit reload
 * it. getHistory and getStatusRequest each fill a URL template, run the GET on a background
 * Thread, and hand the response text back in a Message with what = 2 to a Handler that parses the
 * JSON and updates the UI. The history handler refills lastlist and gives it to a new TansAdapter,
 * whose rows call getStatusRequest with their payout id.
 */
package com.mobile.myselfshop.solnonia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.Payout_Transaction_HistoryModel;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.mobile.myselfshop.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payout_HistoryActivity extends Activity {

    private ImageView backarrow;
    private Button btnClear, btnSubmit;
    private EditText edtStartDT, edtEndDT;
    private ListView ListViewlast;
    /**
     * Suffix 1 holds the start-date picker state and suffix 2 the end-date state; months are
     * zero-based, as Calendar and DatePicker use them.
     */
    private int mYear1, mMonth1, mDay1, mYear2, mMonth2, mDay2;
    /**
     * Indexed by day minus one to give a two-digit day, so day 5 reads arrDay[4] = "05".
     */
    private String arrDay[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Indexed by the zero-based month, so month 0 reads "01" and month 11 reads "12".
     */
    private String arrMonth[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Shared by the history handler, which clears and refills it on every response, and by each
     * TansAdapter, which holds this same list rather than a copy.
     */
    private List<Payout_Transaction_HistoryModel> lastlist = new ArrayList<>();
    String TAG = "LoadBalanceRequestlistActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payouthistory);

        backarrow = findViewById(R.id.backarrow);
        btnClear = findViewById(R.id.btnClear);
        edtStartDT = findViewById(R.id.edtStartDT);
        edtEndDT = findViewById(R.id.edtEndDT);
        btnSubmit = findViewById(R.id.btnSubmit);
        ListViewlast = findViewById(R.id.ListViewlast);

        // Sets a thread policy that permits every operation, so StrictMode applies no penalty to
        // work done on this thread from API 10 on.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network this only shows a dialog; onCreate goes on and the history
        // request below is still sent.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

        } else {

            NetworkCheck.onCreateDialog(Payout_HistoryActivity.this);
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.getString("usernamepref", "");
        sharedPrefs.getString("passwordpref", "");
        String imei1 = sharedPrefs.getString("imeipref", "");

        // Store a device identifier when none has been saved yet
        if (imei1.length() <= 4) {
            try {

                String imeiSIM1 = "";
                TelephonyManager mTelephonyMgr;

                // Above API 28 the stored identifier is the ANDROID_ID setting; on older versions
                // it is TelephonyManager.getDeviceId, which can throw SecurityException without
                // the phone-state permission.
                if (Build.VERSION.SDK_INT > 28) {
                    imeiSIM1 = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } else {
                    mTelephonyMgr = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                    imeiSIM1 = mTelephonyMgr.getDeviceId();
                }

                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                editor22.putString("imeipref", imeiSIM1);
                editor22.commit();
            } catch (java.lang.SecurityException ex) {
                // On SecurityException an empty string is saved, and since its length 0 is at most
                // 4, the next onCreate tries the lookup again.
                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                editor22.putString("imeipref", "");
                editor22.commit();
            }
        }

        // The fields start empty, so the first request sends empty start and end dates.
        edtStartDT.setText("");
        edtEndDT.setText("");

        // Both pickers open on today's date until the user picks one; the listeners below then
        // keep the last chosen date.
        final Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);

        edtStartDT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(Payout_HistoryActivity.this, datePickerListener1, mYear1,
                        mMonth1, mDay1).show();

            }
        });

        edtEndDT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(Payout_HistoryActivity.this, datePickerListener2, mYear2,
                        mMonth2, mDay2).show();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptying both fields before reloading fetches the list with no date limits, the
                // same request onCreate sends.
                edtStartDT.setText("");
                edtEndDT.setText("");

                getHistory();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getHistory();
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes this screen and opens NewHomeActivity with a slide animation instead of
                // returning to whatever screen came before; onBackPressed does the same.
                finish();
                Intent inte = new Intent(Payout_HistoryActivity.this, NewHomeActivity.class);
                startActivity(inte);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        getHistory();
    }

    /**
     * Each placeholder in the template is replaced with a URL-encoded value. URLEncoder output
     * holds only letters, digits, '.', '-', '*', '_', '+' and %XX escapes, so it never contains
     * the $ or \ that replaceAll would treat specially in a replacement; a picked date made of
     * digits and hyphens passes through unchanged.
     */
    private void getHistory() {

        String parameters = new String(Apputils.PAYOUT_Transaction_History_Url);
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(Payout_HistoryActivity.this, PrefManager.PREF_USERNAME)));


        String stdt = edtStartDT.getText().toString().trim();
        String eddt = edtEndDT.getText().toString().trim();

        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(Payout_HistoryActivity.this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(Payout_HistoryActivity.this)));
        parameters = parameters.replaceAll("<stdt>", URLEncoder.encode(stdt));
        parameters = parameters.replaceAll("<eddt>", URLEncoder.encode(eddt));

        String url = parameters;
        // Logs a fixed label only, not the built URL.
        Log.e(TAG, "AEPS_Transaction_History_Url");

        // Shown before the thread starts and dismissed in the handler once the response arrives.
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(Payout_HistoryActivity.this);
        new Thread() {


            // This field initializer runs while new Thread() is being constructed, on the thread
            // that called getHistory, so the no-argument Handler binds to that thread's Looper.
            // Called from onCreate or a click, that is the main thread, which is why handleMessage
            // may touch views and show Toasts.
            private Handler grpmessageHandler2 = new Handler() {

                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // Cleared before parsing, so a failed or empty response leaves an
                            // empty list on screen rather than the previous results.
                            lastlist.clear();
                            progressDialog.dismiss();

                            // run always puts a "text" entry, and puts an empty string when the
                            // request throws.
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);

                            JSONObject jo = null;

                            if (res != null && !res.equals("")) {
                                try {
                                    // Expects a top-level JSON array of objects carrying every key
                                    // read below; getString throws on a missing key, the catch
                                    // shows a Toast, and rows added before the failing one stay in
                                    // lastlist and are still shown.
                                    JSONArray ja = new JSONArray(res);

                                    for (int i = 0; i < ja.length(); i++) {


                                        jo = ja.getJSONObject(i);
                                        Payout_Transaction_HistoryModel payout = new Payout_Transaction_HistoryModel();
                                        payout.setAutono(jo.getString("autono"));
                                        payout.setPayout_id(jo.getString("payout_id"));
                                        payout.setUsername(jo.getString("username"));
                                        payout.setMobileno(jo.getString("mobileno"));
                                        payout.setAmount(jo.getString("amount"));
                                        payout.setPayout_status(jo.getString("payout_status"));
                                        payout.setAccount_name(jo.getString("account_name"));
                                        payout.setAccount_no(jo.getString("account_no"));
                                        payout.setBank_name(jo.getString("bank_name"));
                                        payout.setBank_ifsc(jo.getString("bank_ifsc"));
                                        payout.setPayment_type(jo.getString("payment_type"));
                                        payout.setCreated_date(jo.getString("created_date"));

                                        lastlist.add(payout);
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(Payout_HistoryActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                Toast.makeText(Payout_HistoryActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }

                            // A new adapter is set on every response, over the same lastlist
                            // object.
                            TansAdapter adapter = new TansAdapter(Payout_HistoryActivity.this, lastlist);
                            ListViewlast.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            break;
                    }
                }
            };

            // Runs on the background thread; if executeHttpGet throws, grptext stays "" and the
            // handler shows the connection-error Toast.
            public void run() {
                String grptext = "";
                Message grpresp = Message.obtain();
                grpresp.what = 2;

                try {

                    grptext = CustomHttpClient.executeHttpGet(url);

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
                }
                // Sent in every case, so the progress dialog is always dismissed.
                grpmessageHandler2.sendMessage(grpresp);

            }

        }.start();

    }

    /**
     * Renders one row per payout from the list it is given; its size is read live from that list.
     */
    public class TansAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<Payout_Transaction_HistoryModel> lastlist2;

        public TansAdapter(Context activity, List<Payout_Transaction_HistoryModel> lastlist) {
            context = activity;
            lastlist2 = lastlist;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return lastlist2.size();
        }

        /**
         * Returns the position itself, not the payout model.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder viewHolder;

            // Inflates only when there is no recycled view; the ViewHolder stored as the tag lets
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.payouthistory_row, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tableRowsucfail = vi.findViewById(R.id.tableRowsucfail);
                viewHolder.textDateTime = vi.findViewById(R.id.textdatetime);
                viewHolder.textPayoutStatus = vi.findViewById(R.id.textinsentive);
                viewHolder.textinfo = vi.findViewById(R.id.textinfo);
                viewHolder.ivcheck = vi.findViewById(R.id.ivcheck);
                viewHolder.textStatus = vi.findViewById(R.id.textStatus);
                viewHolder.textprint = vi.findViewById(R.id.textprint);

                vi.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) vi.getTag();
            }

            // Declared final so the click listener below can capture this row's payout.
            final Payout_Transaction_HistoryModel payout = lastlist2.get(position);

            viewHolder.textDateTime.setText("" + payout.getCreated_date());
            viewHolder.textPayoutStatus.setText("" + payout.getPayout_status());
            // Builds one styled block: each label is wrapped in a font color tag, the payout id
            // gets its own color, and the amount is prefixed with "Rs.".
            viewHolder.textinfo.setText(Html.fromHtml("<font color=#0277BD>AutoNo: </font>" + payout.getAutono() + "</font>" + "<br>" + "<font color=#0277BD>Payout Id: </font><font color=#ffdd4b39>" + payout.getPayout_id() + "</font><br>" + "<font color=#0277BD>User Name: </font>" + payout.getUsername() + "<br>" + "<font color=#0277BD>Mobile No : </font>" + payout.getMobileno() + "<br>" + "<font color=#0277BD>Amount: </font>" + "Rs. " + payout.getAmount() + "<br>" + "<font color=#0277BD>Account Name : </font>" + payout.getAccount_name() + "<br>" + "<font color=#0277BD>Bank Name : </font>" + payout.getBank_name() + "<br>" + "<font color=#0277BD>Bank IFSC : </font>" + payout.getBank_ifsc() + "<br>" + "<font color=#0277BD>Payment Type : </font>" + payout.getPayment_type()));

            // The status check is offered only for payouts that are still open
            String st = payout.getPayout_status();
            // The match is case-sensitive substring matching: a status containing "PENDING" or
            // "Processing" shows the status link, while "pending" in lower case would hide it.
            if (st.contains("PENDING")) {
                viewHolder.textStatus.setVisibility(View.VISIBLE);
            } else if (st.contains("Processing")) {
                viewHolder.textStatus.setVisibility(View.VISIBLE);
            }else {
                viewHolder.textStatus.setVisibility(View.GONE);
            }

            // The listener is set on every bind, so a recycled row always queries the id of the
            // payout it now shows.
            viewHolder.textStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getStatusRequest(payout.getPayout_id());
                }
            });

            return vi;
        }

        public class ViewHolder {
            public TextView textDateTime, textPayoutStatus, textStatus;
            public TableRow tableRowsucfail;
            public TextView textinfo, textprint;
            public ImageView ivcheck;
        }
    }

    /**
     * Back goes to NewHomeActivity with the same slide animation as the back arrow.
     */
    public void onBackPressed() {
        finish();
        Intent inte = new Intent(Payout_HistoryActivity.this, NewHomeActivity.class);
        startActivity(inte);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Saves the chosen date so the start picker reopens on it, then writes it to the field as
     * year-MM-dd. For example, selectedMonth 2 and selectedDay 9 give "-03-09" after the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            mYear1 = selectedYear;
            mMonth1 = selectedMonth;
            mDay1 = selectedDay;


            if (edtStartDT != null) {
                edtStartDT.setText(new StringBuilder()
                        .append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1 - 1]));

            }

        }
    };

    /**
     * Same as datePickerListener1, but for the end date and its own mYear2, mMonth2 and mDay2
     * fields.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            mYear2 = selectedYear;
            mMonth2 = selectedMonth;
            mDay2 = selectedDay;

            if (edtEndDT != null) {
                edtEndDT.setText(new StringBuilder()
                        .append(mYear2).append("-").append(arrMonth[mMonth2]).append("-").append(arrDay[mDay2 - 1]));
            }
        }
    };


    /**
     * Follows the same thread and Handler pattern as getHistory, with a different template that
     * also takes the user type and the payout id as TxId. The reply only produces a Toast; the
     * list is not refreshed.
     */
    private void getStatusRequest(String txid) {

        String parameters = new String(Apputils.PAYOUT_Transaction_History_STATUS_Url);
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(Payout_HistoryActivity.this, PrefManager.PREF_USERNAME)));


        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(Payout_HistoryActivity.this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(Payout_HistoryActivity.this)));
        parameters = parameters.replaceAll("<usrtyp>", URLEncoder.encode(PrefManager.getPref(Payout_HistoryActivity.this, PrefManager.PREF_USERTYPE)));
        parameters = parameters.replaceAll("<TxId>", URLEncoder.encode(txid));

        String url = parameters;
        Log.e(TAG, "AEPS_Transaction_History_Url");

        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(Payout_HistoryActivity.this);
        new Thread() {


            // Created during Thread construction on the calling thread, which is the main thread
            // when a row's status link is clicked, so the Toast below runs on the UI thread.
            private Handler grpmessageHandler2 = new Handler() {

                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            String msg ="";
                            progressDialog.dismiss();

                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);

                            JSONObject jo = null;

                            try {
                                // An empty reply, a reply that is not a JSON object, or one
                                // without a "message" key all raise JSONException and end in the
                                // generic message.
                                jo = new JSONObject(res);

                                msg = jo.getString("message");

                            } catch (JSONException e) {
                                msg = "Unable to fetch data from server";
                                e.printStackTrace();
                            }
                            Toast.makeText(Payout_HistoryActivity.this, msg, Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
            };

            // As in getHistory: grptext stays "" if the GET throws, and the message is always sent
            // so the dialog is dismissed.
            public void run() {
                String grptext = "";
                Message grpresp = Message.obtain();
                grpresp.what = 2;

                try {

                    grptext = CustomHttpClient.executeHttpGet(url);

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
                }
                grpmessageHandler2.sendMessage(grpresp);

            }

        }.start();

    }


}
