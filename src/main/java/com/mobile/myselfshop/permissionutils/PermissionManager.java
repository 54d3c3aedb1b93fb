/*
 * Builds a permission request through chained setters, asks Android only for those not yet
 * granted, and reports the outcome through FullCallback. A static slot holds the manager awaiting
 * an answer so the static handleResult can reach it. If askagain is on, an AskagainCallback is set
 * and a denied permission still allows a rationale, the user's choice either repeats ask or
 * reports.
 */
package com.mobile.myselfshop.permissionutils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

// Asks a set of runtime permissions for an Activity; the Activity passes its onRequestPermissionsResult to handleResult.
public class PermissionManager {

    private static final int REQUEST_CODE = 4310;
    /**
     * Only one request can be pending: a newer ask overwrites this, and the older manager then
     * never reports.
     */
    private static PermissionManager current;

    private final Activity activity;
    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    /**
     * Rebuilt by each ask; finish uses it to tell denied forever from merely denied.
     */
    private final ArrayList<PermissionEnum> asked = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback callback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        // Replaces rather than appends, and copies the elements, so later changes to the caller's
        // list do not leak in.
        this.permissions.clear();
        this.permissions.addAll(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void ask() {
        asked.clear();
        for (PermissionEnum p : permissions) {
            if (!PermissionUtils.isGranted(activity, p)) {
                asked.add(p);
            }
        }
        // Nothing missing: no dialog appears and the callback fires at once with every permission
        // granted.
        if (asked.isEmpty()) {
            finish();
            return;
        }
        String[] names = new String[asked.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = asked.get(i).getPermission();
        }
        current = this;
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager manager = current;
        if (requestCode != REQUEST_CODE || manager == null) {
            return;
        }
        // Cleared before handling, so a repeated delivery does nothing while a fresh ask from
        // onResult can set it again.
        current = null;
        manager.onResult();
    }

    private void onResult() {
        boolean canAskAgain = false;
        for (PermissionEnum p : permissions) {
            // Android shows a rationale after a plain denial but not after "don't ask again", so
            // true here means the dialog can still appear.
            if (!PermissionUtils.isGranted(activity, p)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getPermission())) {
                canAskAgain = true;
            }
        }
        if (askagain && canAskAgain && askagainCallback != null) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean again) {
                    if (again) {
                        ask();
                    } else {
                        finish();
                    }
                }
            });
            return;
        }
        finish();
    }

    private void finish() {
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        for (PermissionEnum p : permissions) {
            if (PermissionUtils.isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                // Counted as forever only if asked this round and Android no longer offers a
                // rationale.
                if (asked.contains(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p.getPermission())) {
                    deniedForever.add(p);
                }
            }
        }
        if (callback != null) {
            // asked is copied so a later ask clearing it cannot change the list the callback
            // holds.
            callback.result(granted, denied, deniedForever, new ArrayList<>(asked));
        }
    }
}
