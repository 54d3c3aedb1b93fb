package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Daily statement: one day's totals by kind, credits and debits apart.
public class StatementActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Daily Statement", Apputils.DailyStatement_Url, 1, "Type", "Kind", "Cr/Dr", "CrDr", "Count", "Count", "Amount", "Amount");
    }
}
