/*
 * Fetches a URL with HTTP GET and returns the body as text, either blocking or on a new thread
 * that hands the result to a Handler. The asynchronous form wraps the blocking one and turns any
 * exception into an empty result.
 */
package com.mobile.myselfshop.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mobile.myselfshop.util.Apputils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

    private static final int TIMEOUT = 30 * 1000;

    // HTTP GET of the full URL; returns the response body
    public static String executeHttpGet(String url) throws Exception {
        // The path first goes through Apputils.serverUrl, then spaces become %20, because URL does
        // not escape them.
        HttpURLConnection conn = (HttpURLConnection) new URL(Apputils.serverUrl(url).replace(" ", "%20")).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // A status of 400 or above reads the error stream, so the server's error body still
            // comes back; a null stream becomes an IOException.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            conn.disconnect();
        }
    }

    // the same GET on a worker thread; the handler gets a message what = 2 with the body ("" on failure) under "text"
    public static void executeHttpGet(final String url, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String text = "";
                try {
                    text = executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", text);
                msg.setData(b);
                // The message is delivered on the handler's looper thread, not on this worker.
                handler.sendMessage(msg);
            }
        }.start();
    }
}
