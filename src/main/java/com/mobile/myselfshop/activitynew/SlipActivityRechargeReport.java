/*
 * Builds a plain-text receipt from the extras of the starting Intent, shows it, and offers to
 * share the same text through the system chooser.
 */
package com.mobile.myselfshop.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.myselfshop.R;

/** Receipt of one transaction from the history lists (TransactionAdapter's share), shared as text. */
public class SlipActivityRechargeReport extends AppCompatActivity {

    /**
     * Kept in a field so the share listener sends exactly the text shown on screen.
     */
    private String receipt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slip_recharge);
        Intent in = getIntent();
        // A missing extra comes back as null and appears as the word null in its line.
        receipt = "Operator : " + in.getStringExtra("operatorname")
                + "\nType : " + in.getStringExtra("typerecharge")
                + "\nNumber : " + in.getStringExtra("RechargeMobileNo")
                + "\nAmount : Rs. " + in.getStringExtra("amount")
                + "\nStatus : " + in.getStringExtra("txStatus")
                + "\nTransaction ID : " + in.getStringExtra("txid")
                + "\nLive ID : " + in.getStringExtra("liveId")
                + "\nDate : " + in.getStringExtra("pdate");
        ((TextView) findViewById(R.id.tv_receipt)).setText(receipt);
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, receipt);
                share.setType("text/plain");
                // createChooser makes the system ask each time which app should receive the
                // receipt text.
                startActivity(Intent.createChooser(share, "Share with..."));
            }
        });
    }
}
