/*
 * Runs the sign-in screen. On creation it asks for runtime permissions and overlay access, and
 * stores any incoming Firebase dynamic link. The login button checks the mobile number and
 * password, fills the server URL template and runs an HTTP GET on a worker thread. A Handler
 * created on the UI thread reads the JSON reply. On success it saves the session in PrefManager,
 * sends the FCM token through SendPostRequest and opens NewHomeActivity; a "SetOtp" status opens a
 * dialog that repeats the same request with a one-time code. The permission flow returns through
 * the FullCallback result method.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.permissionutils.AskagainCallback;
import com.mobile.myselfshop.permissionutils.FullCallback;
import com.mobile.myselfshop.permissionutils.PermissionEnum;
import com.mobile.myselfshop.permissionutils.PermissionManager;
import com.mobile.myselfshop.permissionutils.PermissionUtils;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.service.MyFirebaseInstanceIDService;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.mobile.myselfshop.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FullCallback so that PermissionManager can report granted, denied and asked
 * permissions back to this activity through result().
 */
public class NewLoginActivity extends Activity implements FullCallback {


    String TAG = "LoginActivity";
    private Button btnlogin;
    /**
     * The mobile number and password fields are read again by the OTP dialog, so the values typed
     * before the OTP step are sent with the code.
     */
    private AppCompatEditText edtusername, edtpassword;
    /**
     * userid and password hold the trimmed values captured by the last valid login click. Both
     * success handlers save these into PrefManager, including the OTP handler.
     */
    String mob = "", password = "", userid = "";
    /**
     * The OTP entry dialog is built anew on each call to setOTP and dismissed by its send or
     * cancel button.
     */
    private Dialog otpDialog;
    /**
     * Progress dialogs shown while a login or OTP request runs; each is dismissed first thing when
     * the handler receives the reply.
     */
    Dialog dialog, dialogotp;

    /**
     * Static, so it holds the most recent OTP dialog's field across instances of this activity.
     */
    static EditText edtotp;
    TextView login_forgot, tv_signup;
    /**
     * regId starts null and is filled in generateToken. status and message receive the fields of
     * the FCM update reply in SendPostRequest.onPostExecute.
     */
    String regId, status, message;
    CheckBox cb_remember;
    TextView appVersion;

    /**
     * Sets up the screen, then the permission request, the overlay check and the dynamic link
     * lookup, in that order. The permission request and the overlay settings screen can both start
     * from the same onCreate.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlogin);
        // permitAll lifts the thread policy, so disk or network work on the main thread is not
        // flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initComponent();

        askRequiredPermissions();

        // Overlay permission exists from Android M onward, so older versions skip the check. When
        // it is missing, the system settings page for this package is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                openOverlaySettings();
            }
        }


        //firebase to get dyanamic link url
        try {
            // getDynamicLink resolves the link carried by the launch intent. The listeners are
            // bound to this activity, so they are dropped if it stops before the task completes.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Uri deepLink = null;
                            // pendingDynamicLinkData is null when the app was opened without a
                            // dynamic link, and deepLink then stays null.
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }


                            if (deepLink != null) {
                                try {
                                    Log.e(TAG, "getDynamicLink:   " + deepLink.toString());

                                    // The link is saved under the key "link" in the default shared
                                    // preferences, not through PrefManager. commit writes it
                                    // synchronously before returning.
                                    SharedPreferences mPrefs5 = PreferenceManager.getDefaultSharedPreferences(NewLoginActivity.this);
                                    SharedPreferences.Editor editor22 = mPrefs5.edit();
                                    editor22.putString("link", deepLink.toString());
                                    editor22.commit();


                                } catch (Exception e) {
                                    Log.e(TAG, "getDynamicLink: Exception  " + e);
                                }
                            } else {
                                Log.e(TAG, "getDynamicLink: no link found");
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(TAG, "getDynamicLink:onFailure", e);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while setting up the lookup reach here; failures of the
            // lookup itself go to the failure listener.
            Toast.makeText(this, "Out " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the views, shows the app version, warns when offline, restores remembered credentials
     * and wires the three click handlers.
     */
    private void initComponent() {

        edtusername = findViewById(R.id.ed_mobile);
        edtpassword = findViewById(R.id.ed_pass);
        btnlogin = findViewById(R.id.bt_login);

        tv_signup = findViewById(R.id.tv_signup);
        appVersion = findViewById(R.id.appVersion);
        login_forgot = findViewById(R.id.tv_forgotpass);
        cb_remember = findViewById(R.id.cb_remember);

        appVersion.setText("Application Version : " + AppUtilsCommon.getAppVersion1());

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, or one that is neither connected nor connecting, shows the
        // NetworkCheck dialog. Setup continues either way, so the login button still works.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(NewLoginActivity.this);
        }

