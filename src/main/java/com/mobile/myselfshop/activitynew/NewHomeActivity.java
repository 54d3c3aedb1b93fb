/*
 * Hosts the home screen. The three tab buttons swap a new Dashboard, Report or Profile fragment
 * into the container, and the other three buttons open the PDF reader or the support screen for
 * prepaid or DTH.
 */
package com.mobile.myselfshop.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.fragmentnew.DashboardFragment;
import com.mobile.myselfshop.fragmentnew.ProfileFragment;
import com.mobile.myselfshop.fragmentnew.ReportFragment;

public class NewHomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhome);
        for (int id : new int[]{R.id.tab_home, R.id.tab_report, R.id.tab_profile, R.id.training, R.id.prepaid_support, R.id.dth_support}) {
            findViewById(id).setOnClickListener(this);
        }
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // that was showing.
        if (savedInstanceState == null) {
            showTab(new DashboardFragment());
        }
    }

    private void showTab(Fragment fragment) {
        // No back-stack entry is added, so back leaves the activity instead of returning to the
        // previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_home) {
            showTab(new DashboardFragment());
        } else if (id == R.id.tab_report) {
            showTab(new ReportFragment());
        } else if (id == R.id.tab_profile) {
            showTab(new ProfileFragment());
        } else if (id == R.id.training) {
            startActivity(new Intent(this, PDFReaderActivity.class));
        } else {
            startActivity(new Intent(this, PrepaidSupportActivity.class).putExtra("flag", id == R.id.prepaid_support ? "prepaid" : "dth"));
        }
    }
}
