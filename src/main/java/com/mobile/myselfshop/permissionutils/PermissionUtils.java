/*
 * Checks one PermissionEnum against the app's current grants through ContextCompat; only
 * PERMISSION_GRANTED gives true, so denied or undeclared permissions give false.
 */
package com.mobile.myselfshop.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }
}
