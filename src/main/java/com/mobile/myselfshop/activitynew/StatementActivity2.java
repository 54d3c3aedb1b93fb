package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Statement: the wallet ledger, each entry with its opening and closing balance, in a date range.
public class StatementActivity2 extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Statement", Apputils.Statement_Url, 2, "Date", "Date", "Type", "Kind", "Remark", "Remark", "Amount", "Amount",
                "Cr/Dr", "CrDr", "Opening", "OpeningBal", "Closing", "ClosingBal");
    }
}
