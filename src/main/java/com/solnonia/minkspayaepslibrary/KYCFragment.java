/*
 * Collects an agent's KYC documents in one step of a multi-step flow: a PAN card image plus either
 * a driving licence or a voter ID card, each image taken with the camera or picked from the
 * gallery. A tap on an image tile goes through checkPermission, chooseOption and openCamera or
 * openGallery, and onActivityResult decodes the chosen file into a Bitmap and starts a server
 * check: verifyPanDetails for the PAN, fetchDrivingDetails then verifyDLDetails for a licence, or
 * verifyVoterDetails for a voter card. Those Volley callbacks write shared fields (isPanVerified,
 * isAddressProofVerified, contact_person_name, business_name) that onClick reads before addAgent
 * posts everything as one multipart request. The hosting activity must implement
 * OnStepTwoListener, which is told to advance after a successful submit or to go back.
 */
package com.solnonia.minkspayaepslibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link KYCFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KYCFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_DEVELOPER_KEY = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate. The two sides must use the
     * same constants, or the credentials and mobile number arrive as null.
     */
    private static final String ARG_DEVELOPER_PASS = "param2";
    private static final String ARG_MOBILE_NO = "param3";

    private String mParam1;
    private String mParam2;
    /**
     * Both start empty and are filled only by the Yes button of the PAN name-confirmation dialog,
     * with the name the server returned. addAgent adds each one to the form only when
     * DefineMethods does not flag it as invalid, so an untouched empty value is left out of the
     * request.
     */
    String contact_person_name = "", business_name = "";
    /**
     * Source files for the three image slots. openCamera assigns them before launching the camera
     * so the capture has a target, and the gallery branches of onActivityResult assign them from
     * the picked item's resolved path. getimageBitmap reads them after each result.
     */
    File panimage = null, imagefront = null, imageback = null;
    /**
     * type holds the letter of the last tapped tile ("F", "B" or "P"). doc_type switches between
     * "driving_licence" and "votingcard" through radioGroup, and pan_type between "individualPan"
     * and "businessPan" through radioGroup2. The defaults match the licence layout that
     * onCreateView shows at start.
     */
    String type = "",doc_type = "driving_licence",pan_type = "individualPan";
    /**
     * Results of the server checks, written from network callbacks. isPanVerified gates the Next
     * button in onClick. isAddressProofVerified is sent to the server by addAgent as the text
     * "true" or "false". isDLVerified and isVoterVerified are set next to their success icons.
     */
    boolean isAddressProofVerified = false,isPanVerified = false,isDLVerified = false,isVoterVerified = false;


    /**
     * Delegates every hostname check to the platform's default HTTPS hostname verifier and adds no
     * logic of its own.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {

            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Host callback, set in onAttach from the context and cleared in onDetach. It is null-checked
     * before each use because network callbacks can arrive after detach.
     */
    private OnStepTwoListener mListener;
    private AppCompatButton nextBT;
    private AppCompatButton backBT;
    RadioButton radio_driving,radio_voter_id;
    RadioGroup radioGroup,radioGroup2;
    EditText edt_driving_number,edt_pancard_number,edt_epic_number,edt_name_as_per_pan,edt_name_as_per_ID;
    LinearLayout linear_epic,linear_dl;
    TextView label_id,label_pan;

    ProgressBar progressBar;
    TextView txt_error_msg;
    LinearLayout linearLayout;
    ImageView img_ID_verify_check_icon,img_pan_verify_check_icon,img_v_verify_check_icon;
    ImageView img_back,img_pan,img_front;
    /**
     * Request codes passed to startActivityForResult by chooseOption. onActivityResult switches on
     * them to learn both the image slot (front, back, PAN) and the source (camera or gallery), so
     * every value must stay distinct.
     */
    public static final int RESULT_GALLERY_PANCARD = 110;
    public static final int RESULT_CAMERA_PANCARD = 111;
    public static final int RESULT_CAMERA_FRONT = 141;
    public static final int RESULT_CAMERA_BACK = 150;
    public static final int RESULT_GALLERY_BACK = 161;
    public static final int RESULT_GALLERY_FRONT = 130;
    /**
     * Passed with the permission request. ActivityCompat.requestPermissions is called on the
     * activity, so the result comes back to the activity with this code.
     */
    public static final int REQUEST_PERMISSION_CODE = 13;

    /**
     * Personal details loaded from SharedPrefManager when the view is created.
     */
    HashMap<String, String> parameters;
    /**
     * pan_no, driving_licence_number and epic_number are refreshed from their edit texts in
     * onClick and in several result handlers. The request getParams methods read them when Volley
     * builds the body, not when the request is created.
     */
    String developer_key,developer_pass,mobile_no,pan_no,epic_number,driving_licence_number;
    /**
     * Decoded images for upload. getFileDataFromDrawable re-encodes each one to JPEG for the
     * multipart body. A null value means no image was chosen for that slot, and addAgent skips
     * null slots.
     */
    Bitmap thumbnail_pancard = null,thumbnail_back = null,thumbnail_front = null;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. Values
     * therefore travel in the arguments Bundle, not in constructor parameters.
     */
    public KYCFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param developer_key Developer key.
     * @param developer_pass Developer password.
     * @return A new instance of fragment KYCFragment.
     */
    public static KYCFragment newInstance(String developer_key, String developer_pass, String mobile_no) {
        // The arguments Bundle is kept by the framework across recreation, so onCreate can read
        // the three values again after a configuration change.
        KYCFragment fragment = new KYCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVELOPER_KEY, developer_key);
        args.putString(ARG_DEVELOPER_PASS, developer_pass);
        args.putString(ARG_MOBILE_NO, mobile_no);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, before any view exists. The developer key and password become request headers
        // in addAgent, and mobile_no goes into its form.
        if (getArguments() != null) {
            developer_key = getArguments().getString(ARG_DEVELOPER_KEY);
            developer_pass = getArguments().getString(ARG_DEVELOPER_PASS);
            mobile_no = getArguments().getString(ARG_MOBILE_NO);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kyc, container, false);

        // All views are looked up here and kept in fields. The click, radio and network callbacks
        // below use these fields directly.
        img_back = rootView.findViewById(R.id.img_back);
        img_pan  = rootView.findViewById(R.id.img_pan);
        img_front = rootView.findViewById(R.id.img_front);

        progressBar = rootView.findViewById(R.id.progressbar);
        txt_error_msg = rootView.findViewById(R.id.txt_error_message);
        linearLayout = rootView.findViewById(R.id.linearlayout);

        img_pan_verify_check_icon = rootView.findViewById(R.id.img_pan_verify_check_icon);
        img_ID_verify_check_icon = rootView.findViewById(R.id.img_ID_verify_check_icon);
        img_v_verify_check_icon = rootView.findViewById(R.id.img_v_verify_check_icon);

        edt_pancard_number = rootView.findViewById(R.id.edt_pancard_number);
        edt_epic_number = rootView.findViewById(R.id.edt_epic_numbers);
        edt_driving_number = rootView.findViewById(R.id.edt_driving_number);
        radio_driving = rootView.findViewById(R.id.radio_driving);
        radio_voter_id = rootView.findViewById(R.id.radio_voter_id);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        radioGroup2 = rootView.findViewById(R.id.radioGroup2);

        linear_dl = rootView.findViewById(R.id.linear_dl);
        linear_epic = rootView.findViewById(R.id.linear_epic_number);
        edt_name_as_per_ID = rootView.findViewById(R.id.edt_name_as_per_ID);
        edt_name_as_per_pan = rootView.findViewById(R.id.edt_name_as_per_pan);
        label_id = rootView.findViewById(R.id.label_id);
        label_pan = rootView.findViewById(R.id.label_pan);

        // Each field gets a filter array holding only AllCaps, so typed or pasted letters are
        // upper-cased as entered. This keeps PAN, EPIC and licence numbers and names in one case
        // for the validators and the server.
        edt_name_as_per_pan.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edt_pancard_number.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edt_epic_number.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edt_driving_number.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        edt_name_as_per_ID.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        parameters = SharedPrefManager.getInstance(getActivity()).getPersonalDetails();

        TextView txt_voter_label = rootView.findViewById(R.id.txt_voting_label);
        TextView txt_driving_licence_label = rootView.findViewById(R.id.txt_driving_licence_label);
        RelativeLayout relative_layout_front = rootView.findViewById(R.id.relative_layout_front);
        RelativeLayout relative_layout_back = rootView.findViewById(R.id.relative_layout_back);
        RelativeLayout relative_layout_pan = rootView.findViewById(R.id.relative_layout_pancard);

        // The starting visibility matches the default doc_type of "driving_licence": the licence
        // number field is shown, and the voter section and the back-side image tile are hidden,
        // because only a front image is used for a licence.
        linear_epic.setVisibility(View.GONE);
        txt_voter_label.setVisibility(View.GONE);
        linear_dl.setVisibility(View.VISIBLE);
        txt_driving_licence_label.setVisibility(View.VISIBLE);
        relative_layout_back.setVisibility(View.GONE);

        // Each tile records its letter in type and opens the Gallery/Camera chooser only when all
        // three permissions are granted. If any is missing, the tap only requests them, and the
        // chooser appears on a later tap once checkPermission passes.
        relative_layout_front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type = "F";

                if (checkPermission()) {
                    chooseOption("F");
                }else{
                    requestPermission();
                }
            }
        });
        relative_layout_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                type = "B";
                if (checkPermission()) {
                    chooseOption("B");
                }else{
                    requestPermission();
                }
            }
        });

        relative_layout_pan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type = "P";
                if (checkPermission()) {
                    chooseOption("P");
                }else{
                    requestPermission();
                }
            }
        });

        // Toggles between the licence and voter layouts and sets doc_type, which later decides
        // which number is validated, which check runs for the front image and what addAgent
        // uploads. Images chosen earlier stay in their fields: a back image picked in voter mode
        // remains set after switching to licence mode, but addAgent sends it only in voter mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if(checkedId == R.id.radio_driving){
                    doc_type = "driving_licence";
                    linear_dl.setVisibility(View.VISIBLE);
                    txt_driving_licence_label.setVisibility(View.VISIBLE);
                    linear_epic.setVisibility(View.GONE);
                    txt_voter_label.setVisibility(View.GONE);
                    relative_layout_back.setVisibility(View.GONE);

                    label_id.setText("Enter Name (as per Driving Licence)");
                    edt_name_as_per_ID.setHint("Enter Name (as per Driving Licence)");
                }else if(checkedId == R.id.radio_voter_id){
                    doc_type = "votingcard";
                    linear_dl.setVisibility(View.GONE);
                    txt_driving_licence_label.setVisibility(View.GONE);
                    linear_epic.setVisibility(View.VISIBLE);
                    txt_voter_label.setVisibility(View.VISIBLE);
                    relative_layout_back.setVisibility(View.VISIBLE);


                    label_id.setText("Enter Name (as per Voting ID)");
                    edt_name_as_per_ID.setHint("Enter Name (as per Voting ID)");
                }
            }
        });

        // pan_type is sent to the PAN check in verifyPanDetails. It also decides, in the
        // confirmation dialog, whether the returned name becomes the contact person or the
        // business name.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if(checkedId == R.id.radio_indiviaual){
                    pan_type = "individualPan";
                    label_pan.setText("Enter Name (as per Pan)");
                }else if(checkedId == R.id.radio_business){
                    pan_type = "businessPan";
                    label_pan.setText("Enter Business Name (as per Pan)");
                }
            }
        });

        return  rootView;
    }

    /**
     * Requests all three permissions in one dialog. Nothing here retries the action that was
     * tapped, so the user taps the tile again after granting.
     */
    private  void requestPermission() {

        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Buttons are looked up here, but their listeners are attached in onResume so that Next
     * responds only while the fragment is resumed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextBT = view.findViewById(R.id.next);
        backBT = view.findViewById(R.id.back);

    }

    @Override
    public void onResume() {
        super.onResume();
        nextBT.setOnClickListener(this);
        backBT.setOnClickListener(this);
    }

    /**
     * Removes the Next listener while the fragment is not in the foreground, so a submit cannot
     * start then. onResume attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        nextBT.setOnClickListener(null);
        backBT.setOnClickListener(this);
    }

    /**
     * One handler for both buttons, told apart by view id. Next validates and submits; Back only
     * hands control to the host.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.next){

            //validating the data

            pan_no = edt_pancard_number.getText().toString();
            // The values are copied into fields, not locals, because addAgent's getParams reads
            // pan_no, driving_licence_number and epic_number from the fields when the request is
            // built.
            driving_licence_number = edt_driving_number.getText().toString();
            epic_number = edt_epic_number.getText().toString();

            // Surrounding spaces are removed before validation, so a number padded with spaces is
            // judged and later sent without them.
            pan_no = pan_no.trim();
            driving_licence_number = driving_licence_number.trim();
            epic_number = epic_number.trim();

            // Every check sets isError instead of returning early, so all faulty fields show their
            // error in one pass.
            boolean isError = false;

            // Also clears isPanVerified and shows the failure icon, so a number edited into a
            // malformed one cannot pass on an earlier successful check.
            if(DefineMethods.isInValidPanNo(pan_no) == true){
                isError = true;
                edt_pancard_number.setError("Invalid Pan Card number");
                img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                isPanVerified = false;
            }
            // A well-formed PAN keeps the outcome of verifyPanDetails: the check further down
            // stops the submission until the PAN is verified or its upstream name accepted.

            if(doc_type.equalsIgnoreCase("driving_licence")){
                // Only the number for the selected document type is checked; the field of the
                // hidden type may be empty.
                if(DefineMethods.isInvalidValidData(driving_licence_number) == true){
                    isError = true;
                    edt_driving_number.setError("Invalid Driving Licence number");
                }
            }

            if(doc_type.equalsIgnoreCase("votingcard")){
                if(DefineMethods.isInvalidValidData(epic_number) == true){
                    isError = true;
                    edt_epic_number.setError("Invalid Epic Number");
                }
            }

            // Well-formed fields are not enough: submission waits until a PAN check has set
            // isPanVerified. The licence and voter flags are not consulted here; their outcome
            // reaches the server only through isAddressProofVerified.
            if(!isPanVerified){
                isError = true;
                img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
            }

            // Submission goes straight to the update address. addAgent's retry branch is then
            // skipped, because the URL already ends with /updateAgent.
            if(isError == false){
                String url = "https://prod-mt-api.payments.example/api/v1/aeps/sdk/updateAgent";
                addAgent(url);
            }

        }

        // Back does not submit anything; the host decides where to go.
        if(view.getId() == R.id.back){
            if (mListener != null) {
                mListener.onBackPressed(this);
            }
        }
    }




    /**
     * Fails at attach time if the host does not implement OnStepTwoListener, rather than later
     * when a button is pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStepTwoListener) {
            mListener = (OnStepTwoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host and button references. The callbacks above check mListener for null, so a
     * late network response does not call a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        nextBT = null;
        backBT = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnStepTwoListener {
        /**
         * onNextPressed is called only after addAgent gets a response with error false.
         * onBackPressed is called from the Back button.
         */
        void onNextPressed(Fragment fragment);
        void onBackPressed(Fragment fragment);

    }

    /**
     * Returns true only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all
     * granted. One missing permission is enough to make the tap request all three.
     */
    private boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return  FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dispatches on the request code. Camera results rely on the File field set by openCamera,
     * while gallery results resolve a path from the returned content URI.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick only shows a toast. No image, thumbnail or verification flag
        // is changed here.
        if(resultCode == Activity.RESULT_OK) {
            Uri selectedImage = null;

            switch (requestCode) {

                // The camera wrote straight into panimage, so the file is decoded, shown, and the
                // PAN check runs only if the number and the name as per PAN both pass validation.
                case RESULT_CAMERA_PANCARD:
                    try {
                        thumbnail_pancard = getimageBitmap(panimage);
                        Glide.with(this).load(thumbnail_pancard).into(img_pan);
                        // These locals hide the fields of the same name, so the field pan_no keeps
                        // the value onClick last stored; verifyPanDetails gets the raw field text
                        // through its parameters.
                        String pan_no = "", given_name = "";
                        boolean isError = false;

                        given_name = edt_name_as_per_pan.getText().toString();
                        pan_no = edt_pancard_number.getText().toString();

                        if (DefineMethods.isInValidPanNo(pan_no) == true) {
                            isError = true;
                            edt_pancard_number.setError("Invalid Pan Card number");
                            img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                            isPanVerified = false;

                        }

                        if (DefineMethods.isInvalidValidData(given_name) == true) {
                            isError = true;
                            edt_name_as_per_pan.setError("Enter name as per pancard");
                        }

                        // Example: a valid PAN with an empty name sets the name error and sends
                        // nothing; the image is still shown and stays in thumbnail_pancard for
                        // addAgent.
                        if (isError == false) {
                            verifyPanDetails(thumbnail_pancard, given_name, pan_no);
                        }
                    } catch (Exception e) {
                        // A decode, display or validation exception clears isPanVerified, so Next
                        // stays blocked until a new check succeeds.
                        isPanVerified = false;
                        Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The front image is used by both document types, and the branch is chosen by the
                // current doc_type. In voter mode the name and EPIC number are read straight from
                // the fields and sent with the saved state.
                case RESULT_CAMERA_FRONT:
                    try {
                        thumbnail_front = getimageBitmap(imagefront);
                        Glide.with(this).load(thumbnail_front).into(img_front);

                        if (doc_type.equalsIgnoreCase("driving_licence")) {
                            fetchDrivingDetails(thumbnail_front);
                        }

                        if (doc_type.equalsIgnoreCase("votingcard")) {
                            String name = edt_name_as_per_ID.getText().toString();
                            epic_number = edt_epic_number.getText().toString();
                            // The state comes from SharedPrefManager, not from this screen.
                            verifyVoterDetails(thumbnail_front, name, SharedPrefManager.getInstance(getActivity()).getState());
                        }

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The back image is only decoded and shown. It gets no check of its own and is
                // uploaded later by addAgent, in voter mode only.
                case RESULT_CAMERA_BACK:
                    try {
                        thumbnail_back = getimageBitmap(imageback);
                        Glide.with(this).load(thumbnail_back).into(img_back);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case RESULT_GALLERY_BACK:
                    // For ACTION_PICK the picked item's content URI is in the result data; it is
                    // resolved to a file path below.
                    selectedImage = data.getData();
                    try {
                        imageback = new File(getRealPathFromURI(selectedImage));
                        thumbnail_back = getimageBitmap(imageback);
                        Glide.with(this).load(thumbnail_back).into(img_back);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Same flow as the camera PAN case, except the file is first resolved from the
                // picked URI and then stored in panimage.
                case RESULT_GALLERY_PANCARD:
                    selectedImage = data.getData();
                    try {

                        panimage = new File(getRealPathFromURI(selectedImage));
                        thumbnail_pancard = getimageBitmap(panimage);
                        Glide.with(this).load(thumbnail_pancard).into(img_pan);

                        String pan_no = "", given_name = "";
                        boolean isError = false;

                        given_name = edt_name_as_per_pan.getText().toString();
                        pan_no = edt_pancard_number.getText().toString();

                        if (DefineMethods.isInValidPanNo(pan_no) == true) {
                            isError = true;
                            edt_pancard_number.setError("Invalid Pan Card number");
                        }

                        if (DefineMethods.isInvalidValidData(given_name) == true) {
                            isError = true;
                            edt_name_as_per_pan.setError("Invalid Name");
                        }

                        if (isError == false) {
                            verifyPanDetails(thumbnail_pancard, given_name, pan_no);
                        }
                    } catch (Exception e) {
                        isPanVerified = false;
                        Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The braces give this case its own isError, separate from the local of the same
                // name in the PAN cases.
                case RESULT_GALLERY_FRONT: {
                    selectedImage = data.getData();

                    boolean isError = false;
                    // In licence mode no field is checked before extraction; the typed licence
                    // number is read later, when the extraction reply arrives.
                    if (doc_type.equalsIgnoreCase("driving_licence")) {
                        try {
                            imagefront = new File(getRealPathFromURI(selectedImage));
                            thumbnail_front = getimageBitmap(imagefront);
                            Glide.with(this).load(thumbnail_front).into(img_front);

                            fetchDrivingDetails(thumbnail_front);
                        } catch (Exception e) {
                            isDLVerified = false;
                            Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // In voter mode the image is decoded and shown even when the name or EPIC
                    // number is invalid, but verifyVoterDetails runs only when both pass.
                    if (doc_type.equalsIgnoreCase("votingcard")) {
                        String name = edt_name_as_per_ID.getText().toString();
                        // Stored in the field because verifyVoterDetails reads epic_number when
                        // its body is built.
                        epic_number = edt_epic_number.getText().toString();
                        if (DefineMethods.isInvalidValidData(name) == true) {
                            edt_name_as_per_ID.setError("Invalid Name");
                            isError = true;
                        }

                        if (DefineMethods.isInvalidValidData(epic_number) == true) {
                            edt_epic_number.setError("Invalid Epic number");
                            isError = true;
                        }

                        try {
                            imagefront = new File(getRealPathFromURI(selectedImage));
                            thumbnail_front = getimageBitmap(imagefront);
                            Glide.with(this).load(thumbnail_front).into(img_front);

                            if (isError == false) {
                                verifyVoterDetails(thumbnail_front, name, SharedPrefManager.getInstance(getActivity()).getState());
                            }
                        } catch (Exception e) {
                            isVoterVerified = false;
                            Toast.makeText(getActivity(), "Failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

            }
        } else {
            // Any non-OK result code reaches this message, whichever slot was being filled.
            Toast.makeText(getActivity(), "You have not select any image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves a content URI to a file path so it can be wrapped in a File. If the query returns
     * no cursor, the URI's own path is used; otherwise the first row's MediaStore DATA column is
     * returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // The first row is taken because a single picked item yields one row.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Checks the PAN against the server, sending pan_type, the number, the name and the image. The
     * reply either confirms it, or returns the name on record for the user to accept or reject.
     */
    private void verifyPanDetails(Bitmap bitmap, String name, String pan_no) {
        // Each request hides the form and shows the spinner, and each callback reverses this. With
        // overlapping requests, the first reply to arrive brings the form back.
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://prod-users.payments.example/api/v1/kyc/verify/pan",
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);

                        if (response != null) {
                            try {
                                // The body is parsed as JSON. A malformed body or a missing key
                                // lands in the JSONException handler, which clears isPanVerified.
                                JSONObject jsonResponse = new JSONObject(new String(response.data));
                                boolean error = jsonResponse.getBoolean("error");
                                // The server's message goes to both the error label and the PAN
                                // field, and the flag is cleared.
                                if(error == true){
                                    String message = jsonResponse.getString("message");
                                    txt_error_msg.setVisibility(View.VISIBLE);
                                    txt_error_msg.setText(""+message);
                                    edt_pancard_number.setError(message);
                                    img_pan_verify_check_icon.setImageResource(R.drawable.ic_un_succesful);
                                    isPanVerified = false;

                                }else{

                                    // A successful reply carries data.upstreamName and
                                    // data.verified; both keys must be present or parsing fails.
                                    JSONObject object = jsonResponse.getJSONObject("data");

                                    String upstream = object.getString("upstreamName");
                                    boolean verified = object.getBoolean("verified");
                                    if(verified == true){
                                        img_pan_verify_check_icon.setImageResource(R.drawable.ic_success);
                                        isPanVerified = true;
                                    }else{
                                            // When the server does not confirm the name, the user
                                            // sees the name on record. Choosing Yes accepts it and
                                            // counts the PAN as verified.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setCancelable(true);
                                            builder.setTitle("Confirm");
                                            builder.setMessage(upstream+"\nDo you want to proceed with this name?");
                                            builder.setPositiveButton("Yes",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                            img_pan_verify_check_icon.setImageResource(R.drawable.ic_success);
                                                            isPanVerified = true;

                                                            // The two checks are independent, so both names can
                                                            // be set. Example: with Individual selected and a
                                                            // 10-character number whose fourth character is 'C',
                                                            // both contact_person_name and business_name get the
                                                            // upstream name.
                                                            if(pan_no != null){

                                                                // The length check comes first so charAt(3) cannot
                                                                // run on a short number.
                                                                if(pan_no.length() == 10){
                                                                    if(pan_type.equalsIgnoreCase("individualPan") || pan_no.charAt(3) == 'P'){
                                                                        contact_person_name = upstream;
                                                                    }
                                                                    if(pan_type.equalsIgnoreCase("businessPan") || pan_no.charAt(3) == 'C' || pan_no.charAt(3) == 'H'){
                                                                        business_name = upstream;
                                                                    }

                                                                }
                                                            }

                                                        }
                                                    });
                                            // No only closes the dialog. isPanVerified and the
                                            // icon keep whatever they held before this reply.
                                            builder.setNegativeButton("No",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                        }
                                                    });

                                            builder.show();

                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                isPanVerified = false;
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // A network failure shows Volley's message but leaves isPanVerified unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(""+error.getMessage());

                    }
                }) {


            // Runs when Volley builds the body. pan_no and name here are the method's parameters,
            // not the fields, while pan_type is the field as it stands at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("pan_type", pan_type.trim());
                params.put("pan_no", pan_no.trim());
                params.put("name", name.trim());
                return params;

            }

            // The file name is only the current time in milliseconds plus ".JPEG"; the content is
            // the bitmap re-encoded by getFileDataFromDrawable.
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                params.put("pan_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(bitmap)));
                return params;
            }

        };

        // 40-second timeout and zero retries, so a POST is never resent automatically and the
        // backoff multiplier has no effect.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Added to the app-wide Volley queue; Volley delivers the listener callbacks on the main
        // thread, where the view updates above run.
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);

    }

    /**
     * Encodes the whole bitmap as a full-quality JPEG in memory; every upload calls this again, so
     * each request re-encodes the image.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Maps the tile letter and the chosen source to a request code. The dialog cannot be dismissed
     * by back or an outside tap; only an item or Cancel closes it.
     */
    public void chooseOption(final String type) {

        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Select your option:");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    // Only "F", "B" and "P" map to a code. Any other letter leaves 0, which has no
                    // case in onActivityResult.
                    int req_code = 0;
                    switch (type) {
                        case "F":
                            req_code = RESULT_GALLERY_FRONT;
                            break;
                        case "B":
                            req_code = RESULT_GALLERY_BACK;
                            break;
                        case "P":
                            req_code = RESULT_GALLERY_PANCARD;
                            break;

                    }
                    openGallery(req_code);
                }
                if (which == 1) {
                    int req_code = 0;
                    switch (type) {
                        case "F":
                            req_code = RESULT_CAMERA_FRONT;
                            break;
                        case "B":
                            req_code = RESULT_CAMERA_BACK;
                            break;
                        case "P":
                            req_code = RESULT_CAMERA_PANCARD;
                            break;

                    }
                    openCamera(req_code);
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Launches the camera only if an app can handle the capture intent, writing into a new file
     * created by DefineMethods.
     */
    private void openCamera(int reqcode) {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {
                photoFile = DefineMethods.createImageFile(getActivity());
                // The file is stored in its slot before launch because the camera's result intent
                // carries no path, and onActivityResult decodes it from this field.
                switch (reqcode) {
                    case RESULT_CAMERA_PANCARD:
                        panimage = photoFile;
                        break;
                    case RESULT_CAMERA_FRONT:
                        imagefront = photoFile;
                        break;
                    case RESULT_CAMERA_BACK:
                        imageback = photoFile;
                        break;
                }

            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared in the manifest or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(pictureIntent, reqcode);
            }


        }
    }

    /**
     * ACTION_PICK on the external images collection returns a content URI in the result data,
     * which onActivityResult resolves with getRealPathFromURI.
     */
    private void openGallery(int reqcode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, reqcode);
    }

    /**
     * Posts the collected details and images with the developer key and password as headers. On
     * success the host moves to the next step; on error the server's message, or the whole JSON,
     * is shown in the error label.
     */
    private void addAgent(String upload_URL) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(new String(response.data));
                                boolean error = jsonResponse.getBoolean("error");
                                // Any reply with error true leaves the flow on this screen with
                                // the form visible again.
                                if(error == true){
                                    String message = jsonResponse.getString("message");
                                    txt_error_msg.setVisibility(View.VISIBLE);
                                    // Only the "All fields are required" reply is expected to
                                    // carry per-field messages under data; any other error message
                                    // is shown as is.
                                    if(message.equalsIgnoreCase("All fields are required")){
                                        JSONObject object = jsonResponse.getJSONObject("data");
                                            if(object.has("mobile_no")){
                                                JSONArray jsonArray = object.getJSONArray("mobile_no");
                                                // Only the first message listed for mobile_no is
                                                // compared, ignoring case.
                                                String mbno = jsonArray.getString(0);
                                                if("The mobile no has already been taken.".equalsIgnoreCase(mbno) && !upload_URL.endsWith("/updateAgent")){
                                                    // Sends the same request again to the updateAgent
                                                    // address that onClick uses, unless it went there
                                                    // already and would get the same answer again.
                                                    String url = "https://prod-mt-api.payments.example/api/v1/aeps/sdk/updateAgent";
                                                    addAgent(url);
                                                }else{
                                                    // The whole JSON reply is shown so every field
                                                    // message is visible.
                                                    txt_error_msg.setText(""+jsonResponse.toString());
                                                }

                                            }else{
                                                txt_error_msg.setText(""+jsonResponse.toString());
                                            }
                                    }else{
                                        txt_error_msg.setText(message);
                                    }

                                    linearLayout.setVisibility(View.VISIBLE);
                                }else{
                                    // The only way forward from this screen is an error-false
                                    // reply to this request.
                                    if (mListener != null) {
                                        mListener.onNextPressed(KYCFragment.this);
                                    }
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON or lacks a key shows the parser's
                                // message both as a toast and in the label.
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

                                txt_error_msg.setText(""+e.getMessage());

                                linearLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                                txt_error_msg.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP failures show Volley's message; no flag is changed.
                        txt_error_msg.setText(""+error.getMessage());
                        linearLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        txt_error_msg.setVisibility(View.VISIBLE);

                    }
                }) {


            // Built at send time, so every value reflects the fields when Volley builds the body.
            // handler_id is always the fixed text "5".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("handler_id", "5");
                params.put("pan_no", pan_no.trim());
                // String concatenation sends the boolean as "true" or "false".
                params.put("isAddressProofVerified", ""+isAddressProofVerified);
                // A name is included only when it passes DefineMethods' check, so an empty name
                // from an unconfirmed PAN is omitted.
                if(!DefineMethods.isInvalidValidData(contact_person_name))
                params.put("name", contact_person_name);

                if(!DefineMethods.isInvalidValidData(business_name))
                params.put("company_name", business_name);

                params.put("mobile_no", mobile_no.trim());

                // Only the number for the selected document type is sent.
                if(doc_type.equalsIgnoreCase("votingcard")){
                    params.put("voter_id_no", epic_number.trim());
                }

                if(doc_type.equalsIgnoreCase("driving_licence")){
                    params.put("driving_license_no", driving_licence_number.trim());
                }

                return params;

            }

            // Only non-null images are attached. In voter mode both sides share one
            // millisecond-based file name but use different part keys, for example voter_img and
            // voter_img_backside.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                if(doc_type.equalsIgnoreCase("votingcard")){
                    long imagename = System.currentTimeMillis();

                    if(thumbnail_front != null)
                    params.put("voter_img", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_front)));

                    if(thumbnail_back != null)
                    params.put("voter_img_backside", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_back)));
                }

                if(doc_type.equalsIgnoreCase("driving_licence")){
                    long imagename = System.currentTimeMillis();
                    if(thumbnail_front != null)
                    params.put("driving_license_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_front)));
                }

                if(thumbnail_pancard != null){
                    long imagename = System.currentTimeMillis();
                    params.put("pan_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(thumbnail_pancard)));
                }

                return params;
            }

            // The credentials from newInstance travel as request headers, not in the form.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("developer_key", developer_key);
                mHeaders.put("developer_pass", developer_pass);
                return mHeaders;
            }
        };

        // Same policy as the other requests: 40-second timeout, no automatic resend.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Sends the licence image for extraction. A successful reply passes the extracted date of
     * birth and issue date on to verifyDLDetails, which makes the second call.
     */
    private void fetchDrivingDetails(Bitmap bitmap) {
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        final String upload_URL = "https://prod-users.payments.example/api/v1/kyc/extract/dl";

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(new String(response.data));
                                boolean error = jsonResponse.getBoolean("error");
                                // A reply with error true only restores the form; isDLVerified and
                                // the icon stay as they were.
                                if(error == false){
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    String name = data.getString("name");
                                    name = name.replaceAll(" ", " ");
                                    name.trim();

                                    // Of the extracted values, only dob and issueDate are passed
                                    // to verifyDLDetails.
                                    String dob = data.getString("dob");
                                    dob = dob.trim();

                                    String number = data.getString("number");
                                    number = number.trim();
                                    number.replaceAll(" ", " ");

                                    String issueDate = data.getString("issueDate");
                                    issueDate = issueDate.trim();

                                    String given_name = edt_name_as_per_ID.getText().toString();
                                    given_name = given_name.replaceAll(" ", " ");
                                    given_name.trim();

                                    // The licence number sent for verification is the one typed by
                                    // the user, not the extracted one, and is stored in the field
                                    // that verifyDLDetails' getParams reads.
                                    driving_licence_number = edt_driving_number.getText().toString();
                                    driving_licence_number = driving_licence_number.replaceAll(" ", " ");
                                    driving_licence_number = driving_licence_number.trim();

                                    verifyDLDetails(bitmap, dob, issueDate);

                                }

                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                                isDLVerified = false;
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // Checks getActivity for null before the toast because the reply may arrive
                    // after the fragment has left its activity.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                        linearLayout.setVisibility(View.VISIBLE);
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        isDLVerified = false;

                    }
                }) {


            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                params.put("licence_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(bitmap)));
                return params;
            }

        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Verifies the licence with the extracted dob and issue date, the typed number and the same
     * image. The reply sets isAddressProofVerified and, when positive, isDLVerified.
     */
    private void verifyDLDetails(Bitmap bitmap, String dob1, String issueDate) {
        String upload_URL = "https://prod-users.payments.example/api/v1/kyc/verify/dl";

        String dob = dob1.replaceAll("\\/", "/");
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(new String(response.data));
                                boolean error = jsonResponse.getBoolean("error");
                                // A reply with error true or a parse failure leaves both flags and
                                // the icon unchanged.
                                if(error == false){
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    boolean isVerified = data.getBoolean("verified");
                                    // isAddressProofVerified takes the server's verified value.
                                    // The success icon and isDLVerified = true are set only when
                                    // that value is true.
                                    isAddressProofVerified = isVerified;
                                    if(isVerified == true){
                                        img_ID_verify_check_icon.setImageResource(R.drawable.ic_success);
                                        isDLVerified = true;
                                    }
                                }

                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // A failed request only restores the form; no flag or message changes.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);

                    }
                }) {

            // The number is read from driving_licence_number when the body is built, after
            // fetchDrivingDetails refreshed it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("dob", dob.trim());
                params.put("number", driving_licence_number.trim());
                params.put("issueDate", issueDate.trim());

                return params;

            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                params.put("licence_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(bitmap)));

                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Passes the file's absolute path to DefineMethods.compressImage and decodes the path it
     * returns as a full-colour ARGB_8888 bitmap. BitmapFactory.decodeFile returns null when the
     * file cannot be decoded.
     */
    public Bitmap getimageBitmap(File photoPath) {

        String pathData = DefineMethods.compressImage(photoPath.getAbsolutePath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(pathData, options);
    }

    /**
     * Checks the voter card with the saved state, the EPIC number in the field and the given name,
     * uploading the front image.
     */
    private void verifyVoterDetails(Bitmap bitmap, String name, String state) {
        String upload_URL = "https://prod-users.payments.example/api/v1/kyc/verify/voterid";
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        if (response != null) {
                            // A body that cannot be parsed is caught and ignored, leaving the form
                            // restored and the flags unchanged.
                            try {
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                boolean error = jsonObject.getBoolean("error");
                                if(error == false){
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    boolean isVerified = data.getBoolean("verification");
                                    // Voter verification reads the key "verification", while the
                                    // DL response uses "verified". The icon and isVoterVerified change
                                    // only when the value is true, but isAddressProofVerified is
                                    // overwritten either way.
                                    isAddressProofVerified = isVerified;
                                    if(isVerified == true){
                                        img_v_verify_check_icon.setImageResource(R.drawable.ic_success);
                                        isVoterVerified = true;
                                    }

                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    // Logs the failure and restores the form; no message is shown and no flag
                    // changes.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }) {

            // epicNumber comes from the field when the body is built; both callers store it from
            // the edit text just before calling.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("state", state.trim());
                params.put("epicNumber", epic_number.trim());
                params.put("name", name.trim());

                return params;

            }

            // Only the front image is sent for this check; the back side is uploaded only by
            // addAgent.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();

                params.put("voter_image", new DataPart(imagename + ".JPEG", getFileDataFromDrawable(bitmap)));


                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MinksSingletone.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }
}
