package com.mobile.myselfshop.permissionutils;

// asked when some permissions were denied but may be asked again; the answer decides whether to ask again
public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean askagain);
    }
}
