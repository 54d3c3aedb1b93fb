/*
 * Persists a retailer's profile, shop address and identity-document details in one private
 * SharedPreferences file, and reads them back as string maps keyed with request-parameter names.
 * Callers get the single shared instance through getInstance. They write with saveUserDetails,
 * saveKYCDetails or saveRedirectType, then read with getPersonalDetails, getPersonalDetailsUpdate,
 * getKeyRedirectType or getState, and clearData wipes the file. Every method reopens the same file
 * by name through the context kept from the first getInstance call, so no stored value is cached
 * in a field.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import static android.content.Context.MODE_PRIVATE;

public class SharedPrefManager {

    /**
     * Preference keys for the profile fields. The save methods write under these strings and the
     * getters read the same strings, so changing one leaves values already stored on a device
     * unreachable.
     */
    private static final String KEY_RETAILER_NAME = "key_retailer_name";
    private static final String KEY_EMAIL_ID = "key_email_id";
    private static final String KEY_DOB = "key_dob";
    private static final String KEY_ADDRESS = "key_address";
    private static final String KEY_AREA = "key_area";
    private static final String KEY_CITY = "key_city";
    private static final String KEY_DISTRICT = "key_district";
    private static final String KEY_STATE_ID = "key_state_id";
    private static final String KEY_PIN_CODE = "key_pin_code";
    private static final String KEY_COMPANY_NAME = "key_company_name";
    private static final String KEY_COMPANY_NO = "key_company_no";
    private static final String KEY_SHOP_ADDRESS = "key_shop_address";
    private static final String KEY_SHOP_AREA = "key_shop_area";
    private static final String KEY_SHOP_CITY = "key_shop_city";
    private static final String KEY_SHOP_STATE_ID = "key_shop_state_id";
    private static final String KEY_SHOP_DISTRICT = "key_shop_district";
    private static final String KEY_SHOP_PIN_CODE = "key_shop_pin_code";
    private static final String KEY_REDIRECT_TYPE = "redirect_type";
    private static final String KEY_SHOP_STATE = "key_shop_state";
    private static final String KEY_STATE = "key_state";
    private static final String KEY_PHONE_NUMBER = "key_phone_number";
    private static final String KEY_PARTNER_AGENT_ID = "key_partner_agent_id";


    private static final String KEY_AEPS_STATUS = "key_aeps_status";
    private static final String KEY_PAN_NO = "key_pan_no";
    private static final String KEY_PAN_IMAGE = "key_pan_img";
    private static final String KEY_VOTER_ID = "key_voter_id";
    private static final String KEY_VOTER_IMAGE = "key_voter_img";
    private static final String KEY_VOTER_IMAGE_BACK = "key_voter_img_back";
    /**
     * The stored strings here read aadhar_card rather than driving licence, and
     * getPersonalDetailsUpdate returns these values under those same aadhar_card names.
     */
    private static final String KEY_DRIVING_LICENCE_NO = "key_aadhar_card_no";
    private static final String KEY_DRIVING_LICENCE_IMG = "key_aadhar_card_img";
    private static final String KEY_AEPS_APPROVAL_REMARK = "key_aeps_approval_remark";
    private static final String KEY_ID = "key_id";
    private static final String KEY_PAYTM_AGENT_ID = "key_paytm_agent_id";

    /**
     * Name of the private preferences file that every method here opens; clearData empties only
     * this file.
     */
    private static final String SHARED_PREF_NAME = "solnoniaSDKAEPSrpref";
    /**
     * Static context set by the constructor and read by every method to open the preferences file.
     */
    private static Context mCtx;
    private static SharedPrefManager mInstance;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }


    /**
     * Lazily creates the single instance on the first call, and the synchronized lock stops two
     * threads from both creating it. A context passed on later calls is ignored, because mCtx was
     * fixed by the first one.
     */
    protected static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }


    /**
     * Writes all profile and shop fields in one editor batch. The two state ids go in as ints, so
     * the getters read them with getInt and turn them into strings. The approval-status argument
     * is stored under KEY_AEPS_STATUS, which only getPersonalDetailsUpdate reads back.
     */
    protected boolean saveUserDetails(String redirect_type, String name, String email_id, String dob, String address,
                                   String area, String city, String district, int state_id, String pin_code, String company_name, String landline_no,
                                   String shop_address, String shop_area, String shop_city, int shop_state_id, String shop_district, String shop_pin_code,
                                   String shop_state, String state, String mobile_no, String partner_agent_id,String fingpay_aeps_approval_status) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_RETAILER_NAME, name);
        editor.putString(KEY_EMAIL_ID, email_id);
        editor.putString(KEY_DOB, dob);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_AREA, area);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_DISTRICT, district);
        editor.putInt(KEY_STATE_ID, state_id);
        editor.putString(KEY_PIN_CODE, pin_code);
        editor.putString(KEY_COMPANY_NAME, company_name);
        editor.putString(KEY_COMPANY_NO, landline_no);
        editor.putString(KEY_SHOP_ADDRESS, shop_address);
        editor.putString(KEY_SHOP_AREA, shop_area);
        editor.putString(KEY_SHOP_CITY, shop_city);
        editor.putInt(KEY_SHOP_STATE_ID, shop_state_id);
        editor.putString(KEY_SHOP_DISTRICT, shop_district);
        editor.putString(KEY_SHOP_PIN_CODE, shop_pin_code);
        editor.putString(KEY_REDIRECT_TYPE, redirect_type);
        editor.putString(KEY_SHOP_STATE, shop_state);
        editor.putString(KEY_STATE, state);
        editor.putString(KEY_PHONE_NUMBER, mobile_no);
        editor.putString(KEY_PARTNER_AGENT_ID, partner_agent_id);
        editor.putString(KEY_AEPS_STATUS, fingpay_aeps_approval_status);
        // commit blocks until the write is done and returns true only if it reached storage,
        // unlike the apply used in clearData.
        return editor.commit();
    }

    /**
     * Overwrites only the redirect type and leaves every other stored field as it was.
     */
    protected boolean saveRedirectType(String redirect_type) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_REDIRECT_TYPE, redirect_type);
        return editor.commit();
    }


    /**
     * Writes the identity-document numbers, image strings and approval remark into the same file
     * as the profile, so getPersonalDetailsUpdate can read both sets together. Like
     * saveUserDetails it commits synchronously and returns the result.
     */
    protected boolean saveKYCDetails(String id, String paytm_agent_id, String pan_no, String pan_image, String voter_id,
                                     String voter_image, String driving_licence_no, String driving_licence_img, String aeps_approval_remark,
                                     String voter_image_back) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ID, id);
        editor.putString(KEY_PAYTM_AGENT_ID, paytm_agent_id);
        editor.putString(KEY_PAN_NO, pan_no);
        editor.putString(KEY_PAN_IMAGE, pan_image);
        editor.putString(KEY_VOTER_ID, voter_id);
        editor.putString(KEY_VOTER_IMAGE, voter_image);
        editor.putString(KEY_VOTER_IMAGE_BACK, voter_image_back);
        editor.putString(KEY_DRIVING_LICENCE_NO, driving_licence_no);
        editor.putString(KEY_DRIVING_LICENCE_IMG, driving_licence_img);
        editor.putString(KEY_AEPS_APPROVAL_REMARK, aeps_approval_remark);
        return editor.commit();
    }


    /**
     * Builds the parameter map for the profile alone. Each unset string falls back to an empty
     * string, and each unset state id falls back to "0". Document fields and the approval status
     * are left out; getPersonalDetailsUpdate adds them.
     */
    protected HashMap getPersonalDetails() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", sharedPreferences.getString(KEY_RETAILER_NAME, ""));
        params.put("mobile_no", sharedPreferences.getString(KEY_PHONE_NUMBER, ""));
        params.put("email_id", sharedPreferences.getString(KEY_EMAIL_ID, ""));
        params.put("address", sharedPreferences.getString(KEY_ADDRESS, ""));
        // The dob entry is added only when DefineMethods.isInvalidValidData returns false for the
        // stored value. Otherwise the map has no "dob" key at all rather than an empty one. An
        // accepted value is reformatted by parseDateDDMMYY3 before it is added.
        if (sharedPreferences.getString(KEY_DOB, "") != null && !DefineMethods.isInvalidValidData(sharedPreferences.getString(KEY_DOB, ""))) {
            params.put("dob", DefineMethods.parseDateDDMMYY3(sharedPreferences.getString(KEY_DOB, "")));
        }
        params.put("company_name", sharedPreferences.getString(KEY_COMPANY_NAME, ""));
        params.put("area", sharedPreferences.getString(KEY_AREA, ""));
        params.put("city", sharedPreferences.getString(KEY_CITY, ""));
        params.put("district", sharedPreferences.getString(KEY_DISTRICT, ""));
        // The int is turned into text, so a stored 7 becomes "7" and a state id that was never
        // saved becomes "0".
        params.put("state_id", String.valueOf(sharedPreferences.getInt(KEY_STATE_ID, 0)));
        params.put("state", sharedPreferences.getString(KEY_STATE, ""));
        params.put("pin_code", sharedPreferences.getString(KEY_PIN_CODE, ""));
        params.put("landline_no", sharedPreferences.getString(KEY_COMPANY_NO, ""));
        params.put("shop_address", sharedPreferences.getString(KEY_SHOP_ADDRESS, ""));
        params.put("shop_area", sharedPreferences.getString(KEY_SHOP_AREA, ""));
        params.put("shop_state", sharedPreferences.getString(KEY_SHOP_STATE, ""));
        params.put("shop_city", sharedPreferences.getString(KEY_SHOP_CITY, ""));
        params.put("shop_state_id", String.valueOf(sharedPreferences.getInt(KEY_SHOP_STATE_ID, 0)));
        params.put("shop_district", sharedPreferences.getString(KEY_SHOP_DISTRICT, ""));
        params.put("shop_pin_code", sharedPreferences.getString(KEY_SHOP_PIN_CODE, ""));
        params.put("partner_agent_id", sharedPreferences.getString(KEY_PARTNER_AGENT_ID, ""));
        return params;
    }


    /**
     * Returns the same profile entries as getPersonalDetails plus the document numbers, image
     * strings, approval remark and status, so one request can carry everything.
     */
    protected HashMap getPersonalDetailsUpdate() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", sharedPreferences.getString(KEY_RETAILER_NAME, ""));
        params.put("mobile_no", sharedPreferences.getString(KEY_PHONE_NUMBER, ""));
        params.put("email_id", sharedPreferences.getString(KEY_EMAIL_ID, ""));
        params.put("address", sharedPreferences.getString(KEY_ADDRESS, ""));
        // Same guard as in getPersonalDetails, but here the date goes through parseDateDDMMYY2, so
        // the two maps format dob through different helpers.
        if (sharedPreferences.getString(KEY_DOB, "") != null && !DefineMethods.isInvalidValidData(sharedPreferences.getString(KEY_DOB, ""))) {
            params.put("dob", DefineMethods.parseDateDDMMYY2(sharedPreferences.getString(KEY_DOB, "")));
        }
        params.put("company_name", sharedPreferences.getString(KEY_COMPANY_NAME, ""));
        params.put("area", sharedPreferences.getString(KEY_AREA, ""));
        params.put("city", sharedPreferences.getString(KEY_CITY, ""));
        params.put("district", sharedPreferences.getString(KEY_DISTRICT, ""));
        params.put("state_id", String.valueOf(sharedPreferences.getInt(KEY_STATE_ID, 0)));
        params.put("pin_code", sharedPreferences.getString(KEY_PIN_CODE, ""));
        params.put("landline_no", sharedPreferences.getString(KEY_COMPANY_NO, ""));
        params.put("shop_address", sharedPreferences.getString(KEY_SHOP_ADDRESS, ""));
        params.put("shop_area", sharedPreferences.getString(KEY_SHOP_AREA, ""));
        params.put("shop_city", sharedPreferences.getString(KEY_SHOP_CITY, ""));
        params.put("shop_state_id", String.valueOf(sharedPreferences.getInt(KEY_SHOP_STATE_ID, 0)));
        params.put("shop_district", sharedPreferences.getString(KEY_SHOP_DISTRICT, ""));
        params.put("shop_pin_code", sharedPreferences.getString(KEY_SHOP_PIN_CODE, ""));
        params.put("partner_agent_id", sharedPreferences.getString(KEY_PARTNER_AGENT_ID, ""));
        params.put("pan_no", sharedPreferences.getString(KEY_PAN_NO, ""));
        params.put("pan_image", sharedPreferences.getString(KEY_PAN_IMAGE, ""));
        params.put("voter_id", sharedPreferences.getString(KEY_VOTER_ID, ""));
        params.put("voter_image", sharedPreferences.getString(KEY_VOTER_IMAGE, ""));
        params.put("voter_image_backside", sharedPreferences.getString(KEY_VOTER_IMAGE_BACK, ""));
        // Values saved through the driving_licence parameters of saveKYCDetails come back here
        // under the aadhar_card parameter names.
        params.put("aadhar_card_no", sharedPreferences.getString(KEY_DRIVING_LICENCE_NO, ""));
        params.put("aadhar_card_img", sharedPreferences.getString(KEY_DRIVING_LICENCE_IMG, ""));
        params.put("state", sharedPreferences.getString(KEY_STATE, ""));
        params.put("shop_state", sharedPreferences.getString(KEY_SHOP_STATE, ""));
        params.put("aeps_approval_remark", sharedPreferences.getString(KEY_AEPS_APPROVAL_REMARK, ""));
        // Unlike the other entries, this map key repeats the stored preference key string.
        params.put("key_aeps_status", sharedPreferences.getString(KEY_AEPS_STATUS, ""));
        return params;
    }


    /**
     * Returns an empty string when no redirect type has been saved, or after clearData.
     */
    protected String getKeyRedirectType() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        return sharedPreferences.getString(KEY_REDIRECT_TYPE, "");
    }

    /**
     * Reads the state name saved by saveUserDetails, not the numeric state id, and returns an
     * empty string when it is unset.
     */
    protected String getState() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        return sharedPreferences.getString(KEY_STATE, "");
    }

    /**
     * Removes every key in this preferences file, profile and document fields alike.
     */
    protected void clearData() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the cleared state, but the result of the disk write is not
        // reported.
        editor.apply();
    }

}
