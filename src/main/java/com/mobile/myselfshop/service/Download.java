package com.mobile.myselfshop.service;

import com.mobile.myselfshop.api.CustomHttpClient;

public class Download {

    // HTTP GET body of url (sent to the server setting by CustomHttpClient), or "" when it fails
    public static String getText(String url) {
        try {
            return CustomHttpClient.executeHttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
