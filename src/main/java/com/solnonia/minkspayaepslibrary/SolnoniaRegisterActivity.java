/*
 * Gates an AEPS transaction behind agent registration and settlement checks. The activity first
 * needs a device identifier and a location, taken from launch extras, telephony or GPS, with
 * runtime permissions requested as needed; processdata runs only when both are held. It then looks
 * up the agent over Volley and, based on the returned approval status, shows the two-page
 * registration pager, opens SolnoniaStatusActivity, or checks the agent's bank list. From the bank
 * check it either opens AddBankActivity or creates a transaction request and launches HomeScreen.
 * The HomeScreen result is reported to the server, and the activity finishes with a RESULT_OK
 * intent that carries the callback fields.
 */
package com.solnonia.minkspayaepslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tapits.fingpay.HomeScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnoniaRegisterActivity extends AppCompatActivity implements PersonalDetailsFragment.OnStepOneListener, KYCFragment.OnStepTwoListener {

    /**
     * Request code for the HomeScreen launch, matched in onActivityResult. AddBankActivity uses
     * the literal 155 instead.
     */
    private static final int CODE = 1;
    /**
     * Copied from the launch extras in onCreate. Every request sends developer_key and
     * developer_pass as headers, and the agent and transaction ids go into the request bodies or
     * URLs. processdata finishes the activity if any of these five values fails validation.
     */
    String developer_key, developer_pass, mobile_no, partner_agent_id,txn_req_id;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private NonSwipeableViewPager mViewPager;

    ProgressBar progressBar;
    TextView txt_error_msg;
    /**
     * Filled from the create-request response before HomeScreen starts, so callBackUrlFailed can
     * send it. It stays "" if no transaction request was created.
     */
    String aeps_txn_id = "";
    /**
     * The caller's transaction type: 2 maps to WITHDRAWAL and 4 to BALANCE_ENQUIRY. It keeps the
     * int default 0 when the extra is absent, and is forwarded unchanged to HomeScreen as TYPE.
     */
    int type;
    /**
     * A coordinate of 0 means "unknown". getLocationDetails and onNextPressed accept a location
     * only when both latitude and longitude are non-zero.
     */
    protected double latitude;
    protected double longitude;
    /**
     * Set from getLocationDetails. Together with a non-empty imei, it is the guard that lets
     * processdata proceed.
     */
    boolean isLocation = false;
    /**
     * An empty string means no identifier yet. Once this holds a value, getImei returns it
     * unchanged instead of looking up a new one.
     */
    public String imei = "";
    /**
     * Kept as text from the extras. It is sent in the create request and passed trimmed to
     * HomeScreen as AMOUNT.
     */
    String amount ="";

    /**
     * Optional caller value, forwarded unchanged in the create-request body. It stays "" when the
     * extra is absent.
     */
    String udd="";

    /**
     * Not reassigned anywhere in this class, so HomeScreen receives false for AMOUNT_EDITABLE.
     */
    boolean amount_editable = false;
    /**
     * Derived from type in onCreate. It stays "" for any type other than 2 or 4, and is sent as
     * txn_type.
     */
    String txttype = "";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the location settings that getLocationDetails offered: the lookup is tried
        // again once the permissions are in place.
        if (!isLocation && !imei.isEmpty() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // If location is still off, getLocationDetails shows its dialog again and returns
            // false, and processdata then does nothing because of its own guard.
            isLocation = getLocationDetails();
            processdata();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_register);

        // Each string extra may be null when missing. processdata's validation catches this for
        // the five required values.
        mobile_no = getIntent().getStringExtra("retailer_mobile_number");
        developer_key = getIntent().getStringExtra("developer_key");
        developer_pass = getIntent().getStringExtra("developer_pass");
        partner_agent_id = getIntent().getStringExtra("partner_agent_id");
        txn_req_id = getIntent().getStringExtra("txn_req_id");
        // A missing coordinate extra yields 0, which getLocationDetails treats as unknown, so it
        // falls back to GPS.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        imei = getIntent().getStringExtra("imei");
        // Normalised so the many imei.isEmpty() checks below can run without a null check.
        if (imei == null) {
            imei = "";
        }

        // Optional extras keep their "" defaults when absent.
        if (getIntent().hasExtra("udd")) {
            udd = getIntent().getStringExtra("udd");

        }
     if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
       if (getIntent().hasExtra("type")) {
            // getIntExtra returns the fallback 4 only when the key exists but does not hold an
            // int, because hasExtra has already confirmed the key is present.
            type = getIntent().getIntExtra("type", 4);

         if (type == 2) {
                txttype = "WITHDRAWAL";
            } else if (type == 4) {
                txttype = "BALANCE_ENQUIRY";
            }
           }

        String title = getIntent().getStringExtra("actionbar_title");
        setTitle(title);

        progressBar = findViewById(R.id.progressbar);
        txt_error_msg = findViewById(R.id.txt_error_message);
        mViewPager = findViewById(R.id.container);

        // Only the spinner shows until the agent lookup answers. The pager and the error text stay
        // hidden until then.
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);


        // Below API 23, permissions are granted at install, so the values are read directly. From
        // API 23, checkAndRequestPermissions returns true only if both permissions are already
        // granted. Otherwise it raises the system dialog, and the values are read in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {
            imei = getImei();
            isLocation = getLocationDetails();
        } else if (checkAndRequestPermissions()) {
            imei = getImei();
            isLocation = getLocationDetails();
        }

        // Runs only when both an identifier and a location are already available. Otherwise
        // processdata is reached later from onRequestPermissionsResult or onRestart.
        if(!imei.isEmpty() && isLocation) {
            processdata();
        }



    }

    /**
     * Reachable from onCreate, onRestart and the permission callback. The guard is repeated here
     * so that any caller arriving before both values exist does nothing.
     */
    public void processdata(){
        if(!imei.isEmpty() && isLocation) {

            // Any invalid required field sets the flag. With a valid mobile number and all four
            // other values valid, the agent lookup starts.
            boolean isError = false;

            if (DefineMethods.isInvalidValidData(developer_key))
                isError = true;
            if (DefineMethods.isInValidMobileNumber(mobile_no))
                isError = true;
            if (DefineMethods.isInvalidValidData(developer_pass))
                isError = true;
            if (DefineMethods.isInvalidValidData(partner_agent_id))
                isError = true;
            if (DefineMethods.isInvalidValidData(txn_req_id))
                isError=true;

            if (!isError) {
                // The lookup is asynchronous: it returns at once, and its listener later decides
                // which screen to show.
                fetchAgentDetails();
            } else {
                Toast.makeText(getApplicationContext(), "Kindly Pass Required Fields", Toast.LENGTH_SHORT).show();
                finish();
            }


            // Create the adapter that will return a fragment for each of the two
            // pages of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
    }

    /**
     * Coordinates supplied non-zero through the extras win, and GPS is consulted only otherwise.
     * The method returns true as soon as a fix source is available.
     */
    public boolean getLocationDetails() {
        if (latitude != 0 && longitude != 0)
            return true;

        GPSTracker gps = new GPSTracker(this);

        // Check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            return true;
        } else {
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("GPS is settings");
            alertDialog.setMessage("Turn on your GPS to find nearby helpers");
            alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Opens the system location-source settings screen. The outcome is picked up
                    // in onRestart.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Showing Alert Message
            alertDialog.show();

            // The lookup is tried again in onRestart, on return from Settings, and from the
            // permission callback.
            return false;
        }

    }

    /**
     * Returns the stored identifier when one exists. Otherwise it starts from a random UUID. Below
     * API 29, with READ_PHONE_STATE granted, the UUID is replaced by the telephony device id, or
     * by ANDROID_ID when Utils.isValidString rejects that id. From API 29 the random UUID is
     * returned, so each new activity instance gets a fresh value.
     */
    public String getImei() {
        if (imei.isEmpty()) {
            String uuid = UUID.randomUUID().toString();
            TelephonyManager telephonyManager;
            if (Build.VERSION.SDK_INT < 29) {
                telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // Without the phone-state permission, the method starts the permission request and
                // returns null instead of an identifier.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermissions();
                    //Get Read Phone State permission
                    return null;
                }
                uuid = telephonyManager.getDeviceId();
                if (!Utils.isValidString(uuid)) {
                    uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            return uuid;
        } else
            return imei;
    }


    /**
     * Asks only for the permissions still missing. For example, with location granted but phone
     * state not, only READ_PHONE_STATE is requested, and false is returned. It returns true only
     * when nothing needs asking.
     */
    private boolean checkAndRequestPermissions() {
        int permissionfinelocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionreadphonestate = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);


        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionfinelocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionreadphonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The answer arrives asynchronously in onRequestPermissionsResult under
            // MY_PERMISSIONS_REQUEST.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Request code tying checkAndRequestPermissions to the switch in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 12;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {

                // An empty result array means the request was interrupted, so the missing
                // permissions are requested again.
                if (grantResults.length > 0) {

                    // Each granted permission refreshes only its own value. A denied one leaves
                    // the matching field as it was, so the guard below stays false.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            switch (permissions[i]) {
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    isLocation = getLocationDetails();
                                    break;
                                case Manifest.permission.READ_PHONE_STATE:
                                    imei = getImei();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Continues to processdata only once both the identifier and the location are
                    // held.
                    if(!imei.isEmpty() && isLocation) {
                        processdata();
                    }

                } else {
                    checkAndRequestPermissions();
                }
                return;
            }
        }
    }

    /**
     * Looks up the agent by partner_agent_id and routes on the reply. It is called from
     * processdata, after the KYC page, and after a bank account is added.
     */
    private void fetchAgentDetails() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        // The agent id is appended to the path. The same id and txn_req_id also go into a JSON
        // body on this GET.
        String url = "https://payments-api.example/api/v1/aeps/sdk/agent/" + partner_agent_id;


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txn_req_id", txn_req_id);
            jsonObject.put("partner_agent_id",partner_agent_id);
        } catch (JSONException e) {
           e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                boolean isError = false;
                                String msg = "";


                                // The "error" flag is read first, but a "status" key overrides it.
                                // For example, error true with status "success" counts as no
                                // error, and only a status of "fail", in any letter case, counts
                                // as an error.
                                if (response.has("error")) {
                                    isError = response.getBoolean("error");
                                }
                                if (response.has("status")) {
                                    String status = response.getString("status");
                                    if (status.equalsIgnoreCase("fail"))
                                        isError = true;
                                    else
                                        isError = false;
                                }

                                if (isError) {
                                    msg = response.getString("message");

                                    // An unknown agent saves the redirect type "register" and
                                    // shows the empty registration pager. Any other error message
                                    // is shown as text, with the pager hidden.
                                    if (msg.equalsIgnoreCase("Agent not Found")) {
                                        SharedPrefManager.getInstance(getApplicationContext()).saveRedirectType("register");
                                        progressBar.setVisibility(View.GONE);
                                        txt_error_msg.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.GONE);
                                        txt_error_msg.setVisibility(View.VISIBLE);
                                        txt_error_msg.setText(msg);
                                    }
                                } else {
                                    msg = response.getString("message");

                                    // Only a message equal to "Success", ignoring case, proceeds.
                                    // Any other message on a non-error reply leaves the spinner
                                    // showing.
                                    if (msg.equalsIgnoreCase("Success")) {

                                        JSONObject jdata = response.getJSONObject("data");

                                        String approval_status = jdata.getString("fingpay_aeps_approval_status");
                                        String id = jdata.getString("agent_id");

                                        // Pending, invalid, or the literal text "null" all mean
                                        // the agent must complete or edit registration. The stored
                                        // details and KYC data are saved so the pager fragments
                                        // can show them.
                                        if (approval_status.equalsIgnoreCase("PENDING") || DefineMethods.isInvalidValidData(approval_status) || "null".equalsIgnoreCase(approval_status)) {
                                            String pan_no, pan_image, voter_id_no, voter_id_image, voter_id_image_back, driving_license_no, driving_license_image;
                                            pan_no = jdata.getString("pan_no");
                                            pan_image = jdata.getString("pan_image");
                                            driving_license_no = jdata.getString("driving_license_no");
                                            driving_license_image = jdata.getString("driving_license_image");
                                            voter_id_no = jdata.getString("aadhar_card_no");
                                            voter_id_image = jdata.getString("aadhar_card_img");
                                            voter_id_image_back = jdata.getString("aadhar_card_img_backside");
                                            String aeps_approval_remark = jdata.getString("aeps_approval_remark");

                                            // Collapses pairs of spaces in one pass, so four
                                            // spaces become two rather than one.
                                            String name = jdata.getString("name").replaceAll("  ", " ");

                                            String email = jdata.getString("email_id");
                                            String dob = jdata.getString("dob");
                                            String district = jdata.getString("district");
                                            String area = jdata.getString("area");
                                            String city = jdata.getString("city");
                                            String shop_pin_code, shop_district, shop_city, shop_area, shop_address, pin_code, alternate_mobile_number, address, company_name;
                                            shop_pin_code = jdata.getString("shop_pin_code");
                                            shop_district = jdata.getString("shop_district");
                                            shop_city = jdata.getString("shop_city");
                                            shop_area = jdata.getString("shop_area");
                                            shop_address = jdata.getString("shop_address");
                                            address = jdata.getString("address");
                                            pin_code = jdata.getString("pin_code");
                                            alternate_mobile_number = jdata.getString("alternate_mobile_no");
                                            company_name = jdata.getString("company_name");

                                            String dbname[] = name.split(" ");


                                            boolean details_saved = false, kyc_saved = false;

                                            // State names and ids default to "" and 0 when the
                                            // nested state objects are absent or JSON null.
                                            String shop_state = "", state = "";
                                            int shop_state_id = 0, state_id = 0;
                                            if (jdata.has("shop_state_details") && !jdata.isNull("shop_state_details")) {
                                                JSONObject json_shop_sate = jdata.getJSONObject("shop_state_details");
                                                if (json_shop_sate != null) {
                                                    shop_state = json_shop_sate.getString("name");
                                                    shop_state_id = json_shop_sate.getInt("id");
                                                }
                                            }
                                            if (jdata.has("state_details") && !jdata.isNull("state_details")) {
                                                JSONObject json_sate = jdata.getJSONObject("state_details");
                                                if (json_sate != null) {
                                                    state = json_sate.getString("name");
                                                    state_id = json_sate.getInt("id");
                                                }
                                            }

                                            // Both saves must succeed before the pager appears. On
                                            // failure only a toast shows, and the spinner stays
                                            // visible.
                                            details_saved = SharedPrefManager.getInstance(getApplicationContext()).saveUserDetails("update", name, email, dob, address, area, city, district, state_id,
                                                    pin_code, company_name, alternate_mobile_number, shop_address, shop_area, shop_city, shop_state_id,
                                                    shop_district, shop_pin_code, shop_state, state, mobile_no, partner_agent_id, approval_status);
                                            kyc_saved = SharedPrefManager.getInstance(getApplicationContext()).saveKYCDetails(id, "", pan_no, pan_image, voter_id_no, voter_id_image, driving_license_no, driving_license_image, aeps_approval_remark, voter_id_image_back);


                                            if (details_saved && kyc_saved) {
                                                mViewPager.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                                txt_error_msg.setVisibility(View.GONE);
                                            } else
                                                Toast.makeText(SolnoniaRegisterActivity.this, "unable to save data", Toast.LENGTH_LONG).show();

                                        } else if (approval_status.equalsIgnoreCase("APPROVED")) {

                                            // An approved agent goes on to the bank-account check,
                                            // which leads either to AddBankActivity or to creating
                                            // the transaction request.
                                            checkSettlementAcceptor(id);
                                        } else if (approval_status.equalsIgnoreCase("REJECTED")) {
                                            // A rejected agent gets the same prefilled form as a
                                            // pending one. Here the name is not collapsed but is
                                            // shortened before saving.
                                            Toast.makeText(SolnoniaRegisterActivity.this, "Your Application is Rejected , Kindly Update the Valid Data.", Toast.LENGTH_LONG).show();

                                            String pan_no, pan_image, voter_id_no, voter_id_image, voter_id_image_back, driving_license_no, driving_license_image;
                                            pan_no = jdata.getString("pan_no");
                                            pan_image = jdata.getString("pan_image");
                                            driving_license_no = jdata.getString("driving_license_no");
                                            driving_license_image = jdata.getString("driving_license_image");
                                            voter_id_no = jdata.getString("aadhar_card_no");
                                            voter_id_image = jdata.getString("aadhar_card_img");
                                            voter_id_image_back = jdata.getString("aadhar_card_img_backside");
                                            String aeps_approval_remark = jdata.getString("aeps_approval_remark");

                                            String name = jdata.getString("name");
                                            String email = jdata.getString("email_id");

                                            String dob = jdata.getString("dob");
                                            String district = jdata.getString("district");
                                            String area = jdata.getString("area");
                                            String city = jdata.getString("city");
                                            String shop_pin_code, shop_district, shop_city, shop_area, shop_address, pin_code, alternate_mobile_number, address, company_name;
                                            shop_pin_code = jdata.getString("shop_pin_code");
                                            shop_district = jdata.getString("shop_district");
                                            shop_city = jdata.getString("shop_city");
                                            shop_area = jdata.getString("shop_area");
                                            shop_address = jdata.getString("shop_address");
                                            address = jdata.getString("address");
                                            pin_code = jdata.getString("pin_code");
                                            alternate_mobile_number = jdata.getString("alternate_mobile_no");
                                            company_name = jdata.getString("company_name");

                                            // Splits on single spaces. For example, "A B C"
                                            // becomes "A B", while "A  B", with two spaces, splits
                                            // into "A", "" and "B" and is stored as "A" followed
                                            // by a space.
                                            String dbname[] = name.split(" ");


                                            boolean details_saved = false, kyc_saved = false;

                                            String shop_state = "", state = "";
                                            int shop_state_id = 0, state_id = 0;
                                            if (jdata.has("shop_state_details") && !jdata.isNull("shop_state_details")) {
                                                JSONObject json_shop_sate = jdata.getJSONObject("shop_state_details");
                                                if (json_shop_sate != null) {
                                                    shop_state = json_shop_sate.getString("name");
                                                    shop_state_id = json_shop_sate.getInt("id");
                                                }
                                            }
                                            if (jdata.has("state_details") && !jdata.isNull("state_details")) {
                                                JSONObject json_sate = jdata.getJSONObject("state_details");
                                                if (json_sate != null) {
                                                    state = json_sate.getString("name");
                                                    state_id = json_sate.getInt("id");
                                                }
                                            }

                                            // Keep only the first two words of the name when there are two or more
                                            details_saved = SharedPrefManager.getInstance(getApplicationContext()).saveUserDetails("update", dbname.length > 1 ? dbname[0] + " " + dbname[1] : name, email, dob, address, area, city, district, state_id,
                                                    pin_code, company_name, alternate_mobile_number, shop_address, shop_area, shop_city, shop_state_id,
                                                    shop_district, shop_pin_code, shop_state, state, mobile_no, partner_agent_id, approval_status);
                                            kyc_saved = SharedPrefManager.getInstance(getApplicationContext()).saveKYCDetails(id, "", pan_no, pan_image, voter_id_no, voter_id_image, driving_license_no, driving_license_image, aeps_approval_remark, voter_id_image_back);


                                            if (details_saved && kyc_saved) {
                                                mViewPager.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                                txt_error_msg.setVisibility(View.GONE);

                                            } else
                                                Toast.makeText(SolnoniaRegisterActivity.this, "unable to save data", Toast.LENGTH_LONG).show();


                                        }else if (approval_status.equalsIgnoreCase("PROCESSING")) {

                                            // A processing application hands over to the status
                                            // screen, and this activity finishes.
                                            Intent i = new Intent(SolnoniaRegisterActivity.this,SolnoniaStatusActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                        else {
                                            // Any other approval status only shows a toast, and
                                            // the spinner stays visible.
                                            Toast.makeText(SolnoniaRegisterActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing or mistyped key in the reply lands here, and its
                                // exception text is shown to the user.
                                progressBar.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                                txt_error_msg.setVisibility(View.VISIBLE);
                                txt_error_msg.setText(e.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {



            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Converts the Volley error into a display message through Utils.
                String msg = Utils.checkConnectionError(error);

                progressBar.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText(msg);
            }
        }) {
            // Underscore header names carry the developer credentials here.
            // checkSettlementAcceptor sends the same values under hyphenated names.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("developer_key", developer_key);
                params.put("developer_pass", developer_pass);
                return params;
            }
        };
        // 40-second timeout with up to two retries and a backoff multiplier of 1.0. A lookup that
        // keeps timing out therefore makes three attempts of about 40 seconds each before the
        // error listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000, 2, 1.0F));
        // Queued on the shared queue from MinksSingletone. Volley delivers the listener callbacks
        // on the main thread, so the view updates inside them are allowed.
        MinksSingletone.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onNextPressed(Fragment fragment) {
        if (fragment instanceof PersonalDetailsFragment) {
            mViewPager.setCurrentItem(1, true);
        } else if (fragment instanceof KYCFragment) {
            // Requires both coordinates non-zero and a non-empty identifier. Otherwise the
            // activity finishes without setting a result.
            if (latitude != 0 && longitude != 0 && imei != null && !imei.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Register Successfully", Toast.LENGTH_SHORT).show();
                fetchAgentDetails();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Imei or Location", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed(Fragment fragment) {
        if (fragment instanceof KYCFragment) {
            mViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Creates a server-side transaction request from the caller's values, then launches HomeScreen
     * with the returned merchant credentials.
     */
    private void createAepsTxnReqId() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        String url = "https://payments-api.example/api/v1/aeps/sdk/create_txn_req_id";


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("txn_req_id", txn_req_id);
            jsonObject.put("partner_agent_id",partner_agent_id);
            jsonObject.put("udd", udd);
            jsonObject.put("amount", amount);
            jsonObject.put("txn_type", txttype);
            // handler_id is sent as the fixed text "5".
            jsonObject.put("handler_id", "5");
        } catch (JSONException e) {
        }

   JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                boolean isError = false;
                                String msg = "";


                                if (response.has("error")) {
                                    isError = response.getBoolean("error");
                                }
                                if (response.has("status")) {
                                    String status = response.getString("status");
                                    if (status.equalsIgnoreCase("fail"))
                                        isError = true;
                                    else
                                        isError = false;
                                }

                                // On error the message is shown and the pager stays hidden, so the
                                // user sees only the text.
                                if (isError) {

                                    progressBar.setVisibility(View.GONE);

                                    txt_error_msg.setVisibility(View.VISIBLE);
                                    msg = response.getString("message");
                                    txt_error_msg.setText(msg);
                                } else {
                                    JSONObject jresdata = response.getJSONObject("data");
                                    String txndata = jresdata.getString("aeps_txn_id");
                                    // Stored before HomeScreen starts so that callBackUrlFailed
                                    // can reference this transaction.
                                    aeps_txn_id = txndata;
                                    JSONObject auth = jresdata.getJSONObject("auth");

                                    Utils.hideKeyboard(getApplicationContext());

                                    Intent intent;
                                    intent = new Intent(SolnoniaRegisterActivity.this, HomeScreen.class);
                                    // The merchant user and PIN come from the reply's auth object,
                                    // and are trimmed like the other string extras. A missing auth
                                    // key throws into the catch below.
                                    intent.putExtra("MERCHANT_USERID", auth.getString("merchant_username").trim());
                                    intent.putExtra("MERCHANT_PASSWORD", auth.getString("merchant_pin").trim());
                                    intent.putExtra("AMOUNT", amount.trim());
                                    intent.putExtra("REMARKS", "");
                                    intent.putExtra("AADHAAR_NUMBER", "");
                                    intent.putExtra("MOBILE_NUMBER", "");
                                    intent.putExtra("AMOUNT_EDITABLE", amount_editable);
                                    intent.putExtra("TXN_ID", txndata.trim());
                                    intent.putExtra("SUPER_MERCHANTID", auth.getString("super_merchant_id").trim());
                                    // The retailer mobile number is sent as the sub-merchant id.
                                    intent.putExtra("SUB_MERCHANTID", mobile_no.trim());
                                    intent.putExtra("IMEI", imei.trim());
                                    intent.putExtra("LATITUDE", latitude);
                                    intent.putExtra("LONGITUDE", longitude);
                                    intent.putExtra("TYPE", type);

                                    // HomeScreen's outcome returns to onActivityResult under CODE.
                                    startActivityForResult(intent, CODE);
                                }
                            } catch (JSONException e) {

                                progressBar.setVisibility(View.GONE);

                                txt_error_msg.setVisibility(View.VISIBLE);
                                txt_error_msg.setText(e.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                String msg = Utils.checkConnectionError(error);

                progressBar.setVisibility(View.GONE);

                txt_error_msg.setVisibility(View.VISIBLE);

                txt_error_msg.setText(msg);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("developer_key", developer_key);
                params.put("developer_pass", developer_pass);
                return params;
            }
        };
        // Zero retries, so Volley sends the create request at most once, with a 40-second timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        MinksSingletone.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful HomeScreen result is unpacked. TRANS_TYPE defaults to 1, which matches
        // neither case below, so nothing is reported and the activity stays open.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            String message = data.getStringExtra("MESSAGE");
            String r_bankRrn = data.getStringExtra("RRN");
            int r_transType = data.getIntExtra("TRANS_TYPE", 1);
            double r_balAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0);
            boolean r_status = data.getBooleanExtra("TRANS_STATUS", false);
            double r_transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0);


            switch (r_transType) {
                case 2:

                    String r_transTypeNamee = "Cash Withdrawal";
                    if (Utils.isValidString(message)) {
                        // A successful withdrawal is confirmed through the status lookup. A failed
                        // one is reported to the fail endpoint.
                        if (r_status) {
                            callBackUrl(message, r_bankRrn, r_transTypeNamee, r_balAmount, r_status, r_transAmount);
                        } else {
                            callBackUrlFailed(message, r_bankRrn, r_transTypeNamee, r_balAmount, r_status, r_transAmount);
                        }
                    }
                    break;
                case 4:
                    String r_transTypeName = "Balance Enquiry";
                    if (Utils.isValidString(message)) {
                        // Balance enquiries are always reported through callBackUrlFailed,
                        // whatever the transaction status. A null or invalid message skips
                        // reporting.
                        callBackUrlFailed(message, r_bankRrn, r_transTypeName, r_balAmount, r_status, r_transAmount);
                    }
                    break;
            }

        } else if (resultCode == RESULT_OK && requestCode == 155) {
            // Result from AddBankActivity. "done" repeats the agent lookup, so an approved agent
            // goes through the bank check again. Any other tag finishes the activity.
            String tag = data.getStringExtra("tag");
            if (tag.equalsIgnoreCase("done")) {
                fetchAgentDetails();
            } else {
                finish();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == CODE) {
            // A cancelled HomeScreen finishes this activity without calling setResult on this
            // path.
            finish();
        }

    }

    /**
     * Asks the server for the transaction status by txn_req_id. Every outcome, including errors
     * and unreadable replies, ends in setResult(RESULT_OK) and finish. The server result is
     * carried in callback_status and callback_message, alongside the HomeScreen values.
     */
    private void callBackUrl(final String msg, final String bankRrn, final String transType, final double balAmount, final boolean status, final double transAmount) {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        String url = "https://payments-api.example/api/v1/aeps/transactionStatus?txn_req_id=" + txn_req_id;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txn_req_id", txn_req_id);
            jsonObject.put("partner_agent_id",partner_agent_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                boolean isError = false;
                                String msg_status = "";
                                String final_status = "";

                                if (response.has("error")) {
                                    isError = response.getBoolean("error");
                                }
                                // final_status takes the server's status text, for example
                                // "success". If the reply has no status key and error is false,
                                // final_status stays "".
                                if (response.has("status")) {
                                    String status = response.getString("status");
                                    if (status.equalsIgnoreCase("fail")) {
                                        isError = true;
                                        final_status = "fail";
                                    } else {
                                        isError = false;
                                        final_status = status;
                                    }
                                }

                                if (isError) {
                                    final_status = "fail";
                                    msg_status = response.getString("message");


                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent();
                                    intent.putExtra("callback_status", final_status);
                                    intent.putExtra("callback_message", msg_status);
                                    intent.putExtra("message", msg);
                                    // This "status" is the boolean HomeScreen outcome passed in.
                                    // The server's status string is scoped to the block above.
                                    intent.putExtra("status", status);
                                    intent.putExtra("transType", transType);
                                    intent.putExtra("bankRrn", bankRrn);
                                    intent.putExtra("balAmount", balAmount);
                                    intent.putExtra("transAmount", transAmount);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent();
                                    intent.putExtra("callback_status", final_status);
                                    // On a non-error reply the callback message is fixed to
                                    // "success", whatever the server's message.
                                    intent.putExtra("callback_message", "success");
                                    intent.putExtra("message", msg);
                                    intent.putExtra("status", status);
                                    intent.putExtra("transType", transType);
                                    intent.putExtra("bankRrn", bankRrn);
                                    intent.putExtra("balAmount", balAmount);
                                    intent.putExtra("transAmount", transAmount);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be read is reported as a failed callback.
                                progressBar.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("callback_status", "fail");
                                intent.putExtra("callback_message", e.getMessage());
                                intent.putExtra("message", msg);
                                intent.putExtra("status", status);
                                intent.putExtra("transType", transType);
                                intent.putExtra("bankRrn", bankRrn);
                                intent.putExtra("balAmount", balAmount);
                                intent.putExtra("transAmount", transAmount);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // A network failure is still returned to the caller as RESULT_OK, with
                // callback_status "fail" and the connection message.
                String msg_status = Utils.checkConnectionError(error);

                Intent intent = new Intent();
                intent.putExtra("callback_status", "fail");
                intent.putExtra("callback_message", msg_status);
                intent.putExtra("message", msg);
                intent.putExtra("status", status);
                intent.putExtra("transType", transType);
                intent.putExtra("bankRrn", bankRrn);
                intent.putExtra("balAmount", balAmount);
                intent.putExtra("transAmount", transAmount);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("developer_key", developer_key);
                params.put("developer_pass", developer_pass);
                return params;
            }
        };
        // Same timing as the agent lookup: a 40-second timeout with two retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000, 2, 1.0F));
        MinksSingletone.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Reports a failed withdrawal or any balance enquiry to the fail endpoint, using both
     * transaction ids. It finishes with the same result extras as callBackUrl.
     */
    private void callBackUrlFailed(final String msg, final String bankRrn, final String transType, final double balAmount, final boolean status, final double transAmount) {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        String url = "https://payments-api.example/api/v1/aeps/sdk/fail_txn";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txn_req_id", txn_req_id);

            jsonObject.put("aeps_txn_id",aeps_txn_id);

            // Balance enquiries send amount "0" and a fixed remark. Otherwise the transaction
            // amount is sent as a number, with HomeScreen's message as the remark.
            if ("Balance Enquiry".equalsIgnoreCase(transType)) {
                jsonObject.put("amount", "0");
                jsonObject.put("remark", "Balance Enquiry");
            } else {
                jsonObject.put("amount", transAmount);
                jsonObject.put("remark", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden before parsing, because every branch below ends
                        // the activity.
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            try {
                                boolean isError = false;
                                String msg_status = "";
                                String final_status = "";

                                if (response.has("error")) {
                                    isError = response.getBoolean("error");
                                }
                                if (response.has("status")) {
                                    String status = response.getString("status");
                                    if (status.equalsIgnoreCase("fail")) {
                                        isError = true;
                                        final_status = "fail";
                                    } else {
                                        isError = false;
                                        final_status = status;
                                    }
                                }

                                // As in callBackUrl, an error forces callback_status "fail" and
                                // passes on the server's message.
                                if (isError) {
                                    final_status = "fail";
                                    msg_status = response.getString("message");

                                    Intent intent = new Intent();
                                    intent.putExtra("callback_status", final_status);
                                    intent.putExtra("callback_message", msg_status);
                                    intent.putExtra("message", msg);
                                    intent.putExtra("status", status);
                                    intent.putExtra("transType", transType);
                                    intent.putExtra("bankRrn", bankRrn);
                                    intent.putExtra("balAmount", balAmount);
                                    intent.putExtra("transAmount", transAmount);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();

                                } else {

                                    Intent intent = new Intent();
                                    intent.putExtra("callback_status", final_status);
                                    intent.putExtra("callback_message", "success");
                                    intent.putExtra("message", msg);
                                    intent.putExtra("status", status);
                                    intent.putExtra("transType", transType);
                                    intent.putExtra("bankRrn", bankRrn);
                                    intent.putExtra("balAmount", balAmount);
                                    intent.putExtra("transAmount", transAmount);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be read is reported as a failed callback.
                                Intent intent = new Intent();
                                intent.putExtra("callback_status", "fail");
                                intent.putExtra("callback_message", e.getMessage());
                                intent.putExtra("message", msg);
                                intent.putExtra("status", status);
                                intent.putExtra("transType", transType);
                                intent.putExtra("bankRrn", bankRrn);
                                intent.putExtra("balAmount", balAmount);
                                intent.putExtra("transAmount", transAmount);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // Connection errors are reported to the caller the same way as server errors.
                String msg_status = Utils.checkConnectionError(error);

                Intent intent = new Intent();
                intent.putExtra("callback_status", "fail");
                intent.putExtra("callback_message", msg_status);
                intent.putExtra("message", msg);
                intent.putExtra("status", status);
                intent.putExtra("transType", transType);
                intent.putExtra("bankRrn", bankRrn);
                intent.putExtra("balAmount", balAmount);
                intent.putExtra("transAmount", transAmount);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("developer_key", developer_key);
                params.put("developer_pass", developer_pass);
                return params;
            }
        };
        // 40-second timeout with up to two retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(40000, 2, 1.0F));
        MinksSingletone.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the two registration pages. As an inner class, it reads the activity's current
     * fields each time getItem builds a fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Coordinates are passed as text through string concatenation. For example,
                    // 12.5 becomes "12.5", and an unknown 0 becomes "0.0".
                    return PersonalDetailsFragment.newInstance(developer_key, developer_pass, mobile_no, partner_agent_id, latitude + "", longitude + "");
                case 1:
                    return KYCFragment.newInstance(developer_key, developer_pass, mobile_no);
            }
            // getCount limits positions to 0 and 1, so this null is not reached through the pager.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Personal and Business Details";
                case 1:
                    return "Finish";
            }
            return null;
        }
    }


    /**
     * Fetches the agent's bank accounts by agent_id, using the id returned in the agent lookup. An
     * empty list sends the user to add an account, and otherwise the transaction request is
     * created.
     */
    private void checkSettlementAcceptor(final String agent_id) {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        String url = "https://payout-service.example/api/v1/agent_bank?agent_id=" + agent_id;
        // A plain GET with no body. The agent id travels only in the query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    boolean isError = false;
                    try {
                        if (response.has("error")) {
                            isError = response.getBoolean("error");
                        }
                        // The same error rule as the other handlers: a present "status" overrides
                        // the "error" flag.
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("fail"))
                                isError = true;
                            else
                                isError = false;
                        }
                        if (isError) {
                            progressBar.setVisibility(View.GONE);

                            txt_error_msg.setVisibility(View.VISIBLE);
                            String msg = response.getString("message");
                            txt_error_msg.setText(msg);
                        } else {
                            // data must be a JSON array here. An object or a missing key throws
                            // into the catch, which shows the exception text.
                            JSONArray res_data = response.getJSONArray("data");

                            // No bank account on record yet: ask the agent to add one first
                            if (res_data.length() == 0) {
                                Intent i = new Intent(SolnoniaRegisterActivity.this, AddBankActivity.class);
                                i.putExtra("developer_key", developer_key);
                                i.putExtra("developer_pass", developer_pass);
                                i.putExtra("agent_id", agent_id);
                                // The outcome returns to onActivityResult under request code 155.
                                startActivityForResult(i, 155);
                            } else {
                                createAepsTxnReqId();
                            }
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String msg = Utils.checkConnectionError(error);
                progressBar.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText(msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                // This service receives the credentials under hyphenated header names, unlike the
                // underscore names used by the other requests.
                params.put("developer-key", developer_key);
                params.put("developer-pass", developer_pass);
                return params;
            }
        };
        // No retries, so the bank check is sent once, with a 40-second timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        MinksSingletone.getInstance(SolnoniaRegisterActivity.this).addToRequestQueue(jsonObjectRequest);
    }

}
