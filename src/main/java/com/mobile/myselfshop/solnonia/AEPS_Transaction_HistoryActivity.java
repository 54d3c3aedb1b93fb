/*
 * Lists AEPS transactions for the stored user, optionally filtered by a start and end date, and
 * lets the user check one row's status or share a PDF receipt for it. onCreate wires the date
 * pickers and buttons, then fetches once with both dates blank. getHistory fills the request URL
 * from stored preferences and the two date fields and runs the GET on a plain thread. It hands the
 * body to a main-thread Handler, which parses a JSON array into lastlist and rebinds a new
 * TansAdapter. Each row colours its status and shows a status-check link, which calls
 * getStatusRequest, only for rows that are neither failed nor successful. A print link writes a
 * receipt through generateReceiptPdf and sends it with an ACTION_SEND intent.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cete.dynamicpdf.Document;
import com.cete.dynamicpdf.Font;
import com.cete.dynamicpdf.Page;
import com.cete.dynamicpdf.TextAlign;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.activitynew.NewLoginActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.AEPS_Transaction_HistoryModel;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.mobile.myselfshop.util.NetworkCheck;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: the views, the two picked dates and lastlist, which is read and
 * written on the main thread.
 */
public class AEPS_Transaction_HistoryActivity extends Activity {
    private ListView ListViewlast;
    private ImageView backarrow;
    private Button btnClear;
    private EditText edtStartDT;
    private EditText edtEndDT;
    private Button btnSubmit;


    /**
     * Last date chosen in each picker, with the month 0-based as Calendar and DatePicker give it;
     * each dialog reopens on its own stored date, which starts as today.
     */
    private int mYear1, mMonth1, mDay1;
    private int mYear2, mMonth2, mDay2;

