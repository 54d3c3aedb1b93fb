package com.mobile.myselfshop.activitynew;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// My referrals: the users who registered with my referral code, name and mobile a row.
public class MyRefferalListActivity extends AppCompatActivity {

    private ListView ListViewrefferal;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refferallist);
        ListViewrefferal = (ListView) findViewById(R.id.ListViewrefferal);

        final String url = Apputils.Refferal_List_Url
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
                    Toast.makeText(MyRefferalListActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                try {
                    JSONArray ja = new JSONArray(res);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        rows.add(jo.getString("UserName") + "\n" + jo.getString("MobileNo"));
                    }
                } catch (Exception e) {
                    try {
                        Toast.makeText(MyRefferalListActivity.this, new JSONObject(res).getString("Message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        Toast.makeText(MyRefferalListActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (rows.size() <= 0) {
                    Toast.makeText(MyRefferalListActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                }
                ListViewrefferal.setAdapter(new ArrayAdapter<String>(MyRefferalListActivity.this, R.layout.spinner, R.id.spinnerTarget, rows));
            }
        });
    }
}
