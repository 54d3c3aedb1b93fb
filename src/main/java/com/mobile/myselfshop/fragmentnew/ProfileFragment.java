/*
 * Shows the signed-in user's profile details and opens the edit-profile, referral-list and
 * change-password screens. When the view is created, the fragment checks for a network connection.
 * If one is present, it fills a URL template with the stored username, password and device
 * identifier, then runs a blocking GET on a worker thread while a progress dialog shows. The
 * worker always sends the response text to a Handler in a Message with what=2. The Handler
 * dismisses the dialog, parses the JSON object and fills the text views. The dialog field is
 * shared between the method that shows it and the handler that dismisses it.
 */
package com.mobile.myselfshop.fragmentnew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.ChangePasswordActivity;
import com.mobile.myselfshop.activitynew.MyProfile;
import com.mobile.myselfshop.activitynew.MyRefferalListActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

    View view;
    /**
     * Views filled from the JSON response; they are bound in initComponent before any request
     * starts, so the handler can write to them.
     */
    private TextView tvuname,tvmobile,tvcompanyname,tvemail,tvaadhar,tvpan,tvgst;
    /**
     * Kept as a field because it is created in getUserInfo but dismissed later in the handler.
     */
    Dialog dialog;
    private TextView editProfile;
    CardView changePassword,refferal;
    String TAG  = "ProfileFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be inflated before initComponent, which looks up every child view inside this view.
        view =inflater.inflate(R.layout.fragment_profile, container, false);
        initComponent();
        // Without a connection only a toast appears and no request is made, so the fields keep
        // their layout defaults.
        if (!Apputils.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
        }else {
            getUserInfo();
        }
        return view;
    }

    /**
     * Binds the profile views and gives each of the three click targets its own activity, started
     * with no extras.
     */
    private void initComponent(){
        tvuname = view.findViewById(R.id.tvuname);
        tvmobile = view.findViewById(R.id.tvmobile);
        tvcompanyname = view.findViewById(R.id.tvcompanyname);
        tvemail = view.findViewById(R.id.tvemail);
        tvaadhar = view.findViewById(R.id.tvaadhar);
        tvpan = view.findViewById(R.id.tvpan);
        tvgst = view.findViewById(R.id.tvgst);
        editProfile=view.findViewById(R.id.editProfile);
        changePassword=view.findViewById(R.id.changePassword);
        refferal=view.findViewById(R.id.refferal);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyProfile.class));
            }
        });
        refferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyRefferalListActivity.class));
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
        });
    }

    /**
     * Each placeholder in the template is replaced by a URL-encoded value, so "a b" becomes "a+b".
     * Characters such as $ or \, which replaceAll would treat specially in a replacement, become
     * %-escapes before the replacement runs.
     */
    private void getUserInfo(){
        String parameters = new String(Apputils.USer_Info_Url);
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(getActivity(),PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>",  URLEncoder.encode(PrefManager.getPref(getActivity(),PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(getActivity())));

        // A final copy so the anonymous thread below can capture it.
        final String urllogin = parameters;

        // Shown before the thread starts; the handler's case 2 is what dismisses it.
        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());

        new Thread()
        {
            public void run() {
                Message grpresp;
                String grptext="";
                // what=2 is the only value the handler acts on, and the worker always sets it.
                grpresp = Message.obtain();
                grpresp.what =2;

                try {
                    // A blocking network call, which is why it runs on this thread rather than the
                    // UI thread.
                    grptext = CustomHttpClient.executeHttpGet(urllogin);

                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                } catch (IOException e) {
                    // On failure grptext is still "" because the assignment never completed, so
                    // the handler receives an empty string and shows the error toast.
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                // Sent on success and on every caught failure, so the dialog's dismissal does not
                // depend on the request succeeding.
                grpmessageHandler2.sendMessage(grpresp);
            }
        }.start();
    }

    /**
     * A Handler built with no Looper argument runs handleMessage on the looper of the thread that
     * created it, here the one that constructs the fragment.
     */
    private Handler grpmessageHandler2 = new Handler() {
        /*
         * handleMessage() defines the operations to perform when the Handler receives a new Message to process.
         *
         */
        @Override
        public void handleMessage(Message grpmsg2) {

            super.handleMessage(grpmsg2);
            // the user left the screen before the answer came
            if (!isAdded()) {
                return;
            }

            switch (grpmsg2.what) {


                case 2:

                    dialog.dismiss();

                    String res = grpmsg2.getData().getString("text").trim();
                    System.out.println("Response = "+ res);
                    // An empty response, including the one sent after a failed request, goes
                    // straight to the error toast.
                    if(res != null && !res.equals("")) {
                        try {

                            // Every field is read before any setText. A missing key makes
                            // getString throw, which lands in the catch, so the views are either
                            // all updated or left unchanged.
                            JSONObject jo = new JSONObject(res);
                            // The value is discarded, but the read still requires the key to be
                            // present, or the whole response counts as an error.
                            jo.getString("Id").trim();
                            String UserName = jo.getString("UserName").trim();
                            String MobileNo = jo.getString("MobileNo").trim();
                            String Email = jo.getString("Email").trim();
                            jo.getString("Referral_By").trim();
                            String CompanyName = jo.getString("CompanyName").trim();
                            String AddharNo = jo.getString("AddharNo").trim();
                            String PANNo = jo.getString("PANNo").trim();
                            String GSTNo = jo.getString("GSTNo").trim();


                            tvuname.setText(UserName);
                            tvmobile.setText(MobileNo);
                            tvemail.setText(Email);
                            tvcompanyname.setText(CompanyName);
                            tvaadhar.setText(AddharNo);
                            tvpan.setText(PANNo);
                            tvgst.setText(GSTNo);

                        } catch (Exception E) {
                            Toast.makeText(getActivity(),"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(),"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
                    }


                    break;

            }
        }

    };

}
