package com.mobile.myselfshop.service;

// Holds the push token that the login and registration screens send to the server; no push service runs here.
public class MyFirebaseInstanceIDService {

    public static String refreshedToken;

    public static void onNewToken(String token) {
        refreshedToken = token;
    }
}
