package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.solnonia.AEPS_Transaction_HistoryActivity;
import com.mobile.myselfshop.solnonia.MyCommissionAEPSActivity;
import com.mobile.myselfshop.solnonia.MyCommissionPayoutActivity;
import com.mobile.myselfshop.solnonia.PayoutActivity;
import com.mobile.myselfshop.solnonia.Payout_HistoryActivity;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity;

// The cash-withdrawal services: an AEPS transaction through the AEPS library, and the AEPS and payout screens.
public class NewUPIATMActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiatm);
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnAeps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = PrefManager.getPref(NewUPIATMActivity.this, PrefManager.PREF_USERNAME);
                Intent intent = new Intent(NewUPIATMActivity.this, SolnoniaRegisterActivity.class);
                intent.putExtra("retailer_mobile_number", mobile);
                intent.putExtra("developer_key", mobile);
                intent.putExtra("developer_pass", PrefManager.getPref(NewUPIATMActivity.this, PrefManager.PREF_PASSWORD));
                intent.putExtra("partner_agent_id", mobile);
                intent.putExtra("txn_req_id", mobile + System.currentTimeMillis());
                intent.putExtra("imei", AppUtilsCommon.getiIMEI(NewUPIATMActivity.this));
                intent.putExtra("actionbar_title", "AEPS");
                startActivity(intent);
            }
        });
        open(R.id.btnAepsHistory, AEPS_Transaction_HistoryActivity.class);
        open(R.id.btnAepsCommission, MyCommissionAEPSActivity.class);
        open(R.id.btnPayout, PayoutActivity.class);
        open(R.id.btnPayoutCommission, MyCommissionPayoutActivity.class);
        open(R.id.btnPayoutHistory, Payout_HistoryActivity.class);
    }

    private void open(int button, final Class<? extends Activity> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewUPIATMActivity.this, screen));
            }
        });
    }
}
