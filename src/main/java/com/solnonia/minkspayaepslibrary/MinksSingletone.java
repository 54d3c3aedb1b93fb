package com.solnonia.minkspayaepslibrary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one Volley request queue of the library. When the system property myselfshop.server is set
 * (e.g. http://127.0.0.1:8089), every request is sent to that base, keeping its path and query.
 */
public class MinksSingletone {

    private static MinksSingletone mInstance;
    private final Context mCtx;
    private RequestQueue mRequestQueue;

    private MinksSingletone(Context context) {
        mCtx = context.getApplicationContext();
    }

    /** A new application (as when the app is started again in the same process) gets a new queue. */
    public static synchronized MinksSingletone getInstance(Context context) {
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            if (mInstance != null && mInstance.mRequestQueue != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new MinksSingletone(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Set up as Volley.newRequestQueue does on API 9 and later, with the URL rewriter on its stack.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(mCtx.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String originalUrl) {
                            return serverUrl(originalUrl);
                        }
                    })));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** The URL as written, or moved onto the myselfshop.server base when that is set. */
    static String serverUrl(String url) {
        String base = System.getProperty("myselfshop.server");
        if (base == null || base.trim().isEmpty()) {
            return url;
        }
        try {
            String file = new URL(url).getFile();
            base = base.trim();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return base + file;
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
