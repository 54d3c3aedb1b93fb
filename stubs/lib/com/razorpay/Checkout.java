// Stand-in for the Razorpay checkout library's Checkout: the hosted checkout is a payment made outside the app
// (a billing service that cannot be reached here). It answers every payment unpaid, through the activity's
// PaymentResultListener.onPaymentError, as the gateway does when nobody pays. Only the members the app calls.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private String keyId = "";

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    /** The checkout's logo; this stand-in shows no checkout page. */
    public void setImage(int drawable) {
    }

    public void open(final Activity activity, JSONObject options) {
        if (keyId == null || keyId.length() == 0) {
            throw new IllegalArgumentException("Please set your Razorpay API key");
        }
        final String order = options.optString("order_id");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(0, "Payment cancelled: no payment was made for " + order);
            }
        });
    }
}
