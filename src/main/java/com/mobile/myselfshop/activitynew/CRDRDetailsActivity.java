package com.mobile.myselfshop.activitynew;

import android.os.Bundle;

import com.mobile.myselfshop.util.Apputils;

// Send balance report: the balance I sent to (Dr) and got from (Cr) other users.
public class CRDRDetailsActivity extends ReportListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Send Balance Report", Apputils.SendBalanceReport_Url, 0, "Date", "Date", "Cr/Dr", "CrDr", "Name", "Name",
                "Mobile", "Mobile", "Amount", "Amount");
    }
}
