/*
 * Builds a "No Internet Connection" alert for the activity and shows it unless the activity is
 * finishing. OK only closes the alert, and Settings opens the system wireless settings.
 */
package com.mobile.myselfshop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

public class NetworkCheck {

    public static AlertDialog onCreateDialog(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .setNegativeButton("Settings", (d, which) -> activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .create();
        // A finishing activity's window is going away, so the dialog is returned unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
