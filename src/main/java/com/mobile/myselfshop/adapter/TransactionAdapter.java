/*
 * Shows recharge transactions in a RecyclerView, one row per ModelLastTxn, and lets the user share
 * a receipt or file a complaint for any row. onBindViewHolder turns each record into text, a
 * coloured status badge and an operator logo, and wires two click handlers. Share opens
 * SlipActivityRechargeReport with the record's fields as string extras. The dispute button opens a
 * complaint dialog whose OK button fills a URL template and runs SendComplain, which does the GET
 * off the main thread and shows the server's Message in a toast. SendComplain keeps its progress
 * dialog in an adapter field, setting it before the request and hiding it afterwards.
 */
package com.mobile.myselfshop.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.SlipActivityRechargeReport;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ModelLastTxn;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CreditHolder> {
    /**
     * Supplies resources, colour lists, dialogs, toasts and startActivity; the constructor accepts
     * only an Activity, so dialogs get an activity context.
     */
    Context context;
    private List<ModelLastTxn> lastlist;
    /**
     * Shared by every SendComplain task: onPreExecute assigns it and onPostExecute hides it, so it
     * always refers to the most recently started task's dialog.
     */
    private  Dialog progressDialog;

    /**
     * Matched by index with allProviderArrayImages; both have 19 entries. Order matters because
     * the last match wins, so longer names such as RelianceJio and AirtelDTH come after the
     * shorter names they contain.
     */
    private final String[] allProviderArray={"Vodafone","Idea","Airtel","Reliance","Aircel","Docomo","BSNL","MTS","Telenor",
            "TataIndicom","RelianceJio","MTNL","AirtelDTH","DishTV","RelianceBigTv","SunTV","TataSky","VideoconD2H","All"};
    /**
     * Entry k is the logo for allProviderArray[k]; adding a provider means inserting at the same
     * index in both arrays.
     */
    private final  Integer[] allProviderArrayImages = {
            R.drawable.vodafon_rgh, R.drawable.idea_logo,
            R.drawable.airtel_rgh, R.drawable.reliancegsm_rgh,
            R.drawable.aircel_rgh, R.drawable.tatadocomo_rgh,
            R.drawable.bsnl_rgh, R.drawable.mts_india,
            R.drawable.telenor, R.drawable.tataindicom_logo,
            R.drawable.rel_jio, R.drawable.mtnl_logo,
            R.drawable.airtel_dth, R.drawable.dishtv_dth,
            R.drawable.bigtv_dth, R.drawable.sun_dth,
            R.drawable.tatasky_dth, R.drawable.videocon_dth,
            R.drawable.vodafon_rgh
            };



    /**
     * Keeps the caller's list reference itself, so getItemCount and binding always read the
     * caller's current contents.
     */
    public TransactionAdapter(Activity context, List<ModelLastTxn> lastlist) {
        this.context = context;
        this.lastlist = lastlist;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_recharge_report, null);
        return new CreditHolder(v);
    }

    @Override
    public void onBindViewHolder(
            CreditHolder holder, int position) {
        // The record is captured as final because the Share and dispute click handlers read it
        // later.
        final ModelLastTxn mlt = lastlist.get(position);

        String rechargeDate =  mlt.getRechargeDate();

        // the milliseconds are wrapped in parentheses inside the date string
        String datetime = rechargeDate.substring(rechargeDate.lastIndexOf("(") + 1, rechargeDate.lastIndexOf(")"));
        // The date string must contain "(digits)", or substring or parseLong throws during
        // binding. For example, "x(1234)y" yields "1234", which is taken as epoch milliseconds.
        long millisecond = Long.parseLong(datetime);
        // Formats in the device's default time zone and locale. The same string is shown in the
        // row and reused as both date and time in the share intent.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final String finaldt = df.format(new Date(millisecond)).toString();

       holder.date.setText(finaldt);

        holder.debit.setText("- Rs " + mlt.getEffective_Amount());
        holder.balance.setText("Rs " + mlt.getClosingBal());
        holder.operatorName.setText(mlt.getServiceName());
        holder.mobile.setText(mlt.getMobileNo());
        holder.amount.setText("Rs. " + mlt.getAmount());
        holder.txn.setText(mlt.getTransactionId());
        holder.liveID.setText(mlt.getClientTxId());
        holder.lastbalance.setText("Rs. " + mlt.getOpeningBal());
        holder.closebalance.setText("Rs. " + mlt.getClosingBal());
        holder.commission.setText("Rs. " + mlt.getCommission_Value() + "( " + mlt.getCommission() + " %)");

        // "FAIL" is tested before "SUCCESS", so a status containing both shows Failed. Anything
        // matching neither shows Pending. Only Success makes the dispute button visible, so
        // complaints can be raised only for successful recharges.
        if (mlt.getStatus().contains("FAIL")) {
            holder.status.setText("Failed");
            holder.despute.setVisibility(View.GONE);
            holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
            ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.red));
        } else if (mlt.getStatus().contains("SUCCESS")) {
            holder.status.setText("Success");
            holder.despute.setVisibility(View.VISIBLE);
            holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
            ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.green));
        } else {
            holder.status.setText("Pending");
            holder.despute.setVisibility(View.GONE);
            holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_bal_dis));
            ViewCompat.setBackgroundTintList(holder.status, ContextCompat.getColorStateList(context, R.color.grey));

        }

        // last provider whose upper-cased name appears in the service name wins
        int providerIndex = -1;
        // The match is case-sensitive against upper-cased names, so the service name must be upper
        // case. For example, "AIRTELDTH" matches Airtel at k=2 and then AirtelDTH at k=12, giving
        // the DTH logo.
        for(int k=0;k<allProviderArray.length;k++){
            String providerName = allProviderArray[k].toUpperCase();
            if (mlt.getServiceName().contains(providerName)){
                providerIndex=k;
            }
        }

        // With no match, the noop drawable is set explicitly, so a recycled row never keeps the
        // previous record's logo.
        if(!(providerIndex==-1)){
            holder.operatorImage.setImageResource(allProviderArrayImages[providerIndex]);
        }else {
            holder.operatorImage.setImageResource(R.drawable.noop);
        }


        holder.Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReceipt(mlt, v,finaldt);
            }
        });




        holder.despute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every click. Its OK and Cancel handlers close over
                // this instance and the row's mlt.
                final Dialog dialog1 = new Dialog(context);
                dialog1.getWindow();
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.complain);

                dialog1.getWindow().
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView text = dialog1.findViewById(R.id.textViewtitle1);
                text.setText("Complain");
                final EditText textmsg = dialog1.findViewById(R.id.textViewmsg1);

                Button buttonOK = dialog1.findViewById(R.id.btnsmssend);
                buttonOK.setText("OK");
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each placeholder in the template is replaced with a URL-encoded value.
                        // The encoding also turns $ and \ into %24 and %5C, so replaceAll never
                        // treats them as group references in the replacement text.
                        String parameter = new String(Apputils.Complain_Url);
                        parameter = parameter.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                        parameter = parameter.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_PASSWORD)));
                        parameter = parameter.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                        parameter = parameter.replaceAll("<RechargeId>", URLEncoder.encode(mlt.getId()));
                        // The remark is read when OK is pressed, not when the dialog opens, so it
                        // carries whatever the user typed.
                        parameter = parameter.replaceAll("<Remark>", URLEncoder.encode(textmsg.getText().toString()));

                        // An AsyncTask instance can execute only once, so each OK press creates a
                        // new task. The dialog is passed in so the task can close it on success.
                        SendComplain complainTask = new SendComplain(dialog1);
                        complainTask.execute(parameter);

                    }
                });

                Button buttonCancel = dialog1.findViewById(R.id.btnsmscancel);
                buttonCancel.setText("CANCEL");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();

            }
        });

    }

    /**
     * Every extra is built by concatenation with "", so a null field arrives as the text "null"
     * rather than a missing extra. The receipt image name is the record id plus ".png".
     */
    private void shareReceipt(ModelLastTxn rechargeStatus, View v,String date) {

        Intent intents = new Intent(context, SlipActivityRechargeReport.class);
        intents.putExtra("amount", "" + rechargeStatus.getAmount());
        intents.putExtra("RechargeMobileNo", "" + rechargeStatus.getMobileNo());
        intents.putExtra("liveId","" +rechargeStatus.getClientTxId());
        intents.putExtra("operatorname", "" + rechargeStatus.getServiceName());
        intents.putExtra("pdate", "" + date);
        intents.putExtra("ptime", "" +date);
        intents.putExtra("txid", "" + rechargeStatus.getTransactionId());
        intents.putExtra("txStatus", ""+ rechargeStatus.getStatus());
        intents.putExtra("typerecharge", "" +rechargeStatus.getServiceType());
        intents.putExtra("imageurl", "" + rechargeStatus.getId()+".png");
        context.startActivity(intents);
    }



    @Override
    public int getItemCount() {
        // Row count comes straight from the shared list, so the caller must notify the adapter
        // after changing that list.
        return lastlist.size();
    }


    /**
     * Looks up every row view once when the row is inflated, so binding only sets values. The
     * fields hold whatever findViewById returns for the inflated layout.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView despute, operatorName, userName, txn, balance, date, mobile, liveID, amount, status,
                debit, comm, opid, closebalance, lastbalance,CommissionLabel;
        TextView outletNo,outlet,commission;
        public AppCompatImageView operatorImage;
        ImageView Share, print;
        View outletView,outletNoView;
        public CreditHolder(View view) {
            super(view);
            despute = view.findViewById(R.id.despute);
            operatorName = view.findViewById(R.id.operatorName);
            userName = view.findViewById(R.id.userName);
            txn = view.findViewById(R.id.txn);
            balance = view.findViewById(R.id.balance);
            amount = view.findViewById(R.id.amount);
            commission = view.findViewById(R.id.commission);
            outlet = view.findViewById(R.id.outlet);
            outletNo = view.findViewById(R.id.outletNo);
            outletView = view.findViewById(R.id.outletNameView);
            outletNoView = view.findViewById(R.id.outletNoView);
            date = view.findViewById(R.id.date);
            mobile = view.findViewById(R.id.mobile);
            liveID = view.findViewById(R.id.liveID);
            status = view.findViewById(R.id.status);
            Share = view.findViewById(R.id.Share);
            print = view.findViewById(R.id.print);
            CommissionLabel=view.findViewById(R.id.CommissionLabel);
            operatorImage = view.findViewById(R.id.operatorImage);
            debit = view.findViewById(R.id.debit);
            comm = view.findViewById(R.id.comm);
            closebalance = view.findViewById(R.id.closebalance);
            lastbalance = view.findViewById(R.id.lastbalance);


        }
    }

    /**
     * Runs one complaint request: onPreExecute on the main thread shows progress, doInBackground
     * performs the GET, and onPostExecute parses the JSON reply and reports it.
     */
    public class SendComplain extends AsyncTask<String, Void, String> {

        Dialog dialog1;
        public SendComplain(Dialog dialog){
            this.dialog1=dialog;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Overwrites the adapter-wide field, so overlapping tasks share whichever dialog was
            // shown last.
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(context);
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // With several URLs each is fetched in turn, and only the last response is returned. A
            // failed request leaves an empty string.
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url);
                    System.out.println("balance=" + response);

                } catch (Exception e) {
                    response = "";
                    e.printStackTrace();
                }
            }
            return response;
        }


        @Override
        protected void onPostExecute(String res) {
            // Called on the main thread, so the dialogs and toasts below can be touched directly.
            progressDialog.hide();
            Log.e("res","res   "+res);
            // Status starts empty, so a missing key or unparsable reply falls through to the
            // failure branch.
            String Status= "",Message="";
            JSONObject jsonObject = null;
            try {
                // An empty response from a failed request makes this throw, which substitutes the
                // connection error message.
                jsonObject = new JSONObject(res);
                Status = jsonObject.getString("Status");
                Message = jsonObject.getString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
                Message = "Sorry!! Error to connect.";
            }

            // Only a Status of "True", in any letter case, closes the complaint dialog. Otherwise
            // the dialog stays open with its text so the user can press OK again.
            if(Status.equalsIgnoreCase("True")){
                dialog1.dismiss();
                Toast.makeText(context,Message,Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context,Message,Toast.LENGTH_SHORT).show();
            }



        }

    }
}
