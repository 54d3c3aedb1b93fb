/*
 * Shows the signed-in user's referral code and lets them copy it or share it as a shortened link.
 * onCreate wires the views and starts GetRefferCode. Its background step sends a GET built from
 * stored login preferences and the device identifier, and its UI step fills tvcode and text_m from
 * the JSON reply. The copy and share handlers read tvcode back, so they act only once a code
 * longer than three characters has arrived. Sharing goes through createlink, which asks Firebase
 * Dynamic Links for a short link and hands it to an ACTION_SEND intent.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ReferandEarnActivity extends Activity {
    private ImageView backarrow;
    private String TAG = "ReferandEarnActivity";
    private Button shareBtn;
    private TextView tvlink, tvcode, tvcopy, text_m;
    private Uri mInvitationUrl;
    /**
     * Set in onPreExecute and dismissed in onPostExecute of GetRefferCode, which share it through
     * this field; AsyncTask runs those two on the UI thread in that order.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reffer);

        backarrow = findViewById(R.id.backarrow);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initComponent();
         // Started after initComponent so tvcode and text_m are already bound when onPostExecute
         // writes to them.
         new GetRefferCode().execute();
    }

    /**
     * Sends the given text as plain text through an implicit ACTION_SEND intent; createlink builds
     * the same kind of intent itself for the shortened link.
     */
    public void shareLink(String link) {

        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    public void createlink(final String code) {
        Log.e("main", "create link ");
        // The referral code is appended to the inner link parameter and the running app's own
        // package name fills apn, so the long link varies only with the code and the installed
        // package.
        String sharelinktext = "https://shop-links.example/?"+
                "link=https://www.shop-site.example/"+code +
                "&apn="+ getPackageName() +
                "&st=Sample Store Recharge/Electricity/MoneyTransfer" +
                "&sd=ALL Mobile & DTH &si=http://payments.example/img/logo.4277ab9f.png";

        // Shortening runs asynchronously; the listener is registered with this activity, so the
        // Tasks API drops it when the activity stops and no share intent starts after the user has
        // left the screen.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(sharelinktext))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // Only a successful result is shared; on failure the exception is only
                        // logged and the user sees nothing.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            Log.e("main ", "short link "+ shortLink.toString());
                            Log.e("main ", "flowchartLink link "+ previewLink.toString());
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            String link = shortLink.toString();
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
                            sharingIntent.setType("text/plain");
                            startActivity(sharingIntent);
                        } else {
                            // Error
                            Log.e("main", " error "+task.getException());
                        }
                    }
                });
    }
    private void initComponent() {
        shareBtn = findViewById(R.id.shareBtn);
        tvlink = findViewById(R.id.tvlink);
        tvcode = findViewById(R.id.tvcode);
        tvcopy = findViewById(R.id.tvcopy);
        text_m = findViewById(R.id.text_m);

        tvcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four or more characters count as a real code; the "-" placeholder set after a
                // failed lookup, or an empty view, falls to the else branch.
                if (tvcode.getText().length()>3) {
                    setClipboard(ReferandEarnActivity.this, tvcode.getText().toString());
                } else {
                    Toast.makeText(ReferandEarnActivity.this,"",Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = tvcode.getText().toString();
                // Same length guard as copy, e.g. "-" (length 1) shares nothing while a
                // seven-character code is passed to createlink.
                if (code.length()>3) {
                    createlink(code);
                }

            }
        });

    }
    private void setClipboard(Context context, String text) {
        // Before Honeycomb only the older text-based clipboard service exists; later versions take
        // a labelled ClipData, and both paths end with the same toast.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);

            Toast.makeText(context,"Copied Code",Toast.LENGTH_SHORT).show();

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = android.content.ClipData.newPlainText("Copied Code",text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,"Copied Code",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the referral code off the UI thread; the String result is the raw HTTP body, or an
     * empty string when the request threw.
     */
    public class GetRefferCode extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            Log.e(TAG,"onPreExecute  " );
            progressDialog = AppUtilsCommon.showDialogProgressBarNew(ReferandEarnActivity.this);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Substitutes the <mob>, <pass> and <imei> tokens of the configured URL template with
            // URL-encoded values from stored preferences and the device identifier.
            String strUrl = Apputils.Generate_refferal_code.replace("<mob>",URLEncoder.encode(PrefManager.getPref(ReferandEarnActivity.this,PrefManager.PREF_USERNAME)))
                    .replace("<pass>",URLEncoder.encode(PrefManager.getPref(ReferandEarnActivity.this,PrefManager.PREF_PASSWORD)))
                    .replace("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(ReferandEarnActivity.this)));

            // Stays empty if executeHttpGet throws, which onPostExecute treats as no data.
            String result = "";
            try {
                String res = CustomHttpClient.executeHttpGet(strUrl);
                result = res.toString();
                System.out.println("balance="+result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String res) {

            // Dismissed before parsing so the spinner closes even if the JSON handling below
            // fails.
            progressDialog.dismiss();
            try {
                String Status="false";
                String Message="", datatext="";
                // An empty body skips parsing, leaving Status at "false" so the code view shows
                // "-"; a body missing Status, Message, Data or Data.Pin throws into the catch and
                // leaves the views unchanged.
                if (res!=null && !res.equals("")) {
                    JSONObject jsonObject = new JSONObject(res.trim());
                    Status = jsonObject.getString("Status");
                    Message = jsonObject.getString("Message");
                    JSONObject jsonObjectData = jsonObject.getJSONObject("Data");
                    datatext = jsonObjectData.getString("Pin");
                }
                // Case-insensitive, so "True" and "true" both count; on success the Message field
                // is shown as the code and Data.Pin goes into text_m.
                if (Status.equalsIgnoreCase("True")){
                     tvcode.setText(Message);
                     text_m.setText(datatext);
                 } else {
                     tvcode.setText("-");
                 }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
