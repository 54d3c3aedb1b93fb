/*
 * Runs a recharge form and a history list in two tabs of one screen. The recharge tab validates
 * number, operator and amount, then GETs the recharge URL built from the saved login. The history
 * tab shows the last-transactions reply, fetched on start when a network is available and again
 * after each recharge reply. Both requests go through request(), whose what value tells the
 * replies apart. The operator arrives from ProviderActivity through onActivityResult, and
 * subclasses change only rechargeType, which must be set before onCreate.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.adapter.TransactionAdapter;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ModelLastTxn;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mobile recharge: number, operator picked in ProviderActivity, amount; the history tab lists the
 * last transactions. PostpaidActivity is the same screen with its own recharge type.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read by initComponent as the title and sent as <rtyp>. A subclass constructor runs before
     * onCreate, so PostpaidActivity's value is the one used.
     */
    String rechargeType = "Prepaid";
    /**
     * flag comes from the launching Intent and is passed on to ProviderActivity. operatorname
     * stays empty until an operator is picked, and the recharge button refuses to run while it is
     * empty.
     */
    String flag = "", operatorname = "";
    int operatorimage;
    Dialog progressDialog;
    private ImageView iv_oprator, backarrow;
    private EditText et_number, et_amount;
    private TextView tv_operator, MobileNoError, OperatorError, Amounterror, rechargeViewTab, historyViewTab;
    private Button bt_recharge;
    private RelativeLayout historyView;
    private LinearLayout rechargeView, ll_operator, ll_coming_soon;
    private RecyclerView recyclerView;
    /**
     * Filled by showHistory and handed to a new TransactionAdapter after every load.
     */
    private List<ModelLastTxn> lastlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        // getStringExtra gives null when the extra is absent, and that null is forwarded
        // unchanged.
        flag = getIntent().getStringExtra("flag");
        initComponent();
    }

    private void initComponent() {
        ((TextView) findViewById(R.id.menutitle)).setText(rechargeType);
        backarrow = findViewById(R.id.backarrow);
        et_number = findViewById(R.id.et_number);
        et_amount = findViewById(R.id.et_amount);
        ll_operator = findViewById(R.id.ll_operator);
        iv_oprator = findViewById(R.id.opImage);
        tv_operator = findViewById(R.id.title);
        MobileNoError = findViewById(R.id.MobileNoError);
        OperatorError = findViewById(R.id.OperatorError);
        Amounterror = findViewById(R.id.Amounterror);
        bt_recharge = findViewById(R.id.bt_recharge);
        rechargeViewTab = findViewById(R.id.rechargeViewTab);
        historyViewTab = findViewById(R.id.historyViewTab);
        rechargeView = findViewById(R.id.rechargeView);
        historyView = findViewById(R.id.historyView);
        ll_coming_soon = findViewById(R.id.ll_coming_soon);
        recyclerView = findViewById(R.id.recyclerView);

        bt_recharge.setOnClickListener(this);
        backarrow.setOnClickListener(this);
        ll_operator.setOnClickListener(this);
        rechargeViewTab.setOnClickListener(this);
        historyViewTab.setOnClickListener(this);

        // Without a network only a toast appears and the history is not requested; recharge taps
        // are not gated by this check.
        if (!Apputils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            getLast5Trans();
        }
    }

    @Override
    public void onClick(View view) {
        // Separate ifs rather than else-if; each clicked view matches at most one of them.
        if (view == ll_operator) {
            // ProviderActivity hands the chosen operator back (as RESULT_CANCELED with the extras)
            startActivityForResult(new Intent(this, ProviderActivity.class).putExtra("flag", flag), 1);
        }
        if (view == rechargeViewTab || view == historyViewTab) {
            // One flag drives both panels and both tab colours, so exactly one panel is visible
            // and the chosen tab gets the accent colour.
            boolean history = view == historyViewTab;
            historyView.setVisibility(history ? View.VISIBLE : View.GONE);
            rechargeView.setVisibility(history ? View.GONE : View.VISIBLE);
            rechargeViewTab.setBackgroundColor(getResources().getColor(history ? R.color.light_grey : R.color.colorAccent));
            historyViewTab.setBackgroundColor(getResources().getColor(history ? R.color.colorAccent : R.color.light_grey));
        }
        if (view == backarrow) {
            finish();
        }
        if (view == bt_recharge) {
            String number = et_number.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();
            // Checks stop at the first failure: the number must be exactly 10 characters, an
            // operator chosen and the amount non-empty. Each error view is hidden again once its
            // own check passes, and OperatorError also when an operator arrives.
            if (number.length() != 10) {
                MobileNoError.setVisibility(View.VISIBLE);
                MobileNoError.setText("Enter Valid Mobile Number");
                return;
            }
            MobileNoError.setVisibility(View.GONE);
            if (operatorname.equals("")) {
                OperatorError.setVisibility(View.VISIBLE);
                OperatorError.setText("Select Operator");
                return;
            }
            if (amount.length() <= 0) {
                Amounterror.setVisibility(View.VISIBLE);
                Amounterror.setText("Enter Valid Amount");
                return;
            }
            Amounterror.setVisibility(View.GONE);
            // Every value is URL-encoded before replaceAll, which turns '$' and '\' into %24 and
            // %5C, so nothing in a value is read as a group reference; the circle is always "All".
            String url = Apputils.RECHARGE_Url.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                    .replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                    .replaceAll("<rtyp>", URLEncoder.encode(rechargeType))
                    .replaceAll("<opt>", URLEncoder.encode(operatorname))
                    .replaceAll("<amt>", URLEncoder.encode(amount))
                    .replaceAll("<rmob>", URLEncoder.encode(number))
                    .replaceAll("<cir>", URLEncoder.encode("All"))
                    .replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
            // Only the recharge reply path dismisses this dialog; history requests neither show
            // nor close one.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
            request(url, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an "operator" extra is used; a reply without it keeps the
        // earlier choice.
        if (requestCode == 1 && data != null && data.getStringExtra("operator") != null) {
            operatorname = data.getStringExtra("operator");
            operatorimage = data.getIntExtra("operatorimage", 0);
            tv_operator.setText(operatorname);
            iv_oprator.setImageResource(operatorimage);
            OperatorError.setVisibility(View.GONE);
        }
    }

    /**
     * History request with the saved login and device id; what 2 sends its reply to showHistory
     * without touching the progress dialog.
     */
    private void getLast5Trans() {
        request(Apputils.LastTrans_Url.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)))
                .replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)))
                .replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this))), 2);
    }

    /** GETs a url on a thread; what says which reply comes back (2 history, 3 recharge). */
    private void request(final String url, final int what) {
        CustomHttpClient.executeHttpGet(url, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The empty-reply case for history is handled inside showHistory.
                String res = msg.getData().getString("text").trim();
                if (what == 2) {
                    showHistory(res);
                } else {
                    progressDialog.dismiss();
                    if (res.equals("")) {
                        Toast.makeText(PrepaidActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String message;
                    // A reply that is not JSON, or has no Message, shows the exception's message
                    // in the dialog instead.
                    try {
                        message = new JSONObject(res).getString("Message");
                    } catch (Exception e) {
                        message = e.getMessage();
                    }
                    openResponseDialog(message);
                    // History is requested again after each recharge reply, whatever its outcome.
                    getLast5Trans();
                }
            }
        });
    }

    private void showHistory(String res) {
        // A reply naming an authorisation failure logs the user out and leaves the list as it was.
        if (res.contains("Not Authorised") || res.contains("Invalid MobileNo Or Password")) {
            Toast.makeText(this, "You need to Login...!!!", Toast.LENGTH_SHORT).show();
            AppUtilsCommon.getLogoutApp(this);
            return;
        }
        // Cleared first, so a parse error partway through keeps only the rows read before it.
        lastlist.clear();
        try {
            JSONArray ja = new JSONArray(res);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                ModelLastTxn mlt = new ModelLastTxn();
                // Every key is required: one missing key throws, ending the loop at that row.
                mlt.setId(jo.getString("Id").trim());
                mlt.setServiceName(jo.getString("ServiceName").trim());
                mlt.setServiceType(jo.getString("ServiceType").trim());
                mlt.setMobileNo(jo.getString("MobileNo").trim());
                mlt.setStatus(jo.getString("Status").trim());
                mlt.setAmount(jo.getString("Amount").trim());
                mlt.setTransactionId(jo.getString("TransactionId").trim());
                mlt.setOpeningBal(jo.getString("OpeningBal").trim());
                mlt.setClosingBal(jo.getString("ClosingBal").trim());
                mlt.setCommission(jo.getString("Commission").trim());
                mlt.setSurcharge(jo.getString("Surcharge").trim());
                mlt.setClientTxId(jo.getString("ClientTxId").trim());
                mlt.setCommission_Value(jo.getString("Commission_Value").trim());
                mlt.setSurcharge_Value(jo.getString("Surcharge_Value").trim());
                mlt.setRechargeDate(jo.getString("RechargeDate").trim());
                mlt.setComm_Sur_Type(jo.getString("Comm_Sur_Type").trim());
                mlt.setEffective_Amount(jo.getString("Effective_Amount").trim());
                lastlist.add(mlt);
            }
        } catch (Exception e) {
            // Only an empty reply gets a toast; other parse failures silently show whatever rows
            // were read.
            if (res.equals("")) {
                Toast.makeText(this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
            }
        }
        // The empty-state view shows whenever no row was read.
        ll_coming_soon.setVisibility(lastlist.size() > 0 ? View.GONE : View.VISIBLE);
        // A new layout manager and adapter are set on every load rather than updating the old
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TransactionAdapter(this, lastlist));
    }

    private void openResponseDialog(String msg) {
        new KAlertDialog(this)
                .setTitleText("")
                .setContentText(msg)
                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(KAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
        // Both fields are cleared whenever a reply dialog opens, success or not; the chosen
        // operator stays.
        et_amount.setText("");
        et_number.setText("");
    }
}
