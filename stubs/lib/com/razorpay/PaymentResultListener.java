// Stand-in for the Razorpay checkout library's PaymentResultListener: the activity that opens the checkout hears
// the payment's answer here.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
