/*
 * Reads and writes string values in one private preferences file. getPref yields an empty string
 * for an absent key, so absent and saved-empty look alike.
 */
package com.mobile.myselfshop.prefrence;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String PREF_FILE = "shop_pref";

    public static final String PREF_LOGIN = "login";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_USERNAME_NAME = "username_name";
    public static final String PREF_USERTYPE = "usertype";
    public static final String PREF_REMEBER = "remember";
    public static final String PREF_RUSERNAME = "remember_username";
    public static final String PREF_RPASSWORD = "remember_password";
    public static final String PREF_DEVICE_ID = "device_id";

    private static SharedPreferences prefs(Context ctx) {
        // Going through the application context holds no Activity; each call asks for the same
        // named file, which Android caches.
        return ctx.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getPref(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    public static void savePref(Context ctx, String key, String value) {
        // apply returns at once and writes to disk in the background; a read right after already
        // sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }
}
