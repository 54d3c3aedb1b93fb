/*
 * Collects a beneficiary bank account from the user, has a remote endpoint verify it, asks the
 * user to confirm the fetched holder details, and then registers the account. onCreate reads the
 * developer credentials and agent id from the launching intent and wires two click handlers.
 * Tapping the bank name opens the bank list screen, and onActivityResult stores the chosen bank's
 * id and name. Submit validates five fields and calls verify_bank_details with a fresh random
 * request id. On success, a dialog's Yes button calls add_bank, which finishes with the tag
 * "done". Back press instead finishes with the tag "back", and most failure branches show a
 * message and bring the form back.
 */
package com.solnonia.minkspayaepslibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends AppCompatActivity{

    /**
     * Only agent_id starts as an empty string, but getStringExtra returns null for a missing
     * extra, so after onCreate any of the three can be null; all three are sent with the requests
     * below.
     */
    String developer_key,developer_pass,agent_id="";
    private String first_name, last_name, ifsc_code, bank_name, account_no;
    /**
     * Stays 0 until a bank is picked, and also if the picker's result carries no "id" extra.
     */
    private int bank_id=0;
    private TextView txt_error_message,txt_bank_name;
    private ProgressBar progressBar;
    private EditText edt_fname, edt_lname, edt_ifsc_code,edt_account_no;
    private LinearLayout linearLayout;
    private Button btn_submit;

    /**
     * The first four are filled from the verification response and reused by add_bank;
     * beneficiary_name is the holder name the user typed, built on each submit.
     */
    String beneficiary_account_no="",beneficiary_bank_name="",beneficiary_ifsc="",beneficiary_name_fetch="",beneficiary_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_bank);

        // Credentials come only from these extras; the bank list screen gets the key and pass,
        // while agent_id is sent with both requests.
        if(getIntent()!=null){
            developer_key = getIntent().getStringExtra("developer_key");
            developer_pass=getIntent().getStringExtra("developer_pass");
            agent_id=getIntent().getStringExtra("agent_id");
        }

        edt_fname = findViewById(R.id.edt_first_name);
        linearLayout = findViewById(R.id.linearlayout);

        edt_lname = findViewById(R.id.edt_last_name);
        txt_bank_name = findViewById(R.id.txt_bank_name);
        edt_account_no = findViewById(R.id.edt_account_no);
        edt_ifsc_code = findViewById(R.id.edt_ifsc_code);
        // Upper-cases IFSC letters as they are typed; the request parameters upper-case it again,
        // which also covers pasted text.
        edt_ifsc_code.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        progressBar= findViewById(R.id.progressbar);
        txt_error_message = findViewById(R.id.txt_error_message);
        btn_submit = findViewById(R.id.btn_submit);

        txt_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AddBankActivity.this, SolnoniaBanksListsActivity.class);
                i.putExtra("developer_key",developer_key);
                i.putExtra("developer_pass",developer_pass);
                // Request code 122 must match the case in onActivityResult, which is the only
                // place bank_id and bank_name get set.
                startActivityForResult(i,122);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_name = edt_fname.getText().toString();
                last_name = edt_lname.getText().toString();
                ifsc_code = edt_ifsc_code.getText().toString();
                account_no = edt_account_no.getText().toString();
                // Every field is checked before deciding, so each invalid field gets its own error
                // marker instead of the check stopping at the first one.
                boolean isError=false;
                if (DefineMethods.isInvalidValidData(first_name)) {
                    isError=true;
                    edt_fname.setError("The first name field is required.");
                }

                if (DefineMethods.isInvalidValidData(last_name)) {
                    isError=true;
                    edt_lname.setError("The last name field is required.");
                }

                if (DefineMethods.isInvalidValidData(ifsc_code)) {
                    isError=true;
                    edt_ifsc_code.setError("The Ifsc code field is required.");
                }

                if (DefineMethods.isInvalidValidData(account_no)) {
                    isError=true;
                    edt_account_no.setError("The account No field is required.");
                }

                // bank_name is never typed; it holds whatever the picker last returned, so this
                // check covers the case where no bank has been chosen.
                if (DefineMethods.isInvalidValidData(bank_name)) {
                    isError=true;
                    txt_bank_name.setError("The bank name field is required.");
                }

                // Joined with one space, so first name "X" and last name "Y" give "X Y"; it is
                // built even when validation fails, and add_bank trims only its outer whitespace.
                beneficiary_name=first_name+" "+last_name;

                if(!isError){
                    // A new 100-letter id is made for each valid submit and passed into the
                    // request's params as txn_req_id.
                    String txn_req_id=getRandomLowercaseString(100);
                    verify_bank_details("https://prod-mt-api.payments.example/api/v1/sdk/beneficiary/verify",txn_req_id);
                }
            }
        });
    }



    /**
     * Returns n random characters drawn only from 'a' to 'z'; n = 0 gives an empty string.
     */
    static String getRandomLowercaseString(int n)
    {

        // random lowercase letters only
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'

        SecureRandom random = new SecureRandom();
        // Presized to n; a negative n makes the StringBuffer constructor throw, so callers must
        // pass n >= 0.
        StringBuffer r = new StringBuffer(n);

        for (int i = 0; i < n; i++) {
            // nextInt(26) yields 0..25, and adding 97 maps that onto 97..122; for example, 0
            // becomes 'a' and 25 becomes 'z'.
            int nextRandomChar = random.nextInt(rightLimit - leftLimit + 1) + leftLimit;
            r.append((char) nextRandomChar);
        }
        return r.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request 122 change state, so a cancelled pick keeps the earlier bank
        // selection.
        if(resultCode == RESULT_OK){
            switch(requestCode) {
                case 122:
                    // 0 is the fallback when the picker returns no "id", matching the field's
                    // initial value.
                    bank_id=data.getIntExtra("id",0);
                    bank_name=data.getStringExtra("name");
                    txt_bank_name.setText(bank_name);
                    break;
            }
        }
    }

    /**
     * Hides the form and shows the spinner, then posts the form fields and credential headers.
     * Volley calls the listeners on the main thread, so they update views directly. A success with
     * beneficiary_data leads to the confirmation dialog; the other outcomes show a message and
     * restore the form.
     */
    private void verify_bank_details(String verify_URL,String txn_req_id) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, verify_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            if(response!=null) {
                                // The raw bytes are decoded with the platform default charset and
                                // must form a JSON object, or the catch below runs.
                                JSONObject jsonResponse = new JSONObject(new String(response.data));
                                // getString throws JSONException when "status" is missing, which
                                // sends the flow to the catch rather than to the else branch.
                                if (jsonResponse.getString("status").equalsIgnoreCase("success")) {
                                    if(jsonResponse.has("data")){
                                        JSONObject data=jsonResponse.getJSONObject("data");
                                        if(data.has("beneficiary_data")) {
                                            JSONObject beneficiary_data = data.getJSONObject("beneficiary_data");
                                            // The verified holder name is read from "data" itself,
                                            // while the account, bank and IFSC come from the
                                            // nested beneficiary_data object.
                                            beneficiary_name_fetch = data.getString("beneficiary_name");
                                            String benef_enter_by_you = beneficiary_data.getString("beneficiary_name");
                                            beneficiary_account_no = beneficiary_data.getString("beneficiary_account_no");
                                            beneficiary_bank_name = beneficiary_data.getString("bank_name");
                                            beneficiary_ifsc = beneficiary_data.getString("beneficiary_ifsc");

                                            AlertDialog.Builder builder = new AlertDialog.Builder(AddBankActivity.this);
                                            // Shows the typed name next to the name the server
                                            // fetched, so the user can spot a mismatch before the
                                            // account is added.
                                            builder.setTitle("Verification Status : " + jsonResponse.getString("message"));
                                            builder.setMessage("Account Holder Name enter by you: " + beneficiary_name + "\n" +
                                                    "Account Holder Name : " + beneficiary_name_fetch + "\n" +
                                                    "Bank A/c no : " + beneficiary_account_no + "\n" +
                                                    "Bank Name : " + beneficiary_bank_name + "\n" +
                                                    "IFSC : " + beneficiary_ifsc + "\n" +
                                                    "Is this your valid bank account?");
                                            // Not cancelable: only Yes or No leads on from the hidden form.
                                            builder.setCancelable(false);
                                            // Yes leaves the spinner showing and the form hidden,
                                            // because add_bank takes over from this state.
                                            builder.setPositiveButton(
                                                    "Yes",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            add_bank();
                                                        }
                                                    });

                                            // No discards this verification and returns to the
                                            // form; the beneficiary_* fields keep the fetched
                                            // values until the next verification overwrites them.
                                            builder.setNegativeButton(
                                                    "No",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            progressBar.setVisibility(View.GONE);
                                                            linearLayout.setVisibility(View.VISIBLE);
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }else{
                                            // A success without beneficiary_data is shown to the
                                            // user as the server's message, the same as a failed
                                            // status.
                                            String message = jsonResponse.getString("message");
                                            txt_error_message.setText(message);
                                            txt_error_message.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            linearLayout.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        String message = jsonResponse.getString("message");
                                        txt_error_message.setText(message);
                                        txt_error_message.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    String message = jsonResponse.getString("message");
                                    txt_error_message.setText(message);
                                    txt_error_message.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key such as "status" or "message", or a body that is not
                            // JSON, ends here; the parser's message is shown and the form
                            // restored.
                            e.printStackTrace();
                            txt_error_message.setText(e.getMessage());
                            progressBar.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // getMessage can be null, so it is checked before contains; an unknown-host
                // failure is shown as a connectivity message rather than the raw exception text.
                if (error.getMessage() != null && error.getMessage().contains("java.net.UnknownHostException")) {
                    txt_error_message.setText("Internet connection not available !!");
                }else{
                    txt_error_message.setText(error.getMessage());
                }
                txt_error_message.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("beneficiary_first_name", first_name.trim());
                params.put("beneficiary_last_name", last_name.trim());
                params.put("beneficiary_bank_id", "" + bank_id);
                params.put("beneficiary_bank_name", "" + bank_name);
                params.put("beneficiary_account_no", account_no.trim());
                params.put("beneficiary_ifsc", ifsc_code.trim().toUpperCase());
                params.put("agent_id", agent_id);
                params.put("txn_req_id", txn_req_id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same developer-key and developer-pass headers go on the add_bank request, so
                // both calls use one set of credentials.
                Map<String, String> mHeaders = new HashMap<>();
                mHeaders.put("developer-key", developer_key);
                mHeaders.put("developer-pass", developer_pass);
                return mHeaders;
            }
        };


        // 40-second timeout with 0 retries, so each submit sends the verification request once.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Requests go through the queue that MinksSingletone provides rather than a per-activity
        // queue.
        MinksSingletone.getInstance(this).addToRequestQueue(volleyMultipartRequest);


    }

    /**
     * Builds the JSON body from the verified account number and IFSC, the typed holder name and
     * the picked bank id, then posts it. On success it returns RESULT_OK with tag "done" and
     * closes the activity.
     */
    private void add_bank(){
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();

        // A failed put is only logged, and the request is still sent with whatever keys were added
        // before the failure.
        try {
            jsonObject.put("account_holder_name", beneficiary_name.trim());
            jsonObject.put("ifsc_code", beneficiary_ifsc.trim().toUpperCase());
            // Concatenating with "" makes the account number a JSON string, so the text returned
            // by verification is sent exactly as received.
            jsonObject.put("account_no", "" + beneficiary_account_no);
            jsonObject.put("bank_list_id", bank_id);
            jsonObject.put("agent_id", agent_id.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, "https://prod-settlement.payments.example/api/v1/agent_bank", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Only a "status" equal to "success", in any letter case, counts as
                            // added; the caller reads the "done" tag from the result intent.
                            if(response.getString("status").equalsIgnoreCase("success")){
                                Toast.makeText(AddBankActivity.this, "Details Added Successfully", Toast.LENGTH_LONG).show();

                                Intent intent = new Intent();
                                intent.putExtra("tag", "done");
                                setResult(RESULT_OK, intent);
                                finish();

                            }else{
                                String message = response.getString("message");
                                txt_error_message.setText(message);
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            txt_error_message.setText(e.getMessage());
                            progressBar.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No networkResponse means the server never answered, for example on a timeout or
                // lost connection. A 200 here means the server answered but the request still
                // failed, so both are reported from the error's message text.
                if(error.networkResponse==null || error.networkResponse.statusCode==200){
                    error.printStackTrace();
                    // getMessage can be null here; the resulting exception is caught below and its
                    // own message shown.
                    try {
                        if(error.getMessage().contains("java.net.UnknownHostException")){
                            txt_error_message.setText("Internet connection not available !!");
                        }else{
                            txt_error_message.setText(error.getMessage());
                        }
                        txt_error_message.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        txt_error_message.setText(e.getMessage());
                        txt_error_message.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                }else if(error.networkResponse.statusCode==400){
                    try {
                        String body = new String(error.networkResponse.data);
                        JSONObject jsonobj = new JSONObject(body);
                        if (jsonobj.has("data")) {
                            JSONObject jsonData = jsonobj.getJSONObject("data");
                            String data = "";
                            if (jsonData.has("account_holder_name")) {
                                data = data + jsonData.getString("account_holder_name") + "\n";
                            }

                            if (jsonData.has("ifsc_code")) {
                                data = data + jsonData.getString("ifsc_code") + "\n";
                            }

                            if (jsonData.has("account_no")) {
                                data = data + jsonData.getString("account_no") + "\n";
                            }

                            if (jsonData.has("agent_id")) {
                                data = data + jsonData.getString("agent_id") + "\n";
                            }

                            txt_error_message.setText(data);
                        }
                        else{
                            // Without a "data" key, the raw response body is shown as is.
                            txt_error_message.setText(body);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Any other status just shows its code; for example, 500 gives "500  Server
                    // Code".
                    txt_error_message.setText(error.networkResponse.statusCode + "  Server Code");
                }
                // Runs after each branch above, including a 400 whose body failed to parse, so the
                // form always returns after an HTTP error.
                txt_error_message.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("developer-key", developer_key);
                params.put("developer-pass", developer_pass);
                return params;
            }

        };

        // 40-second timeout with up to 2 retries using Volley's default backoff multiplier, so the
        // add request can be sent up to three times.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        MinksSingletone.getInstance(AddBankActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tag", "back");
        setResult(RESULT_OK, intent);
        finish();
    }

}