        // Prefill only happens when the remember flag is "true", in any case. removeLoginDetails
        // stores an empty string, so after an unchecked login this branch is skipped on the next
        // start.
        if (PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_REMEBER).equalsIgnoreCase("true")) {
            String login = PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_RUSERNAME);
            String upass = PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_RPASSWORD);

            if (login != null && upass != null) {
                edtusername.setText(login);
                edtpassword.setText(upass);
                cb_remember.setChecked(true);
            }
        }

        // Both the sign-up and forgot-password links finish this screen before starting the next
        // one, so Back from there does not return to this login screen.
        tv_signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent inte = new Intent(NewLoginActivity.this, RegisterActivity.class);
                startActivity(inte);
            }
        });

        login_forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent inte = new Intent(NewLoginActivity.this, ForgotActivity.class);
                startActivity(inte);

            }
        });

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before validation, so "98765 43210 " fails the length check
                // but " 9876543210 " passes as ten characters.
                userid = edtusername.getText().toString().trim();
                password = edtpassword.getText().toString().trim();

                // The mobile number must be exactly 10 characters after trimming; only its length
                // is checked, not its digits. The password only needs to be non-empty.
                if (userid.length() != 10) {
                    Toast.makeText(NewLoginActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else if (password.length() <= 0) {
                    Toast.makeText(NewLoginActivity.this, "Invalid Password.", Toast.LENGTH_SHORT).show();
                } else {

                    // The remember choice is applied before the request is sent, so credentials
                    // are saved or cleared even when the server later rejects the login.
                    boolean isChecked = cb_remember.isChecked();
                    if (isChecked) {
                        saveLoginDetails();
                    } else {
                        removeLoginDetails();
                    }

                    // Fills the <mob>, <pass> and <imei> placeholders of the login URL template.
                    // URLEncoder output never contains '$' or '\', so replaceAll inserts each
                    // value literally. For example, the password "a b&c" becomes "a+b%26c".
                    String parameters = new String(Apputils.Login_Url);
                    parameters = parameters.replaceAll("<mob>", URLEncoder.encode(userid));
                    parameters = parameters.replaceAll("<pass>", URLEncoder.encode(password));
                    parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(NewLoginActivity.this)));
                    final String urllogin = parameters;

                    // Show ProgressBar
                    dialog = AppUtilsCommon.showDialogProgressBarNew(NewLoginActivity.this);
                    // The network call runs on this thread, and the reply is handed back to the UI
                    // thread through grpmessageHandler2.
                    Thread workerThread = new Thread() {
                        // This field initializer runs while the Thread object is built inside
                        // onClick on the UI thread. The no-argument Handler is therefore bound to
                        // the main looper, so handleMessage can dismiss the dialog, show toasts
                        // and start activities.
                        private Handler grpmessageHandler2 = new Handler() {
                            public void handleMessage(Message grpmsg2) {
                                super.handleMessage(grpmsg2);
                                switch (grpmsg2.what) {
                                    // what is always 2, as set in run(), so this case handles
                                    // every reply, including the empty text left by a failed
                                    // request.
                                    case 2:
                                        dialog.dismiss();
                                        String res = grpmsg2.getData().getString("text").trim();
                                        System.out.println("Response = " + res);
                                        // An empty reply, which is what run() leaves after any
                                        // exception, ends in the connection error toast.
                                        if (res != null && !res.equals("")) {
                                            // Wrapping the reply in brackets lets a single JSON
                                            // object parse as a one-element array. If the reply is
                                            // already an array, the result is nested,
                                            // getJSONObject fails, and Message becomes the
                                            // exception text with an empty Status.
                                            res = "[" + res + "]";
                                            String Status = "", Message = "", Data = "";
                                            try {
                                                JSONArray ja = new JSONArray(res);
                                                // When there are several elements, the last one's
                                                // Status, Message and Data win.
                                                for (int i = 0; i < ja.length(); i++) {
                                                    JSONObject jo = ja.getJSONObject(i);
                                                    Status = jo.getString("Status").trim();
                                                    Message = jo.getString("Message").trim();
                                                    try {
                                                        // Data is optional. getString returns an object
                                                        // value as its JSON text, which is parsed again
                                                        // below; a missing key leaves Data empty.
                                                        Data = jo.getString("Data").trim();
                                                    } catch (Exception e) {
                                                        Data = "";
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Message = e.getMessage();
                                            }
                                            // Status is compared without regard to case. "True"
                                            // completes the login, "False" shows the server
                                            // message, "SetOtp" asks for a code, and any other
                                            // value, including the empty Status after a parse
                                            // error, toasts Message.
                                            if (Status.equalsIgnoreCase("True")) {
                                                try {
                                                    Toast.makeText(NewLoginActivity.this, Message, Toast.LENGTH_LONG).show();
                                                    // An empty Data becomes "[]", so no user is read and
                                                    // no session values are saved. Navigation to the
                                                    // home screen still happens below.
                                                    Data = "[" + Data + "]";
                                                    try {
                                                        JSONArray users = new JSONArray(Data);
                                                        for (int u = 0; u < users.length(); u++) {
                                                            JSONObject user = users.getJSONObject(u);
                                                            String UserName = user.getString("UserName").trim();
                                                            String UserType = user.getString("UserType").trim();

                                                            //Method to save data in key value
                                                            PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERNAME_NAME, UserName);
                                                            PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERNAME, userid);
                                                            PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_PASSWORD, password);
                                                            PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERTYPE, UserType);
                                                            PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_LOGIN, "true");

                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                    try {
                                                        generateToken();
                                                    } catch (Exception eer) {
                                                        eer.printStackTrace();
                                                    }

                                                    // This screen is finished before the home screen
                                                    // starts, so Back from home does not return to the
                                                    // login form.
                                                    finish();
                                                    Intent homeScreenIntent = new Intent(NewLoginActivity.this, NewHomeActivity.class);
                                                    startActivity(homeScreenIntent);
                                                } catch (Exception e6) {
                                                    Toast.makeText(NewLoginActivity.this, "" + e6.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (Status.equalsIgnoreCase("False")) {
                                                Toast.makeText(NewLoginActivity.this, Message, Toast.LENGTH_LONG).show();
                                            } else if (Status.equalsIgnoreCase("SetOtp")) {
                                                setOTP();
                                            } else {
                                                Toast.makeText(NewLoginActivity.this, "" + Message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(NewLoginActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        // grptext stays empty when executeHttpGet throws, so both catch blocks
                        // still attach an empty "text" value. The handler always receives exactly
                        // one message.
                        public void run() {
                            String grptext = "";
                            Message grpresp = Message.obtain();
                            grpresp.what = 2;
                            try {
                                grptext = CustomHttpClient.executeHttpGet(urllogin);
                                Bundle b = new Bundle();
                                b.putString("text", grptext);
                                grpresp.setData(b);
                            } catch (IOException e) {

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
                            grpmessageHandler2.sendMessage(grpresp);
                        }
                    };
                    workerThread.start();
                }
            }
        });
    }

    /**
     * Stores the raw field text, untrimmed, together with the remember flag "true"; initComponent
     * reads these three keys to prefill the form on the next start.
     */
    private void saveLoginDetails() {
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_REMEBER, "true");
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_RUSERNAME, edtusername.getText().toString());
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_RPASSWORD, edtpassword.getText().toString());
        Log.e(TAG, "saveddd.....");
    }


    /**
     * Clearing sets the three keys to empty strings rather than removing them, which is enough to
     * stop the prefill check in initComponent.
     */
    private void removeLoginDetails() {
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_REMEBER, "");
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_RUSERNAME, "");
        PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_RPASSWORD, "");

        Log.e(TAG, "no saveddd.....");
    }


    /**
     * Opens the system screen where the user can allow drawing over other apps for this package,
     * using request code 1. A device without that screen only logs the error.
     */
    private void openOverlaySettings() {
        final Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + getPackageName()));
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Block of code to for asking  permissions
     */
    private void askRequiredPermissions() {


        if (!PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)
                || !PermissionUtils.isGranted(this, PermissionEnum.WRITE_EXTERNAL_STORAGE)
                || !PermissionUtils.isGranted(this, PermissionEnum.READ_EXTERNAL_STORAGE)
                || !PermissionUtils.isGranted(this, PermissionEnum.CAMERA)
                || !PermissionUtils.isGranted(this, PermissionEnum.CALL_PHONE)
                || !PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<PermissionEnum> permissions = new ArrayList<>();


                permissions.add(PermissionEnum.READ_PHONE_STATE);
                permissions.add(PermissionEnum.WRITE_EXTERNAL_STORAGE);
                permissions.add(PermissionEnum.READ_EXTERNAL_STORAGE);
                permissions.add(PermissionEnum.CAMERA);
                permissions.add(PermissionEnum.CALL_PHONE);
                permissions.add(PermissionEnum.ACCESS_FINE_LOCATION);


                // askagain(true) makes the manager call showRequestPermission before asking again
                // for a permission the user denied. The final outcome is delivered to result()
                // through callback(this).
                PermissionManager.with(this)
                        .permissions(permissions).askagain(true)
                        .askagainCallback(new AskagainCallback() {
                            @Override
                            public void showRequestPermission(UserResponse response) {

                                showDialog(response);

                            }
                        })
                        .callback(this)
                        .ask();
            }
        }
    }


    /**
     * The system's permission answer must be forwarded to PermissionManager.handleResult, which
     * sorts the permissions and calls result().
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);

        if (PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)
                && PermissionUtils.isGranted(this, PermissionEnum.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(this, PermissionEnum.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(this, PermissionEnum.CAMERA)
                && PermissionUtils.isGranted(this, PermissionEnum.CALL_PHONE)) 
                {

            PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION);

        }
    }

    /**
     * A dialog appears only when at least one permission was asked in this round and at least one
     * was denied. Denials made permanent without any asked entry show nothing.
     */
    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
        final boolean isAsked = !permissionsAsked.isEmpty();
        final boolean isDenied = !permissionsDenied.isEmpty();
        if (isAsked && isDenied) {
            String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);
            new AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Allow starts the whole request again, so the dialog can repeat for
                            // as long as the user keeps denying.
                            askRequiredPermissions();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Exit only closes the dialog; the activity stays open with the
                            // permissions still missing.
                            dialogInterface.dismiss();

                        }
                    })
                    .show();
        }


    }

    /**
     * Explains why a denied permission is needed. OK lets the manager ask again with
     * response.result(true), and CANCEL stops it with false.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(false);
                    }
                })
                .show();
    }


    /**
     * Called when the login reply's status is "SetOtp". It shows a full-width, non-cancelable
     * dialog, so only its own buttons can close it.
     */
    private void setOTP() {
        otpDialog = new Dialog(NewLoginActivity.this);
        // The window is dimmed behind the dialog, and the title bar is removed before
        // setContentView, as requestWindowFeature requires.
        otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View otpView = inflater.inflate(R.layout.otp, null);

        otpDialog.setContentView(otpView);
        otpDialog.setCancelable(false);
        otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otpDialog.show();

        edtotp = otpView.findViewById(R.id.edtotp);
        final Button btnotpsend = otpView.findViewById(R.id.btnotpsend);
        final Button btnotpcancel = otpView.findViewById(R.id.btnotpcancel);

        btnotpsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strotp = edtotp.getText().toString().trim();
                // The code must be at least 6 characters after trimming; "12345" is rejected and
                // "123456" passes. Only its length is checked.
                if (strotp.length() <= 5) {
                    Toast.makeText(NewLoginActivity.this, "Incorrect OTP.", Toast.LENGTH_LONG).show();
                } else {
                    final String userName = edtusername.getText().toString().trim();
                    final String pass = edtpassword.getText().toString().trim();

                    // Here the mobile number is only checked for being non-empty, not for the
                    // ten-character length the login button requires.
                    if (userName.length() <= 0) {
                        Toast.makeText(NewLoginActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                    } else if (pass.length() <= 0) {
                        Toast.makeText(NewLoginActivity.this, "Invalid Password.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The entry dialog closes before the request starts, so a failed or
                        // rejected code needs another login click to show it again.
                        otpDialog.dismiss();

                        // Same URL building as the login, using the OTP template, which also has
                        // an <otp> placeholder for the code.
                        String parameters = new String(Apputils.OTP_Url).replaceAll("<mob>", URLEncoder.encode(userName)).replaceAll("<pass>", URLEncoder.encode(pass)).replaceAll("<otp>", URLEncoder.encode(strotp));
                        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(NewLoginActivity.this)));
                        final String urllogin = parameters;

                        // Show ProgressBar
                        dialogotp = AppUtilsCommon.showDialogProgressBarNew(NewLoginActivity.this);
                        Thread workerThread = new Thread() {
                            // As in the login flow, this Handler is created on the UI thread while
                            // the Thread is built, so the reply is handled on the main looper.
                            private Handler grpmessageHandler2 = new Handler() {
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    switch (grpmsg2.what) {
                                        case 2:
                                            dialogotp.dismiss();
                                            String res = grpmsg2.getData().getString("text").trim();
                                            System.out.println("Response = " + res);
                                            if (res != null && !res.equals("")) {
                                                res = "[" + res + "]";
                                                String Status = "", Message = "", Data = "";
                                                try {
                                                    JSONArray ja = new JSONArray(res);
                                                    for (int i = 0; i < ja.length(); i++) {
                                                        JSONObject jo = ja.getJSONObject(i);
                                                        Status = jo.getString("Status").trim();
                                                        Message = jo.getString("Message").trim();
                                                        try {
                                                            Data = jo.getString("Data").trim();
                                                        } catch (Exception e) {
                                                            Data = "";
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Message = e.getMessage();
                                                }
                                                // This handler has no "SetOtp" branch; any status
                                                // other than "True" or "False" just toasts Message.
                                                if (Status.equalsIgnoreCase("True")) {
                                                    try {
                                                        Toast.makeText(NewLoginActivity.this, Message, Toast.LENGTH_LONG).show();
                                                        Data = "[" + Data + "]";
                                                        try {
                                                            JSONArray users = new JSONArray(Data);
                                                            for (int u = 0; u < users.length(); u++) {
                                                                JSONObject user = users.getJSONObject(u);
                                                                String UserName = user.getString("UserName").trim();
                                                                String UserType = user.getString("UserType").trim();

                                                                //Method to save data in key value
                                                                PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERNAME_NAME, UserName);
                                                                // The mobile number and password stored here come
                                                                // from the userid and password fields set by the
                                                                // last login click, not from userName and pass read
                                                                // above.
                                                                PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERNAME, userid);
                                                                PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_PASSWORD, password);
                                                                PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_USERTYPE, UserType);
                                                                PrefManager.savePref(NewLoginActivity.this, PrefManager.PREF_LOGIN, "true");

                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                        try {
                                                            generateToken();
                                                        } catch (Exception eer) {
                                                            eer.printStackTrace();
                                                        }

                                                        finish();
                                                        Intent homeScreenIntent = new Intent(NewLoginActivity.this, NewHomeActivity.class);
                                                        startActivity(homeScreenIntent);
                                                    } catch (Exception e6) {
                                                        Toast.makeText(NewLoginActivity.this, "" + e6.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                } else if (Status.equalsIgnoreCase("False")) {
                                                    Toast.makeText(NewLoginActivity.this, Message, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(NewLoginActivity.this, "" + Message, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(NewLoginActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            // Same contract as the login worker: one message with what 2, and
                            // empty text after any exception.
                            public void run() {
                                String grptext = "";
                                Message grpresp = Message.obtain();
                                grpresp.what = 2;
                                try {
                                    grptext = CustomHttpClient.executeHttpGet(urllogin);
                                    Bundle b = new Bundle();
                                    b.putString("text", grptext);
                                    grpresp.setData(b);
                                } catch (IOException e) {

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
                                grpmessageHandler2.sendMessage(grpresp);
                            }
                        };
                        workerThread.start();

                    }
                }
            }
        });
        // Cancel only closes the dialog; no request is sent and the login form stays as it was.
        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Keeps the existing regId when it is non-empty, otherwise takes the static refreshedToken
     * from MyFirebaseInstanceIDService. The update is sent only for a token longer than one
     * character, so a null or one-character token is logged but not sent.
     */
    private void generateToken() {
        regId = regId != null && regId.length() >= 1 ? regId : MyFirebaseInstanceIDService.refreshedToken;
        if (regId != null && regId.length() > 1) {
            SendPostRequest asyncTask = new SendPostRequest();
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of waiting on
            // the default serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        Log.e(TAG, "Send Token regId: " + regId);

    }


    /**
     * Sends the FCM token to the server together with the saved credentials, IMEI and user type.
     * The reply is only parsed and logged.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {
            try {
                // These values come from PrefManager, so the login handler must save them before
                // generateToken starts this task.
                String userName = PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_USERNAME);
                String pin = PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_PASSWORD);
                String imeipref = AppUtilsCommon.getiIMEI(NewLoginActivity.this);
                String parameters = new String(Apputils.FcmUpdateUrl);
                String usrtyppref = PrefManager.getPref(NewLoginActivity.this, PrefManager.PREF_USERTYPE);
                parameters = parameters.replaceAll("<mob>", URLEncoder.encode(userName));
                parameters = parameters.replaceAll("<pass>", URLEncoder.encode(pin));
                parameters = parameters.replaceAll("<imei>", URLEncoder.encode(imeipref));
                // Placeholders filled here: <mob>, <pass>, <imei>, <User> and <Fcm_Key>, each
                // URL-encoded as in the login request.
                parameters = parameters.replaceAll("<User>", URLEncoder.encode(usrtyppref));
                parameters = parameters.replaceAll("<Fcm_Key>", URLEncoder.encode(regId));

                String grptext = CustomHttpClient.executeHttpGet(parameters);
                Log.e(TAG, "FCM: " + grptext);
                return grptext;
            } catch (Exception e) {
                // Any failure, including a missing preference value, becomes a string starting
                // with "Exception:". That string then fails the JSON parse in onPostExecute and is
                // only logged.
                return new String("Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "response: " + result);
            if (result != null) {
                try {
                    // Unlike the login reply, this response is read as a single object with
                    // lowercase "status" and "message" keys. A missing key throws and is logged.
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                    Log.e(TAG, "access  " + status);
                    Log.e(TAG, "message  " + message);

                } catch (Exception e1) {
                    Log.e(TAG, "Exception  " + e1);
                }
            }
        }
    }
    /**
     * finishAffinity closes this activity and every activity below it in the task that shares its
     * affinity, instead of only this screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

}
