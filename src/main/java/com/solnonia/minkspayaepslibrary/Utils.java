package com.solnonia.minkspayaepslibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class Utils {

    /** Not null, not blank and not the text "null". */
    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }

    /** A message for the user from a failed request: the server's "message" when it sent one. */
    public static String checkConnectionError(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "Connection timed out, please try again.";
        }
        if (error instanceof NoConnectionError) {
            return "Internet connection not available !!";
        }
        if (error.networkResponse != null) {
            try {
                String msg = new JSONObject(new String(error.networkResponse.data)).optString("message");
                if (isValidString(msg)) {
                    return msg;
                }
            } catch (Exception e) {
                // not JSON: fall back to the status code
            }
            return error.networkResponse.statusCode + "  Server Code";
        }
        if (error instanceof ParseError) {
            return "Invalid response from server";
        }
        return isValidString(error.getMessage()) ? error.getMessage() : "Something went wrong";
    }

    /** Hides the soft keyboard of an activity's focused view; other contexts have no window. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
