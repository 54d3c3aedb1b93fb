/*
 * Payout screen. On start it checks for a saved login: with one, it fetches and shows the
 * commission or surcharge note, and without one it offers a login dialog. Both network calls build
 * a GET URL by filling placeholders with the saved mobile number, password and device id. Each
 * call runs on a worker thread, which posts the raw response back through a Handler. The Handler
 * parses the JSON on the UI thread and updates the views, Toasts or dialogs. Leaving the screen by
 * any path finishes it and starts the home or login activity.
 */
package com.mobile.myselfshop.solnonia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.activitynew.NewLoginActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoutActivity extends Activity {

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private Button btn_submit;
    private TextInputEditText et_amount;
    private ProgressDialog progressDialog;
    private ImageView backarrow;
    /**
     * Holds the commission or surcharge note filled in by getCommissionNote; it stays unchanged if
     * that response cannot be parsed.
     */
    private TextView tvnote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);

        // Built and configured here, but the requests below show their own dialog from
        // AppUtilsCommon instead.
        progressDialog = new ProgressDialog(PayoutActivity.this);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Must run before getCommissionNote, because that method's handler writes into tvnote.
        initComponent();

        String userName = PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_USERNAME);
        String pin = PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_PASSWORD);
        String imeipref = AppUtilsCommon.getiIMEI(PayoutActivity.this);
        // Counts as logged in only if both saved credentials are non-empty and the device id is
        // longer than 4 characters; otherwise the note is skipped and a login dialog is shown.
        if (userName.length() > 0 && pin.length() > 0 && imeipref.length() > 4) {
            getCommissionNote();
        } else {
            getLoginDialog();

        }
    }

    /**
     * Binds the views and attaches the back-arrow and submit listeners; the submit listener sends
     * the payout request.
     */
    private void initComponent() {
        radioGroup = findViewById(R.id.radioGroup);
        btn_submit = findViewById(R.id.btn_submit);
        et_amount = findViewById(R.id.et_amount);
        backarrow = findViewById(R.id.backarrow);
        tvnote = findViewById(R.id.tvnote);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first and then starts NewHomeActivity, so this screen does not stay on
                // the back stack; onBackPressed does the same.
                PayoutActivity.this.finish();
                Intent inte = new Intent(PayoutActivity.this, NewHomeActivity.class);
                PayoutActivity.this.startActivity(inte);
                PayoutActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = et_amount.getText().toString().trim();
                // Only checks for non-blank text; the server has to reject an amount that is not a
                // number or is out of range.
                if (amount.length() > 0) {
                    //find the radiobutton by returned id
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // Uses the button's visible label, not its id, as the PaymentType sent to the
                    // server.
                    radioButton = findViewById(selectedId);
                    String parameters = new String("http://admin.payments.example/Admin/Services/SolnoNia_AEPS.asmx/Minks_Payout?MobileNo=<mob>&Password=<pass>&AuthKey=<imei>&source=GPRSAPP&Amount=<Amount>&PaymentType=<PaymentType>");


                    // Each value is URL-encoded before replaceAll. That also keeps '$' and '\' out
                    // of the replacement string, where replaceAll would treat them as group
                    // references or escapes.
                    parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_PASSWORD)));
                    parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_USERNAME)));
                    parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(PayoutActivity.this)));
                    parameters = parameters.replaceAll("<Amount>", URLEncoder.encode(amount));
                    parameters = parameters.replaceAll("<PaymentType>", URLEncoder.encode(radioButton.getText().toString()));
                    // Copied into a final local so that the anonymous Thread below can capture it.
                    final String url = parameters;
                    // This local dialog shadows the field of the same name, and the handler
                    // dismisses this one when the response arrives.
                    final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(PayoutActivity.this);

                    Thread th = new Thread() {
                        // Kept as a field of the thread subclass, so the catch branch can reset it
                        // before sending.
                        String res = "";

                        public void run() {
                            Message response = Message.obtain();
                            // Tag 2 is the only case the handler below acts on.
                            response.what = 2;
                            try {

                                // Network call; it blocks, which is why it runs off the UI thread.
                                res = CustomHttpClient.executeHttpGet(url).toString();
                                System.out.println("Response----" + res);
                                Bundle bundle = new Bundle();
                                bundle.putString("text", res);
                                response.setData(bundle);

                            } catch (Exception e) {
                                // On any failure an empty "text" is still sent, so the handler
                                // always runs, dismisses the dialog and shows the connection error
                                // Toast.
                                res = "";
                                Bundle bundle = new Bundle();
                                bundle.putString("text", res);
                                response.setData(bundle);
                                e.printStackTrace();
                            }
                            messageHandler.sendMessage(response);
                        }

                        // Created in the thread object's field initializer, which runs on the UI
                        // thread inside onClick. The Handler is therefore bound to the main
                        // looper, and handleMessage can touch views.
                        private Handler messageHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);

                                switch (msg.what) {
                                    case 2:
                                        progressDialog.dismiss();
                                        String res = msg.getData().getString("text").trim();
                                        System.out.println("Response = " + res);
                                        String status = "";
                                        String message = "";
                                        if (res != null && !res.equals("")) {

                                            try {
                                                // Expects a single object with Status and Message.
                                                // If parsing fails, both stay empty: an empty Toast
                                                // is shown and no dialog opens.
                                                JSONObject js = new JSONObject(res);
                                                status = js.getString("Status");
                                                message = js.getString("Message");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(PayoutActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                            // Clears the amount after any non-empty reply, whether
                                            // or not the payout succeeded.
                                            et_amount.setText("");
                                            // Only a Status of "true" (any case) opens the
                                            // information dialog, whose OK button leads home.
                                            if (status.equalsIgnoreCase("true")) {
                                                getInfoDialog(message);
                                            }

                                        } else {
                                            Toast.makeText(PayoutActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        };
                    };
                    th.start();


                } else {
                    Toast.makeText(PayoutActivity.this, "Enter Valid Amount.", Toast.LENGTH_LONG).show();


                }
            }
        });
    }


    /**
     * Requests the payout fee rule and writes a one-line note into tvnote. It is called only from
     * onCreate after the login check, because it reuses the saved credentials.
     */
    private void getCommissionNote() {
        // Payout_COMMISSION_Url is expected to contain the <mob>, <pass> and <imei> placeholders
        // replaced below.
        String parameters = new String(Apputils.Payout_COMMISSION_Url);

        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(PayoutActivity.this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(PayoutActivity.this)));
        final String url = parameters;
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(PayoutActivity.this);

        Thread th = new Thread() {

            public void run() {
                // Declared before the try so both catch branches can send it. It is still "" if
                // executeHttpGet threw, and that routes the handler to the error Toast.
                String res = "";

                Message response = Message.obtain();
                response.what = 2;
                try {

                    res = CustomHttpClient.executeHttpGet(url);
                    Bundle bundle = new Bundle();
                    bundle.putString("text", res);
                    response.setData(bundle);
                } catch (IOException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", res);
                    response.setData(bundle);
                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", res);
                    response.setData(bundle);
                    e.printStackTrace();

                }
                // Sent whether or not the call succeeded, so the progress dialog is always
                // dismissed.
                messageHandler.sendMessage(response);

            }

            // As in the submit flow, this field is initialised on the UI thread that constructs
            // the Thread, so its callbacks can update tvnote.
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();

                            String res = msg.getData().getString("text").trim();
                            System.out.println("Response = " + res);

                            if (res != null && !res.equals("")) {
                                try {
                                    // The response is a JSON array, and only its first element is
                                    // read; an empty array throws and the note stays unchanged.
                                    JSONArray ja = new JSONArray(res);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String Min_Amount = jo.getString("Min_Amount").trim();
                                    String Max_Amount = jo.getString("Max_Amount").trim();
                                    String Surcharge_To_User = jo.getString("Surcharge_To_User").trim();
                                    String Commission_To_User = jo.getString("Commission_To_User").trim();
                                    String User_Value = jo.getString("User_Value").trim();
                                    String Flat = jo.getString("Flat").trim();
                                    String Perc = jo.getString("Perc").trim();
                                    // Commission_To_User chooses the wording and Flat chooses the
                                    // unit. For example, Commission_To_User "True", Flat "false",
                                    // Min 100, Max 5000 and User_Value 0.5 give "Note : Commission
                                    // for Rs 100 to 5000 is 0.5 %.".
                                    if (Commission_To_User.equalsIgnoreCase("True")) {
                                        if (Flat.equalsIgnoreCase("true")) {
                                            tvnote.setText("Note : Commission for Rs " + Min_Amount + " to " + Max_Amount + " is " + User_Value + " Rs.");
                                        } else {
                                            tvnote.setText("Note : Commission for Rs " + Min_Amount + " to " + Max_Amount + " is " + User_Value + " %.");
                                        }
                                    } else {
                                        // Any Commission_To_User value other than "True" (any
                                        // case) is shown as a surcharge.
                                        if (Flat.equalsIgnoreCase("true")) {
                                            tvnote.setText("Note : Surcharge for Rs " + Min_Amount + " to " + Max_Amount + " is " + User_Value + " Rs.");
                                        } else {
                                            tvnote.setText("Note : Surcharge for Rs " + Min_Amount + " to " + Max_Amount + " is " + User_Value + " %.");
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            } else {
                                // Reached when the request threw or returned only whitespace.
                                Toast.makeText(PayoutActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }
                }
            };

        };
        th.start();
    }

    /**
     * Shows the server message in a modal dialog after a successful payout; its only visible
     * button returns to the home screen.
     */
    private void getInfoDialog(String msg) {
        final Dialog dialog2 = new Dialog(PayoutActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // The width is set after setContentView so that the dialog spans the screen width instead
        // of wrapping its content.
        dialog2.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView title = dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Information");
        // set values for custom dialog components - text and buttons
        TextView textmsg = dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(msg);
        // Lets a long server message scroll inside the fixed dialog.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = dialog2.findViewById(R.id.btnsmssend);
        // Hidden, so the layout's cancel-side button is not shown here; its label and listener
        // have no visible effect.
        buttonOK.setVisibility(View.GONE);
        buttonOK.setText("CANCEL");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = dialog2.findViewById(R.id.btnsmscancel);
        // This layout button serves as the OK action here, and the login dialog uses it for LOGIN.
        buttonCancel.setText("OK");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // Starts home before finishing, so tapping OK after a payout leaves
                // NewHomeActivity in front.
                startActivity(new Intent(PayoutActivity.this, NewHomeActivity.class));
                PayoutActivity.this.finish();
            }
        });
        dialog2.show();
    }

    // If back pressed go back to NewHomeActivity.
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. The screen finishes, home is started, and the same
        // slide animation as the back arrow plays.
        PayoutActivity.this.finish();
        Intent inte = new Intent(PayoutActivity.this, NewHomeActivity.class);
        PayoutActivity.this.startActivity(inte);
        PayoutActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shown when onCreate finds no usable saved login. It reuses the customdialog layout with two
     * visible buttons.
     */
    private void getLoginDialog() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView title = dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Login !!!");
        // set values for custom dialog components - text and buttons

        TextView textmsg = dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("You are not Login. To see Commission List please Login first.");
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the user must pick CANCEL or LOGIN; CANCEL leaves the payout form
        // open with the default note.
        dialog2.setCancelable(false);
        Button buttonOK = dialog2.findViewById(R.id.btnsmssend);

        buttonOK.setText("CANCEL");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = dialog2.findViewById(R.id.btnsmscancel);
        // The layout's cancel-side button carries the LOGIN action.
        buttonCancel.setText("LOGIN");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // Finishes before opening NewLoginActivity, so after login this screen is not
                // resumed and must be opened again.
                PayoutActivity.this.finish();
                Intent inte = new Intent(PayoutActivity.this, NewLoginActivity.class);
                PayoutActivity.this.startActivity(inte);
                PayoutActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        dialog2.show();
    }
}