    /**
     * Zero-padded day strings indexed by day-of-month minus one, so days 1..31 map to "01".."31".
     */
    private String[] arrDay = {"01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Zero-padded month strings indexed by the 0-based month that DatePicker reports, so 0..11 map
     * to "01".."12".
     */
    private String[] arrMonth = {"01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12",};
    /**
     * Rows from the latest history response; the handler in getHistory clears and refills it, and
     * each new TansAdapter is given this same list.
     */
    private List<AEPS_Transaction_HistoryModel> lastlist = new ArrayList<>();


    String TAG = "LoadBalanceRequestlistActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepshistory);
        backarrow = findViewById(R.id.backarrow);
        btnClear = findViewById(R.id.btnClear);
        edtStartDT = findViewById(R.id.edtStartDT);
        edtEndDT = findViewById(R.id.edtEndDT);
        btnSubmit = findViewById(R.id.btnSubmit);
        ListViewlast = findViewById(R.id.ListViewlast);

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Without an active or connecting network only a dialog is shown; the history fetch at the
        // end of onCreate still runs.
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(this);
        }
        edtStartDT.setText("");
        edtEndDT.setText("");
        Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);

        edtStartDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AEPS_Transaction_HistoryActivity.this, datePickerListener1, mYear1, mMonth1, mDay1).show();
            }
        });
        edtEndDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AEPS_Transaction_HistoryActivity.this, datePickerListener2, mYear2, mMonth2, mDay2).show();
            }
        });
        // Clearing both fields and then fetching sends blank dates, the same request onCreate
        // makes on first load.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Finishes this screen and starts the home activity instead of returning to
                // whatever launched it; onBackPressed does the same.
                finish();
                Intent inte = new Intent(AEPS_Transaction_HistoryActivity.this, NewHomeActivity.class);
                startActivity(inte);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Initial load with both date fields empty.
        getHistory();
    }

    /**
     * Writes the picked start date as yyyy-MM-dd. For example, selectedMonth 2 and selectedDay 5
     * give "-03-05" through arrMonth[2] and arrDay[4], and the stored values make the next dialog
     * reopen on that day.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            mYear1 = selectedYear;
            mMonth1 = selectedMonth;
            mDay1 = selectedDay;
            if (edtStartDT != null) {
                edtStartDT.setText(new StringBuilder().append(mYear1).append("-")
                        .append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1 - 1]));
            }
        }
    };
    /**
     * Same as datePickerListener1, but it fills the end date field and keeps its own year, month
     * and day.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            mYear2 = selectedYear;
            mMonth2 = selectedMonth;
            mDay2 = selectedDay;
            if (edtEndDT != null) {
                edtEndDT.setText(new StringBuilder().append(mYear2).append("-")
                        .append(arrMonth[mMonth2]).append("-").append(arrDay[mDay2 - 1]));
            }
        }
    };

    /**
     * Fetches history for the dates in the two fields, either of which may be blank, and rebuilds
     * the list; called on load, Clear and Submit. Each call starts its own thread and progress
     * dialog, so overlapping calls each clear and refill lastlist as their responses arrive.
     */
    private void getHistory() {

        String parameters = new String(Apputils.AEPS_Transaction_History_Url);
        // Each placeholder is replaced by a URL-encoded value. Encoding also turns '$' and '\'
        // into %24 and %5C, so replaceAll never reads them as group references in the replacement
        // text.
        parameters = parameters.replaceAll("<mob>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_USERNAME))));
        String stdt = edtStartDT.getText().toString().trim();
        String eddt = edtEndDT.getText().toString().trim();

        // Password and user type are read from PrefManager at call time, so the request uses
        // whatever is stored then.
        parameters = parameters.replaceAll("<pass>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_PASSWORD))));
        parameters = parameters.replaceAll("<imei>", (URLEncoder.encode(AppUtilsCommon.getiIMEI(AEPS_Transaction_HistoryActivity.this))));
        parameters = parameters.replaceAll("<usrtyp>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_USERTYPE))));
        // Dates are sent in the yyyy-MM-dd form the pickers write, or as empty strings when unset.
        parameters = parameters.replaceAll("<stdt>", URLEncoder.encode(stdt));
        parameters = parameters.replaceAll("<eddt>", URLEncoder.encode(eddt));


        final String url = parameters;
        // The URL carries the password, so it is not logged
        Log.e(TAG, "AEPS_Transaction_History_Url requested");

        // Shown before the thread starts and dismissed in the handler, so it stays up until the
        // response arrives.
        Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(AEPS_Transaction_HistoryActivity.this);

        // The GET runs off the main thread. Every path, including both catch blocks, puts a "text"
        // entry in a what=2 message, with grptext still empty when the request threw, and then
        // sends it.
        new Thread() {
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

            // Initialised while this Thread object is constructed, which happens on the thread
            // calling getHistory. That is the main thread, so this no-argument Handler binds to
            // the main looper and handleMessage can touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // Cleared before parsing so each response replaces the previous rows.
                            // If an element lacks a key, getString throws, the rows parsed before
                            // it stay and a toast is shown; a bad third object leaves two rows.
                            lastlist.clear();
                            progressDialog.dismiss();
                            String res = msg.getData().getString("text").trim();
                            System.out.println("Response = " + res);
                            // An empty body, which is also what a request that threw leaves
                            // behind, shows a connection-error toast and an empty list.
                            if (res != null && !res.equals("")) {
                                try {
                                    // The body must be a JSON array of objects, each holding the
                                    // nine keys read below.
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        AEPS_Transaction_HistoryModel transaction = new AEPS_Transaction_HistoryModel();
                                        transaction.setAutono(jo.getString("autono"));
                                        transaction.setUsername(jo.getString("username"));
                                        transaction.setRequest_id(jo.getString("request_id"));
                                        transaction.setStatus(jo.getString("status"));
                                        transaction.setAmount(jo.getString("amount"));
                                        transaction.setPanno(jo.getString("panno"));
                                        transaction.setMode(jo.getString("mode"));
                                        transaction.setSub_type(jo.getString("sub_type"));
                                        transaction.setDatetime(jo.getString("datetime"));
                                        lastlist.add(transaction);
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(AEPS_Transaction_HistoryActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AEPS_Transaction_HistoryActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }

                            // A new adapter is built over the shared lastlist after every
                            // response, failures included, so the list always shows the cleared
                            // and refilled contents.
                            TansAdapter adapter = new TansAdapter(AEPS_Transaction_HistoryActivity.this, lastlist);
                            ListViewlast.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Binds rows of the given list to aepshistory_row views and reuses inflated rows through
     * ViewHolder tags.
     */
    public class TansAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AEPS_Transaction_HistoryModel> lastlist2;

        public TansAdapter(Context activity, List<AEPS_Transaction_HistoryModel> lastlist) {
            context = activity;
            lastlist2 = lastlist;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reads the list size at call time, so the count follows lastlist as the handler refills
         * it.
         */
        public int getCount() {
            return lastlist2.size();
        }

        /**
         * Returns the position rather than the model; code that needs the transaction must index
         * the list itself.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // Inflates the row and looks up its child views only for a new row; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.aepshistory_row, parent, false);
                holder = new ViewHolder();
                holder.tableRowsucfail = vi.findViewById(R.id.tableRowsucfail);
                holder.textDateTime = vi.findViewById(R.id.textdatetime);
                holder.textTxnStatus = vi.findViewById(R.id.textinsentive);
                holder.textinfo = vi.findViewById(R.id.textinfo);
                holder.ivcheck = vi.findViewById(R.id.ivcheck);
                holder.textprint = vi.findViewById(R.id.textprint);
                holder.textStatus = vi.findViewById(R.id.textStatus);

                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            // Final so the click listeners below capture this row's transaction. They are
            // reassigned on every bind, so a recycled view never acts on the row it showed before.
            final AEPS_Transaction_HistoryModel transaction = lastlist2.get(position);

            holder.textDateTime.setText("" + transaction.getDatetime());
            holder.textTxnStatus.setText("" + transaction.getStatus());
            // Labels are coloured with HTML font tags, and the values are concatenated as they
            // are, so a null field shows as the text "null".
            holder.textinfo.setText(Html.fromHtml(
                    "<font color=#0277BD>AutoNo: </font>" + transaction.getAutono() + "</font><br>"
                            + "<font color=#0277BD>PaymentMode: </font><font color=#ffdd4b39>" + transaction.getMode() + "</font>" +
                            "<br><font color=#0277BD>PAN NO: </font>" + transaction.getPanno() +
                            "<br><font color=#0277BD>PaymentType: </font>" + transaction.getSub_type() +
                            "<br><font color=#0277BD>Amount: </font>Rs. " + transaction.getAmount() +
                            "<br><font color=#0277BD>Request Id: </font>" + transaction.getRequest_id() +
                            "<br><font color=#0277BD>Username : </font>" + transaction.getUsername())
            );
            String st = transaction.getStatus();
            // Hidden first, so a recycled row that once showed the status-check link loses it
            // unless this row needs it.
            holder.textStatus.setVisibility(View.GONE);
            // FAILED is tested before SUCCESS, so a status containing both shows red. Any other
            // status is grey and gets the status-check link.
            if (st.contains("FAILED")) {
                holder.textTxnStatus.setTextColor(android.graphics.Color.parseColor("#ff0000"));
            } else if (st.contains("SUCCESS")) {
                holder.textTxnStatus.setTextColor(android.graphics.Color.parseColor("#00e500"));
            } else {
                holder.textStatus.setVisibility(View.VISIBLE);
                holder.textTxnStatus.setTextColor(android.graphics.Color.parseColor("#d1d1d1"));
            }


            holder.textStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queries the server for this row's current status by request id; the answer
                    // is only shown as a toast, and the list is not fetched again.
                    getStatusRequest(transaction.getRequest_id());
                }
            });
            holder.textprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // File name is "DMR", the request id and a ddMMyyyy_hhmmss timestamp with
                    // 12-hour hours; for example, request id 123 gives
                    // DMR123_<ddMMyyyy>_<hhmmss>.pdf.
                    SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                    String finaldt = df.format(new Date()).toString();
                    String filenm = "DMR" + transaction.getRequest_id() + "_" + finaldt + ".pdf";
                    String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                    File bonrixNewFolder = new File(extStorageDirectoryMain + "/DemoStore");
                    // mkdir creates only one level, so the parent folder is made before
                    // ReceiptFolder; for a folder that already exists the call changes nothing.
                    bonrixNewFolder.mkdir();

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/DemoStore";
                    File myNewFolder = new File(extStorageDirectory + "/ReceiptFolder");
                    myNewFolder.mkdir();
                    try {
                        // Failures here are only logged, and the user gets no message when the
                        // receipt cannot be built.
                        generateReceiptPdf(extStorageDirectory + "/ReceiptFolder/" + filenm, transaction);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception  " + e);
                        e.printStackTrace();
                    }
                }
            });

            return vi;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView textDateTime;
            public TextView textTxnStatus;
            public TextView textprint;
            public TextView textinfo;
            public TextView textStatus;
            public ImageView ivcheck;
            public TableRow tableRowsucfail;
        }
    }

    /**
     * Builds a prompt asking the user to log in; it is non-cancelable, so only its two buttons
     * close it.
     */
    private void getLoginDialog() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textTitle1 = dialog2.findViewById(R.id.textViewtitle1);
        textTitle1.setText("Login !!!");

        TextView textmsg = dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("You are not Login. To see Statement please Login first.");
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        // The button with id btnsmssend is relabelled CANCEL and only dismisses; btnsmscancel is
        // relabelled LOGIN and leaves for the login screen.
        Button buttonOK = dialog2.findViewById(R.id.btnsmssend);
        buttonOK.setText("CANCEL");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = dialog2.findViewById(R.id.btnsmscancel);
        buttonCancel.setText("LOGIN");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog2.dismiss();
                // This screen is finished before login starts, so going back from login does not
                // return here.
                finish();
                Intent inte2 = new Intent(AEPS_Transaction_HistoryActivity.this, NewLoginActivity.class);
                startActivity(inte2);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        dialog2.show();
    }

    /**
     * Back goes to the home activity, matching the back arrow, instead of the previous entry in
     * the task.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent inte = new Intent(this, NewHomeActivity.class);
        startActivity(inte);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asks the server for the status of one transaction id and shows the returned "message" as a
     * toast. The URL is built and the request run the same way as in getHistory, with the id in
     * the <TxId> placeholder.
     */
    private void getStatusRequest(String txid) {

        String parameters = new String(Apputils.AEPS_Transaction_History_STATUS_Url);
        parameters = parameters.replaceAll("<mob>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_USERNAME))));
        parameters = parameters.replaceAll("<pass>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_PASSWORD))));
        parameters = parameters.replaceAll("<imei>", (URLEncoder.encode(AppUtilsCommon.getiIMEI(AEPS_Transaction_HistoryActivity.this))));
        parameters = parameters.replaceAll("<usrtyp>", (URLEncoder.encode(PrefManager.getPref(AEPS_Transaction_HistoryActivity.this, PrefManager.PREF_USERTYPE))));
        parameters = parameters.replaceAll("<TxId>", URLEncoder.encode(txid));

        final String url = parameters;
        // The URL carries the password, so it is not logged
        Log.e(TAG, "AEPS_Transaction_History_Url requested");

        Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(AEPS_Transaction_HistoryActivity.this);

        new Thread() {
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

            // Constructed on the calling main thread, like the handler in getHistory, so the
            // progress dialog and toast are handled on the main looper.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            String msg1 = "";
                            progressDialog.dismiss();
                            String res = msg.getData().getString("text").trim();
                            System.out.println("Response = " + res);
                            // The body must be a JSON object with a "message" string. An array,
                            // plain text or an empty body ends in JSONException and the generic
                            // toast.
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                msg1 = jsonObject.getString("message");
                            } catch (JSONException e) {
                                msg1 = "Unable to fetch data from server";
                                e.printStackTrace();
                            }

                            Toast.makeText(AEPS_Transaction_HistoryActivity.this, msg1, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
        }.start();
    }


    /**
     * Lays out one A4 portrait page with the app name, a title and rule, seven transaction lines,
     * then a retailer block. It writes the page to filepath and offers it through an ACTION_SEND
     * intent; any exception is logged and nothing is shown to the user.
     */
    private void generateReceiptPdf(String filepath, AEPS_Transaction_HistoryModel transaction) {
        try {
            String appname = getResources().getString(R.string.app_name);
            // Create a document object
            Document objDocument = new Document();
            objDocument.setCreator(appname);
            objDocument.setAuthor(appname);
            objDocument.setTitle("pdf");

            // Create a page object
            Page objPage = new Page(com.cete.dynamicpdf.PageSize.A4, com.cete.dynamicpdf.PageOrientation.PORTRAIT, 30F);

            //Add labels to the page
            String strText = appname;
            // Each label takes text, x, y, width, height, font, size and alignment, with an
            // optional colour; every label here is 580 wide, so CENTER alignment centres across
            // the full line.
            com.cete.dynamicpdf.pageelements.Label objLabel = new com.cete.dynamicpdf.pageelements.Label(
                    strText, 0, 0, 580f, 25f, Font.getHelveticaBold(), 30, TextAlign.CENTER, com.cete.dynamicpdf.Color.a("blue"));
            objPage.getElements().add(objLabel);


            String strTexttt = "AEPS Transaction Receipt";
            com.cete.dynamicpdf.pageelements.Label objLabeltt = new com.cete.dynamicpdf.pageelements.Label(
                    strTexttt, 0, 60f, 580f, 25f, Font.getHelveticaBold(), 16, TextAlign.CENTER);
            objPage.getElements().add(objLabeltt);

            String strText0 = "--------------------------------";
            com.cete.dynamicpdf.pageelements.Label objLabel0 = new com.cete.dynamicpdf.pageelements.Label(
                    strText0, 0, 70f, 580f, 25f, Font.getHelveticaBold(), 16, TextAlign.CENTER);
            objPage.getElements().add(objLabel0);

            String strText1, strText2, strText3, strText4, strText5;

            String ndt = transaction.getDatetime().replace("\\", "").replace("/", "").replace("Date", "").replace("(", "").replace(")", "").replace(" ", "").trim();
            if (ndt.length() > 8) {
                try {
                    DateFormat formatter;
                    formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    long dtlng = Long.parseLong(ndt);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dtlng);
                    formatter.format(calendar.getTime());
                } catch (Exception e) {
                }
            }

            // Transaction lines sit 30 apart, from y 90 to y 270; the date line prints the
            // datetime string exactly as the server sent it.
            strText1 = "Date : " + transaction.getDatetime();
            com.cete.dynamicpdf.pageelements.Label objLabel1 = new com.cete.dynamicpdf.pageelements.Label(
                    strText1, 0, 90f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel1);

            strText2 = "Service Name/Number : " + transaction.getUsername();
            com.cete.dynamicpdf.pageelements.Label objLabel2 = new com.cete.dynamicpdf.pageelements.Label(
                    strText2, 0, 120f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel2);

            strText3 = "RechargeType : AEPS ";
            com.cete.dynamicpdf.pageelements.Label objLabel3 = new com.cete.dynamicpdf.pageelements.Label(
                    strText3, 0, 150f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel3);

            strText4 = "Recharge Id  : " + transaction.getAutono();
            com.cete.dynamicpdf.pageelements.Label objLabel4 = new com.cete.dynamicpdf.pageelements.Label(
                    strText4, 0, 180f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel4);

            strText5 = "Amount : " + transaction.getAmount();
            com.cete.dynamicpdf.pageelements.Label objLabel5 = new com.cete.dynamicpdf.pageelements.Label(
                    strText5, 0, 210f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel5);

            String stt = "Status : " + transaction.getStatus();
            com.cete.dynamicpdf.pageelements.Label objLabel6 = new com.cete.dynamicpdf.pageelements.Label(
                    stt, 0, 240f, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel6);

            String stidt = transaction.getRequest_id().trim();
            String sttt = "Txn. Id : : " + stidt;
            com.cete.dynamicpdf.pageelements.Label objLabel7 = new com.cete.dynamicpdf.pageelements.Label(
                    sttt, 0, 270f, 580f, 25f, Font.getHelveticaBold(), 14, TextAlign.LEFT, com.cete.dynamicpdf.Color.a("blue"));
            objPage.getElements().add(objLabel7);
            // The retailer block follows the last line at 270: heading at 310, rule at 320, name
            // at 340 and PAN at 370.
            int linepost = 270;
            int posln = linepost + 40;

            String strTextj = "Retailer Info";
            com.cete.dynamicpdf.pageelements.Label objLabelj = new com.cete.dynamicpdf.pageelements.Label(
                    strTextj, 0, posln, 580f, 25f, Font.getHelveticaBold(), 16, TextAlign.CENTER);
            objPage.getElements().add(objLabelj);


            posln += 10;
            String strText0j = "--------------------------------";
            com.cete.dynamicpdf.pageelements.Label objLabel0j = new com.cete.dynamicpdf.pageelements.Label(
                    strText0j, 0, posln, 580f, 25f, Font.getHelveticaBold(), 16, TextAlign.CENTER);
            objPage.getElements().add(objLabel0j);
            posln += 20;

            String strText1j, strText111j;
            // The name comes from the stored preferences of the user, not from the transaction.
            String usrnmm = PrefManager.getPref(this, PrefManager.PREF_USERNAME_NAME);
            strText1j = "Name : " + usrnmm;

            com.cete.dynamicpdf.pageelements.Label objLabel1j = new com.cete.dynamicpdf.pageelements.Label(
                    strText1j, 0, posln, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel1j);

            posln += 30;
            strText111j = "PAN No : " + transaction.getPanno();
            com.cete.dynamicpdf.pageelements.Label objLabel1jk = new com.cete.dynamicpdf.pageelements.Label(
                    strText111j, 0, posln, 580f, 25f, Font.getHelvetica(), 14, TextAlign.LEFT);
            objPage.getElements().add(objLabel1jk);

            objDocument.getPages().add(objPage);
            // draw writes the whole file; if it throws, the outer catch logs the error and no
            // share is attempted.
            objDocument.draw(filepath);

            File pdfFile = new File(filepath);
            // Sharing happens only if the file now exists, and it goes through a content URI that
            // FileProvider builds for the given authority.
            if (pdfFile.exists()) {
                try {
                    Uri photoURI = FileProvider.getUriForFile(AEPS_Transaction_HistoryActivity.this, "com.mobile.crazypay.provider", pdfFile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    share.setType("text/*");
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(share);
                } catch (Exception e) {
                    Log.e(TAG, "Exception  inn 1 " + e);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception  inn  " + e);
            e.printStackTrace();
        }
    }

}
