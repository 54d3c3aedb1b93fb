/*
 * Backs several report screens. A subclass calls show from onCreate with a title, a URL template,
 * a date mode and label/key pairs. show binds the views, wires the buttons and runs a first clear
 * and then load. load fills the template's placeholders from the saved credentials, the device id
 * and the two date fields. It runs the GET on a worker thread and, back on the main thread, row
 * turns each object of the returned JSON array into one text row. load and row read the url, dates
 * and fields that show sets, so show must run before either of them.
 */
package com.mobile.myselfshop.activitynew;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// A report list shaped like LasttxnActivity: the rows the server holds for the logged-in user, each row shown as
// "Label : value" lines. A statement takes a date range (or one day, today at first) with Submit and Clear.
public class ReportListActivity extends AppCompatActivity {

    private ListView ListViewlast;
    private EditText edtStartDT, edtEndDT;
    private String url;
    private int dates;
    /**
     * These alternate label and JSON key, with each label at an even index; row reads them in
     * pairs, so the count must be even.
     */
    private String[] fields;
    Dialog progressDialog;

    /** Shows a report: its title, URL template, dates (0 none, 1 one day, 2 a range), then label and key pairs. */
    protected void show(String title, String url, int dates, String... fields) {
        setContentView(R.layout.activity_reportlist);
        this.url = url;
        this.dates = dates;
        this.fields = fields;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ListViewlast = (ListView) findViewById(R.id.ListViewlast);
        edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        edtEndDT = (EditText) findViewById(R.id.edtEndDT);
        // Mode 0 hides the whole date row, mode 1 hides only the end field, and mode 2 shows both.
        findViewById(R.id.ll_dates).setVisibility(dates == 0 ? View.GONE : View.VISIBLE);
        edtEndDT.setVisibility(dates == 2 ? View.VISIBLE : View.GONE);
        // Both fields get a picker even when hidden, because the listeners are attached whatever
        // the mode.
        pickDate(edtStartDT);
        pickDate(edtEndDT);

        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than 9 characters means a full 10-character yyyy-MM-dd value. In one-day
                // mode the end field is ignored; otherwise it must be filled too.
                if (edtStartDT.getText().length() > 9 && (ReportListActivity.this.dates == 1 || edtEndDT.getText().length() > 9)) {
                    load();
                } else {
                    Toast.makeText(ReportListActivity.this, "Select Proper Date.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                // clear runs first, so the refetch uses today's date in one-day mode and blank
                // dates in the other modes.
                load();
            }
        });
        clear();
        load();
    }

    private void clear() {
        // Locale.US keeps ASCII digits, so the text matches the picker's format and passes the
        // 10-character check.
        edtStartDT.setText(dates == 1 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) : "");
        edtEndDT.setText("");
    }

    private void pickDate(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date already in the field.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(ReportListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, so picking March gives month 2,
                        // written as 03. Zero padding keeps every value at 10 characters.
                        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void load() {
        // Each replace swaps every occurrence of its placeholder, and a template lacking a
        // placeholder passes through unchanged. Values are URL-encoded first, so a space becomes
        // +.
        final String urllogin = url
                .replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)))
                .replace("<stdt>", URLEncoder.encode(edtStartDT.getText().toString().trim()))
                .replace("<eddt>", URLEncoder.encode(edtEndDT.getText().toString().trim()));
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        // A Handler built without a looper binds to the calling thread, here the main thread, so
        // handleMessage may touch views.
        CustomHttpClient.executeHttpGet(urllogin, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                // CustomHttpClient reports any failure as an empty body, so blank text is treated
                // as a connection error.
                String res = grpmsg2.getData().getString("text").trim();
                if (res.equals("")) {
                    Toast.makeText(ReportListActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                try {
                    // A body that is not an array, or any row missing a listed key, throws and
                    // abandons every row, and the list keeps its previous contents.
                    JSONArray ja = new JSONArray(res);
                    for (int i = 0; i < ja.length(); i++) {
                        rows.add(row(ja.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    try {
                        // An error reply may be a JSON object with a Message; anything else gets
                        // the generic toast.
                        Toast.makeText(ReportListActivity.this, new JSONObject(res).getString("Message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        Toast.makeText(ReportListActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // tv_empty shows when the array was empty, for example a body of [].
                ListViewlast.setEmptyView(findViewById(R.id.tv_empty));
                ListViewlast.setAdapter(new ArrayAdapter<String>(ReportListActivity.this, R.layout.spinner, R.id.spinnerTarget, rows));
            }
        });
    }

    /** One row: a "Label : value" line per field; a "/Date(<ms>)/" value shown as a date. */
    private String row(JSONObject jo) throws Exception {
        StringBuilder row = new StringBuilder();
        // Steps two at a time: fields[i] is the label and fields[i + 1] is the key looked up in
        // the object.
        for (int i = 0; i < fields.length; i += 2) {
            String value = jo.getString(fields[i + 1]);
            if (value.startsWith("/Date(")) {
                // Every non-digit is stripped, so /Date(123)/ becomes 123 milliseconds since the
                // epoch, formatted in the device locale with a 12-hour clock.
                value = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(value.replaceAll("[^0-9]", ""))));
            }
            // A newline goes before every line but the first. For example, a Kind of Recharge
            // under the label Type gives Type : Recharge.
            row.append(i == 0 ? "" : "\n").append(fields[i]).append(" : ").append(value);
        }
        return row.toString();
    }
}
