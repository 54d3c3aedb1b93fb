package com.mobile.myselfshop.mrobotics;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// MRobotics QR loads: amount, status, transaction id and date a row, newest first.
public class MRoboTransactionActivity extends AppCompatActivity {

    private ListView listmrobotxn;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrobotransaction);
        listmrobotxn = (ListView) findViewById(R.id.listmrobotxn);

        final String url = Apputils.MROBO_Transaction_Url
                .replace("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replace("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replace("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        CustomHttpClient.executeHttpGet(url, new Handler() {
            @Override
            public void handleMessage(Message grpmsg2) {
                progressDialog.dismiss();
                String res = grpmsg2.getData().getString("text").trim();
                if (res.equals("")) {
                    Toast.makeText(MRoboTransactionActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
                try {
                    JSONArray ja = new JSONArray(res);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String date = jo.getString("Date").replaceAll("[^0-9]", "");
                        rows.add("Rs. " + jo.getString("Amount") + "   " + jo.getString("Status") + "\n"
                                + jo.getString("TxnId") + "   " + sdf.format(new Date(Long.parseLong(date))));
                    }
                } catch (Exception e) {
                    Toast.makeText(MRoboTransactionActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rows.size() <= 0) {
                    Toast.makeText(MRoboTransactionActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                }
                listmrobotxn.setAdapter(new ArrayAdapter<String>(MRoboTransactionActivity.this, R.layout.spinner, R.id.spinnerTarget, rows));
            }
        });
    }
}
