/*
 * Gathers app-wide helpers: a device id, the installed version name, a non-cancelable progress
 * dialog and logout, the first and last working through PrefManager's file.
 */
package com.mobile.myselfshop.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Window;
import android.widget.ProgressBar;

import com.mobile.myselfshop.activitynew.NewLoginActivity;
import com.mobile.myselfshop.prefrence.PrefManager;

import java.util.UUID;

public class AppUtilsCommon {

    // the device id sent as <imei>: ANDROID_ID, or a UUID kept in the preferences when there is none
    public static String getiIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID wins when present; null or empty falls through to a stored id.
        if (id != null && id.length() > 0) {
            return id;
        }
        id = PrefManager.getPref(context, PrefManager.PREF_DEVICE_ID);
        // The first call without ANDROID_ID makes and saves a random UUID; later calls reuse it,
        // so it stays fixed until app data is cleared.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            PrefManager.savePref(context, PrefManager.PREF_DEVICE_ID, id);
        }
        return id;
    }

    public static String getAppVersion1() {
        try {
            // Finds the running Application through reflection on ActivityThread, so no Context is
            // needed; any failure yields an empty string.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // a shown, non-cancelable progress dialog; callers dismiss it
    public static Dialog showDialogProgressBarNew(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        // Showing is skipped for a finishing Activity, but the dialog is still returned, so
        // callers can dismiss it without a null check.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void getLogoutApp(Context context) {
        // The remember keys and the device id are left alone, so a remembered login and the
        // fallback id survive logout.
        PrefManager.savePref(context, PrefManager.PREF_LOGIN, "false");
        PrefManager.savePref(context, PrefManager.PREF_USERNAME, "");
        PrefManager.savePref(context, PrefManager.PREF_PASSWORD, "");
        PrefManager.savePref(context, PrefManager.PREF_USERNAME_NAME, "");
        PrefManager.savePref(context, PrefManager.PREF_USERTYPE, "");
        Intent intent = new Intent(context, NewLoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back on the login screen cannot
        // reach a logged-in screen; NEW_TASK also lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
