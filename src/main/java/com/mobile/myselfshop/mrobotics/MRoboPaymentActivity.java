package com.mobile.myselfshop.mrobotics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;

// The MRobotics dynamic QR page ("weburl") to pay from a UPI app; "I have paid" returns a result so that the
// caller checks the payment's status (back returns none: the payment failed).
public class MRoboPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrobopayment);
        final String weburl = getIntent().getStringExtra("weburl");
        WebView webqrpage = (WebView) findViewById(R.id.webqrpage);
        webqrpage.getSettings().setLoadWithOverviewMode(true);
        webqrpage.getSettings().setUseWideViewPort(true);
        webqrpage.loadUrl(weburl);

        findViewById(R.id.btnqrpaid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("weburl", weburl));
                finish();
            }
        });
    }
}
