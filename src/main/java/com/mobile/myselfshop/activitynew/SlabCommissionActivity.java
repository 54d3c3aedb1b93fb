package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Commission earning: the commission (or surcharge) slab of each operator.
public class SlabCommissionActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Commission Earning", Apputils.SlabCommission_Url, 0, "Operator", "Operator", "Service", "ServiceType", "Type", "Type",
                "Value", "Value");
    }
}
