/*
 * Collects an agent's personal and business details on one form, checks them on the device, and
 * posts them as a multipart request to an onboarding or an update endpoint. newInstance packs the
 * credentials, mobile number, agent id and coordinates into arguments, and onCreateView binds the
 * views and, in update mode, fills them from stored details. Both state fields are chosen in a
 * picker activity whose result comes back through onActivityResult, keyed by request code, and the
 * birth date is chosen in a dialog. The next button is wired only while the fragment is resumed;
 * onClick copies the view text into fields, which getParams later reads, so a request can only be
 * built after onClick has filled them. A reply with no error hands control to the host through
 * OnStepOneListener, and an error reply spreads the server's messages over the matching fields.
 */
package com.solnonia.minkspayaepslibrary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnStepOneListener, which onAttach enforces by throwing. The
 * host learns of a successful submit only through that callback.
 */
public class PersonalDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Keys under which newInstance stores its six arguments and onCreate reads them back. Each
     * value must use the same key on both sides, or onCreate reads null.
     */
    private static final String ARG_DEVELOPER_KEY = "param1";
    private static final String ARG_DEVELOPER_PASS = "param2";
    private static final String ARG_MOBILE_NO = "param3";
    private static final String ARG_PARTNER_AGENT_ID = "param4";
    private static final String ARG_LAT = "param5";
    private static final String ARG_LNG = "param6";
    private TextView txt_mobile_number, txt_date_of_birth, txt_business_state, txt_error_message, txt_state,txt_aeps_approval_msg;
    /**
     * Initial date for the birth-date dialog. month is zero-based, as DatePickerDialog expects, so
     * it stays one below the month written in the date text.
     */
    private int day = 0;
    private int month = 0;
    private int year = 0;
    /**
     * Numeric ids of the residential state and the shop state, sent as state_id and shop_state_id.
     * They start at 0 and change only from stored update details or from a picker result.
     */
    private int state_id = 0, business_state_id = 0;
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private EditText edt_fname, edt_lname, edt_email_id, edt_business_address,
            edt_address,edt_area, edt_city, edt_district, edt_pincode, edt_business_city, edt_business_district, edt_business_pincode, edt_business_name, edt_business_area;
    private TextView edt_business_contact_no;
    String mobile_no, partner_agent_id;
    /**
     * Snapshots of the form text taken when next is pressed. getParams reads these fields, not the
     * views, so a request carries what was on screen at the last press.
     */
    private String area, address, first_name, email_id, lat, lng, dob, last_name, pincode, district, city, mobile_number, business_city, business_area, business_address,
            business_name, business_contact, state,
            business_district, business_pincode, business_state;
    private AppCompatButton nextBT;
    /**
     * Set in onAttach and cleared in onDetach; onResponse checks it for null before calling it.
     */
    private OnStepOneListener mListener;
    String developer_pass, developer_key;

    /**
     * The framework uses this empty constructor when it recreates the fragment, so all inputs
     * travel in the arguments bundle that newInstance fills.
     */
    public PersonalDetailsFragment() {
    }

    /**
     * Builds the fragment with its six inputs stored as string arguments, which onCreate reads
     * back. The arguments survive recreation of the fragment, unlike constructor parameters would.
     */
    public static PersonalDetailsFragment newInstance(String developer_key, String developer_pass, String mobile_no, String partner_agent_id, String lat, String lng) {
        PersonalDetailsFragment fragment = new PersonalDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVELOPER_KEY, developer_key);
        args.putString(ARG_DEVELOPER_PASS, developer_pass);
        args.putString(ARG_MOBILE_NO, mobile_no);
        args.putString(ARG_PARTNER_AGENT_ID, partner_agent_id);
        args.putString(ARG_LAT, lat);
        args.putString(ARG_LNG, lng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            developer_key = getArguments().getString(ARG_DEVELOPER_KEY);
            developer_pass = getArguments().getString(ARG_DEVELOPER_PASS);
            mobile_no = getArguments().getString(ARG_MOBILE_NO);
            partner_agent_id = getArguments().getString(ARG_PARTNER_AGENT_ID);
            lat = getArguments().getString(ARG_LAT);
            lng = getArguments().getString(ARG_LNG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_personal_details, container, false);
        edt_fname = rootView.findViewById(R.id.edt_first_name);
        linearLayout = rootView.findViewById(R.id.linearlayout);
        edt_lname = rootView.findViewById(R.id.edt_last_name);
        txt_mobile_number = rootView.findViewById(R.id.txt_mobile_number);
        edt_business_contact_no = rootView.findViewById(R.id.edt_business_contact_no);
        edt_email_id = rootView.findViewById(R.id.edt_email_id);
        progressBar = rootView.findViewById(R.id.progressbar);
        txt_date_of_birth = rootView.findViewById(R.id.txt_date_of_birth);
        edt_business_name = rootView.findViewById(R.id.edt_business_name);
        edt_business_address = rootView.findViewById(R.id.edt_business_address);
        edt_city = rootView.findViewById(R.id.edt_city);
        edt_district = rootView.findViewById(R.id.edt_district);
        edt_area = rootView.findViewById(R.id.edt_area);
        edt_pincode = rootView.findViewById(R.id.edt_pincode);
        txt_business_state = rootView.findViewById(R.id.txt_business_state);
        txt_aeps_approval_msg = rootView.findViewById(R.id.txt_aeps_approval_msg);
        txt_error_message = rootView.findViewById(R.id.txt_error_message);
        txt_state = rootView.findViewById(R.id.txt_state);
        edt_address = rootView.findViewById(R.id.edt_address);
        edt_business_city = rootView.findViewById(R.id.edt_business_city);
        edt_business_district = rootView.findViewById(R.id.edt_business_district);
        edt_business_area = rootView.findViewById(R.id.edt_business_area);
        edt_business_pincode = rootView.findViewById(R.id.edt_business_pincode);
        // Seeds the birth-date dialog with today's date until the user picks an accepted date.
        Calendar mcurrentDate = DefineMethods.currentDate();
        year = DefineMethods.currentYear(mcurrentDate);
        month = DefineMethods.currentMonth(mcurrentDate);
        day = DefineMethods.currentDay(mcurrentDate);
        // The mobile number comes from the arguments and is shown in a TextView, so the user
        // cannot type over it.
        txt_mobile_number.setText(mobile_no);
        // In update mode every field is filled from the details saved in SharedPrefManager, so the
        // user edits an existing record instead of starting empty.
        if (SharedPrefManager.getInstance(getActivity()).getKeyRedirectType().equalsIgnoreCase("update")) {
            HashMap<String, String> parameters = SharedPrefManager.getInstance(getActivity()).getPersonalDetailsUpdate();
            String aeps_approval_remark = parameters.get("aeps_approval_remark");
            String key_aeps_status = parameters.get("key_aeps_status");
            // The remark stays hidden unless the stored status equals REJECTED, compared without
            // regard to case.
            txt_aeps_approval_msg.setVisibility(View.GONE);
            if("REJECTED".equalsIgnoreCase(key_aeps_status)){
                txt_aeps_approval_msg.setText(aeps_approval_remark);
                txt_aeps_approval_msg.setVisibility(View.VISIBLE);
            }
            // The stored full name is split on single spaces. One part fills only the first name,
            // and two parts fill both, so a name that getParams joined with one space, such as
            // "Ravi Kumar", returns to the same two fields.
            String[] name_arr = parameters.get("name").split(" ");
            if (name_arr.length == 1) {
                edt_fname.setText(name_arr[0]);
            }
            if (name_arr.length == 2) {
                edt_fname.setText(name_arr[0]);
                edt_lname.setText(name_arr[1]);
            }
            // For names of three or more parts, the first and last parts fill the two fields and
            // the middle ones are dropped. For example, "Ravi Kumar Singh" shows as first "Ravi"
            // and last "Singh".
            if (name_arr.length >= 3) {
                edt_fname.setText(name_arr[0]);
                edt_lname.setText(name_arr[name_arr.length - 1]);
            }
            txt_date_of_birth.setText(parameters.get("dob"));
            edt_district.setText(parameters.get("district"));
            txt_state.setText(parameters.get("state"));
            edt_pincode.setText(parameters.get("pin_code"));
            edt_city.setText(parameters.get("city"));
            edt_area.setText(parameters.get("area"));
            edt_email_id.setText(parameters.get("email_id"));
            edt_address.setText(parameters.get("address"));
            txt_business_state.setText(parameters.get("shop_state"));
            edt_business_district.setText(parameters.get("shop_district"));
            edt_business_pincode.setText(parameters.get("shop_pin_code"));
            String alternate_mb_no = parameters.get("landline_no");
            // The alternate number is copied only when DefineMethods.isInvalidValidData does not
            // flag it; otherwise the field keeps whatever the layout gives it.
            if (!DefineMethods.isInvalidValidData(alternate_mb_no)) {
                edt_business_contact_no.setText(alternate_mb_no);
            }
            edt_business_address.setText(parameters.get("shop_address"));
            edt_business_name.setText(parameters.get("company_name"));
            edt_business_city.setText(parameters.get("shop_city"));
            edt_business_area.setText(parameters.get("shop_area"));
            // The stored ids are parsed into the fields that getParams sends, so an update
            // resubmits the same states unless the user picks new ones.
            business_state_id = Integer.parseInt(parameters.get("shop_state_id"));
            state_id = Integer.parseInt(parameters.get("state_id"));
            txt_state.setText(parameters.get("state"));
            txt_business_state.setText(parameters.get("shop_state"));
        } else {
            // Outside update mode the redirect type is saved as register, and onClick reads it
            // again to choose the onboarding endpoint.
            SharedPrefManager.getInstance(getActivity()).saveRedirectType("register");
        }
        // Both state fields open the same picker activity and pass the developer credentials.
        // Request code 211 marks the shop state and 122 the residential state, and
        // onActivityResult uses the code to decide which field to fill.
        txt_business_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SolnoniaBuisinessStateActivity.class);
                i.putExtra("developer_key", developer_key);
                i.putExtra("developer_pass", developer_pass);
                startActivityForResult(i, 211);
            }
        });

        txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SolnoniaBuisinessStateActivity.class);
                i.putExtra("developer_key", developer_key);
                i.putExtra("developer_pass", developer_pass);
                startActivityForResult(i, 122);
            }
        });
        txt_date_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the stored day, month and year. These are today at first and
                // the last accepted date afterwards.
                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // DatePicker months are zero-based. Adding one gives the calendar month
                        // for the age check and the text, and month is set back by one so the
                        // dialog reopens on the same date. For example, picking 5 March 1990
                        // arrives as month 2; the text is built from 5/3/1990, and month is stored
                        // as 2.
                        selectedmonth = selectedmonth + 1;
                        // A date is taken only when DefineMethods.getAge returns more than 10.
                        // Otherwise the previous date and text stay unchanged and a toast is
                        // shown.
                        if (DefineMethods.getAge(selectedyear, selectedmonth, selectedday) > 10) {
                            month = selectedmonth - 1;
                            year = selectedyear;
                            day = selectedday;
                            txt_date_of_birth.setText(DefineMethods.parseDateDDMMYY(selectedday + "/" + selectedmonth + "/" + selectedyear));
                        } else {
                            Toast.makeText(getActivity(), "Invalid Date of Birth", Toast.LENGTH_LONG).show();
                        }
                    }
                }, year, month, day);
                mDatePicker.setTitle("Date of Birth");
                // The dialog cannot go past the current moment, so no future date can be picked.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The next button is found here from the created view. onResume then needs it to be
        // already set.
        nextBT = view.findViewById(R.id.next);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is set on resume and removed again in onPause, so a tap on next is
        // handled only while the fragment is in the foreground.
        nextBT.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        nextBT.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            // All fields are read first, so the checks below and the later getParams work on one
            // consistent snapshot of the form.
            first_name = edt_fname.getText().toString();
            last_name = edt_lname.getText().toString();
            email_id = edt_email_id.getText().toString();
            dob = txt_date_of_birth.getText().toString();
            business_name = edt_business_name.getText().toString();
            business_contact = edt_business_contact_no.getText().toString();
            pincode = edt_pincode.getText().toString();
            mobile_number = txt_mobile_number.getText().toString();
            area = edt_area.getText().toString();
            city = edt_city.getText().toString();
            business_address = edt_business_address.getText().toString();
            state = txt_state.getText().toString();
            district = edt_district.getText().toString();
            business_area = edt_business_area.getText().toString();
            business_city = edt_business_city.getText().toString();
            address = edt_address.getText().toString();
            business_state = txt_business_state.getText().toString();
            business_district = edt_business_district.getText().toString();
            business_pincode = edt_business_pincode.getText().toString();
            // Each check runs even after an earlier one fails. The user therefore sees an error on
            // every bad field at once, not one per press.
            boolean isError = false;
            if(DefineMethods.isInvalidValidData(first_name)){
                isError = true;
                edt_fname.setError("The first name field is required.");
            }
            if(DefineMethods.isInvalidValidData(last_name)){
                isError = true;
                edt_lname.setError("The last name field is required.");
            }
            if(DefineMethods.isInvalidValidData(dob)){
                isError = true;
                txt_date_of_birth.setError("The dob field is required.");
            }
             // Email and mobile number use their own format checks from DefineMethods rather than
             // the general one.
             if(DefineMethods.isInValidEmailId(email_id)){
                isError = true;
                edt_email_id.setError("The email id field is required.");
            }
            if(DefineMethods.isInValidMobileNumber(mobile_number)){
                isError = true;
                txt_mobile_number.setError("The mobile no field is required.");
            }
            if(DefineMethods.isInvalidValidData(area)){
                isError = true;
                edt_area.setError("The area field is required.");
            }

            if(DefineMethods.isInvalidValidData(city)){
                isError = true;
                edt_city.setError("The city field is required.");
            }
            // An address must pass the check and also be at least five characters long. "Road"
            // (four characters) is rejected and "Road 1" passes; the home address below follows
            // the same rule.
            if (DefineMethods.isInvalidValidData(business_address) || business_address.length() < 5) {
                isError = true;
                edt_business_address.setError("The business address must be at least 5 characters.");
            }
            if (DefineMethods.isInvalidValidData(business_name)) {
                isError = true;
                edt_business_name.setError("Invalid Business Name");
            }
            if (DefineMethods.isInValidPinCode(pincode)) {
                isError = true;
                edt_pincode.setError("Enter valid pincode");
            }
            // The business contact is optional: it is checked as a mobile number only when
            // DefineMethods.isInvalidValidData does not flag it, so an empty field passes.
            if (!DefineMethods.isInvalidValidData(business_contact) && DefineMethods.isInValidMobileNumber(business_contact)) {
                isError = true;
                edt_business_contact_no.setError("Invalid Business Contact");
            }
            if (DefineMethods.isInvalidValidData(state)) {
                isError = true;
                txt_state.setError("Invalid State");
            }

            if (DefineMethods.isInvalidValidData(business_district)) {
                isError = true;
                edt_business_district.setError("Invalid Business District");
            }

            if (DefineMethods.isInvalidValidData(business_area)) {
                isError = true;
                edt_business_area.setError("Invalid Business Area");
            }
            if (DefineMethods.isInvalidValidData(business_city)) {
                isError = true;
                edt_business_city.setError("Invalid Business City");
            }
            if (DefineMethods.isInvalidValidData(address) || address.length() < 5) {
                isError = true;
                edt_address.setError("The address must be at least 5 characters");
            }

            if (DefineMethods.isInValidPinCode(business_pincode)) {
                isError = true;
                edt_business_pincode.setError("Invalid Business Pincode");
            }
            if (DefineMethods.isInvalidValidData(state)) {
                isError = true;
                txt_state.setError("Invalid State");
            }
            if (DefineMethods.isInvalidValidData(district)) {
                isError = true;
                edt_district.setError("Invalid District");
            }
            if (DefineMethods.isInvalidValidData(business_state)) {
                isError = true;
                txt_business_state.setError("Invalid Business State");
            }
            // A request is sent only when no check set an error. The endpoint follows the redirect
            // type in SharedPrefManager: update for an existing agent, onboard otherwise.
            if (!isError) {
                if (SharedPrefManager.getInstance(getActivity()).getKeyRedirectType().equalsIgnoreCase("update")) {
                    addAgent("https://api.payments.example/api/v1/aeps/sdk/updateAgent");
                } else {
                    addAgent("https://api.payments.example/api/v1/aeps/sdk/onboardAgent");
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time, before any
        // request could try to call it.
        if (context instanceof OnStepOneListener) {
            mListener = (OnStepOneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener means that a reply arriving after detach skips onNextPressed,
        // because onResponse checks it for null.
        super.onDetach();
        mListener = null;
        nextBT = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any result other than OK leave the fields unchanged. A result
        // with no id extra sets the id to 0, and the id is also kept as the view's tag.
        switch (requestCode) {
            case 211:
                if (resultCode == Activity.RESULT_OK) {
                    String bstate_name = data.getStringExtra("name");
                    business_state_id = data.getIntExtra("id", 0);
                    txt_business_state.setText(bstate_name);
                    txt_business_state.setTag(business_state_id);
                }
                break;

            case 122:
                if (resultCode == Activity.RESULT_OK) {
                    String state_name = data.getStringExtra("name");
                    state_id = data.getIntExtra("id", 0);
                    txt_state.setText(state_name);
                    txt_state.setTag(state_id);
                }
                break;
        }
    }

    /**
     * Posts the snapshot from onClick to the given URL as a multipart request through the shared
     * request queue. The form is hidden behind the progress bar until a reply or an error arrives,
     * and both listeners show the form again.
     */
    private void addAgent(String upload_URL) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                upload_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse resData) {
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // With a null response only the progress bar and the form are restored, and no
                // message is shown.
                if (resData != null) {
                    try {
                        // The body bytes are decoded with the platform's default charset. The body
                        // must be a JSON object with a boolean error key, or a JSONException sends
                        // control to the catch below.
                        JSONObject response = new JSONObject(new String(resData.data));
                        if (response.getBoolean("error")) {
                            String message = response.getString("message");
                            txt_error_message.setVisibility(View.VISIBLE);
                            txt_error_message.setText("" + message);
                            // With this message, data maps field names to arrays of messages. Each
                            // message is appended to error_string and set on the matching view,
                            // and since setError replaces the previous error a view shows only its
                            // last message. For example, email_id holding messages A and B gives
                            // error_string "A", newline, "B", newline, and the email field shows
                            // B.
                            if (message.equalsIgnoreCase("All fields are required")) {
                                JSONObject data = response.getJSONObject("data");
                                String error_string = "";
                                if (data.has("mobile_no")) {
                                    JSONArray mobile_no = data.getJSONArray("mobile_no");
                                    String mbno = mobile_no.getString(0);
                                    // When the server says the mobile number is already taken, the
                                    // same details are sent again to the update endpoint instead
                                    // of onboarding (an update so answered shows the error). Only
                                    // the first message in the array is compared, and the rest of
                                    // this handler still runs and fills the other field errors
                                    // while that second request is in flight.
                                    if ("The mobile no has already been taken.".equalsIgnoreCase(mbno) && !upload_URL.endsWith("/updateAgent")) {
                                        addAgent("https://api.payments.example/api/v1/aeps/sdk/updateAgent");
                                    } else {
                                        for (int i = 0; i < mobile_no.length(); i++) {
                                            error_string += mobile_no.getString(i) + "\n";
                                            txt_mobile_number.setError(mobile_no.getString(i) + "\n");
                                        }
                                    }
                                }
                                // The partner agent id has no input field, so its messages go on
                                // the general error text view.
                                if (data.has("partner_agent_id")) {
                                    JSONArray arr = data.getJSONArray("partner_agent_id");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        txt_error_message.setError(arr.getString(i) + "\n");
                                    }
                                }
                                // Name errors are shown on the last-name field, because the server
                                // gets the two name parts as one joined value.
                                if (data.has("name")) {
                                    JSONArray arr = data.getJSONArray("name");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_lname.setError(arr.getString(i) + "\n");
                                    }
                                }

                                if (data.has("company_name")) {
                                    JSONArray arr = data.getJSONArray("company_name");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_name.setError(arr.getString(i) + "\n");
                                    }
                                }

                                if (data.has("email_id")) {
                                    JSONArray arr = data.getJSONArray("email_id");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_email_id.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("dob")) {
                                    JSONArray arr = data.getJSONArray("dob");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        txt_date_of_birth.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("pin_code")) {
                                    JSONArray arr = data.getJSONArray("pin_code");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_pincode.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("district")) {
                                    JSONArray arr = data.getJSONArray("district");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_district.setError(arr.getString(i) + "\n");
                                    }
                                }
                                // State id errors are shown on the state text, since the id itself
                                // comes from the picker and has no field of its own.
                                if (data.has("state_id")) {
                                    JSONArray arr = data.getJSONArray("state_id");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        txt_state.setError(arr.getString(i) + "\n");
                                    }
                                }

                                if (data.has("city")) {
                                    JSONArray arr = data.getJSONArray("city");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_city.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("area")) {
                                    JSONArray arr = data.getJSONArray("area");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_area.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("address")) {
                                    JSONArray arr = data.getJSONArray("address");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_address.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("shop_pin_code")) {
                                    JSONArray arr = data.getJSONArray("shop_pin_code");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_pincode.setError(arr.getString(i) + "\n");
                                    }
                                }

                                if (data.has("shop_district")) {
                                    JSONArray arr = data.getJSONArray("shop_district");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_district.setError(arr.getString(i) + "\n");
                                    }
                                }

                                if (data.has("shop_state_id")) {
                                    JSONArray arr = data.getJSONArray("shop_state_id");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        txt_business_state.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("shop_city")) {
                                    JSONArray arr = data.getJSONArray("shop_city");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_city.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("shop_area")) {
                                    JSONArray arr = data.getJSONArray("shop_area");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_area.setError(arr.getString(i) + "\n");
                                    }
                                }
                                if (data.has("shop_address")) {
                                    JSONArray arr = data.getJSONArray("shop_address");
                                    for (int i = 0; i < arr.length(); i++) {
                                        error_string += arr.getString(i) + "\n";
                                        edt_business_address.setError(arr.getString(i) + "\n");
                                    }

                                }
                                // The joined messages replace the top-level message shown earlier.
                                // When the only entry was the taken mobile number that triggered a
                                // resend, error_string stays empty and so does this text.
                                txt_error_message.setText(error_string);
                            } else {
                                txt_error_message.setText(message);
                            }
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            // A reply whose error is false passes this fragment to the host's
                            // onNextPressed. The form was already made visible at the top of
                            // onResponse.
                            if (mListener != null)
                                mListener.onNextPressed(PersonalDetailsFragment.this);
                        }
                    } catch (JSONException e) {
                        // A body that does not parse shows the parser's message in a toast and
                        // brings the form back.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // An answer after the screen was left has no activity to show a toast in.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                linearLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Builds the form fields of the POST from the snapshot that onClick took, so every
                // field is read at send time, not when addAgent is called.
                Map<String, String> params = new HashMap<>();
                // handler_id is a fixed value sent with every request.
                params.put("handler_id", "5");
                // The two name parts are trimmed and joined with one space. Update mode later
                // splits this string back into the two fields.
                params.put("name", first_name.trim() + " " + last_name.trim());
                // The number sent comes from the arguments, not from the text view that validation
                // read; both hold the same value, because onCreateView copied it into the view.
                params.put("mobile_no", mobile_no.trim());
                params.put("company_name", business_name.trim());
                params.put("email_id", email_id.trim());
                // The date is sent after conversion by DefineMethods.parseDateDDMMYY3 from the
                // text that the date dialog wrote.
                params.put("dob", DefineMethods.parseDateDDMMYY3(dob));
                params.put("partner_agent_id", partner_agent_id);
                params.put("pin_code", pincode);
                params.put("district", district.trim());
                // State ids go out as decimal strings, and 0 is sent when no state was stored or
                // picked.
                params.put("state_id", state_id + "");
                params.put("city", city.trim());
                params.put("area", area.trim());
                params.put("address", address.trim());
                params.put("alternate_mobile_no", business_contact.trim());
                params.put("shop_pin_code", business_pincode.trim());
                params.put("shop_district", business_district.trim());
                params.put("shop_state_id", business_state_id + "");
                params.put("shop_area", business_area);
                params.put("shop_address", business_address.trim());
                params.put("shop_city", business_city.trim());
                params.put("lat", lat.trim());
                params.put("lng", lng.trim());

                return params;
            }

            /*
             * Developer credentials are sent as headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The developer credentials from the arguments go in the headers of every request,
                // not in the form fields.
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("developer_key", developer_key);
                mHeaders.put("developer_pass", developer_pass);
                return mHeaders;
            }
        };

        // A 40000 millisecond timeout with zero retries means that a POST which times out is
        // reported through onErrorResponse and is not resent by Volley.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the queue held by the app-wide singleton. Its listeners run later,
        // after addAgent has already returned.
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Implemented by the host activity. It receives this fragment once the server accepts the
     * details.
     */
    public interface OnStepOneListener {
        void onNextPressed(Fragment fragment);
    }
}
