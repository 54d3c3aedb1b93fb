/*
 * Receives PermissionManager's outcome as four new lists: granted, denied, denied forever and
 * asked.
 */
package com.mobile.myselfshop.permissionutils;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
