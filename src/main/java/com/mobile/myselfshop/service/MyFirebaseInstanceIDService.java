package com.mobile.myselfshop.service;

import com.google.firebase.iid.FirebaseInstanceId;

// Holds the push token that the login and registration screens send to the server: the push service's token of this install.
public class MyFirebaseInstanceIDService {

    public static String refreshedToken = FirebaseInstanceId.getInstance().getToken();
}
