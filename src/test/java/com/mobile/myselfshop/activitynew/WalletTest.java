/*
 * Opens the wallet's Load money screen from the dashboard and drives each listed gateway through
 * its own screen or dialog. Each test checks balances, the server's load-request records and the
 * intents the app starts. Intents sent to other apps are caught with started, and the results
 * those apps would return are delivered by hand with receiveResult. Every user here starts at
 * 1500, so a successful load of N reports 1500 + N.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.iciciloadmoney.ICICIActivity;
import com.mobile.myselfshop.mrobotics.MRoboActivity;
import com.mobile.myselfshop.mrobotics.MRoboPaymentActivity;
import com.mobile.myselfshop.mrobotics.MRoboTransactionActivity;
import com.mobile.myselfshop.razorpay.LoadMoneyRazorPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopServer;
import standin.WalletApi;

/** Wallet load from the dashboard's Load money strip; payments made outside the app are paid only by WalletApi.pay here. */
public class WalletTest extends ShopTest {

    private LoadmoneyActivity1 loadMoney() throws Exception {
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        next(NewHomeActivity.class).findViewById(R.id.line2).performClick();
        LoadmoneyActivity1 lm = next(LoadmoneyActivity1.class);
        // The gateway list is a static field of LoadmoneyActivity1 and the balance text is filled
        // from the server, so both must be ready before rows are tapped or read.
        waitFor(() -> LoadmoneyActivity1.ListViewloadmny.getAdapter() != null && !text(lm.getWindow().getDecorView(), R.id.txtbalancelm).isEmpty());
        return lm;
    }

    /** The Load money screen's gateway row at a position. */
    private View gateway(int position) throws Exception {
        loadMoney();
        // The tests open these gateway positions: 0 BHIM UPI dialog, 1 direct UPI, 2 QR for a VPA,
        // 3 ICICIActivity, 4 LoadMoneyRazorPayActivity, 5 MRoboActivity.
        return row(LoadmoneyActivity1.ListViewloadmny, position);
    }

    private static Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen; the one-slot array lets the lambda store it.
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static JSONObject lastLoad() throws Exception {
        // Tests call this right after a load is made, reading index 0 as that load.
        return server.recordsOf("loadrequest", MOBILE).getJSONObject(0);
    }

    @Test
    public void listsActiveGatewaysAndBalance() throws Exception {
        LoadmoneyActivity1 lm = loadMoney();
        assertEquals("1500.00", text(lm.getWindow().getDecorView(), R.id.txtbalancelm));
        assertEquals(6, LoadmoneyActivity1.ListViewloadmny.getAdapter().getItemCount());
        assertEquals("BHIM UPI", text(row(LoadmoneyActivity1.ListViewloadmny, 0), R.id.textgtname));
        assertEquals("Load Wallet using All UPI", text(row(LoadmoneyActivity1.ListViewloadmny, 5), R.id.textgtname));
    }

    @Test
    public void manualLoadRequestIsPending() throws Exception {
        LoadmoneyActivity1 lm = loadMoney();
        View v = lm.getWindow().getDecorView();
        // With both fields empty the transaction id is checked first, then the amount.
        lm.findViewById(R.id.btnlmsubmit).performClick();
        waitForToast("Incorrect Transaction ID.");
        type(v, R.id.edtlmtxnid, "UPIREF77");
        lm.findViewById(R.id.btnlmsubmit).performClick();
        waitForToast("Invalid Amount.");
        type(v, R.id.edtlmamnt, "300");
        lm.findViewById(R.id.btnlmsubmit).performClick();
        waitForToast("Load request of Rs 300.00 submitted. It is pending for approval.");
        assertEquals("BhimUPI UPIREF77 300.00 Pending", lastLoad().getString("PayMode") + " " + lastLoad().getString("TxnId")
                + " " + lastLoad().getString("Amount") + " " + lastLoad().getString("Status"));
        // Submitting the same transaction id again is refused, and a pending request leaves the
        // balance at 1500.
        lm.findViewById(R.id.btnlmsubmit).performClick();
        waitForToast("Transaction ID already used");
        assertEquals(1500, server.users.get(MOBILE).balance, 0);
    }

    @Test
    public void bhimUpiDialogShowsSharesAndPaysByUpiApp() throws Exception {
        LoadmoneyActivity1 lm = loadMoney();
        row(LoadmoneyActivity1.ListViewloadmny, 0).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        qr.findViewById(R.id.btn_downloadqr).performClick();
        waitForToast("Qr Code Saved...");
        // Sharing goes through a chooser intent.
        qr.findViewById(R.id.btn_shareqr).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        qr.findViewById(R.id.btn_shareqrcode1).performClick();
        Intent upi = started();
        assertTrue(upi.getDataString(), upi.getDataString().startsWith("upi://pay?pa=myselfshop@upi&"));
        // A FAILURE result from the UPI app is reported without loading anything.
        shadowOf(lm).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("Status", "FAILURE").putExtra("txnId", "UPI5551"));
        waitForToast("Payment Failed");
        // The server records the payment under the same txnId before the SUCCESS result arrives.
        // 1500 + 300 = 1800 is then reported, and the load is marked Success.
        WalletApi.pay(server, "UPI5551", 300);
        shadowOf(lm).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS").putExtra("txnId", "UPI5551"));
        waitForToast("Wallet loaded with Rs 300.00. New balance Rs 1800.00");
        // A successful load leads back to the home screen.
        next(NewHomeActivity.class);
        assertEquals("Success", lastLoad().getString("Status"));
    }

    @Test
    public void directUpiShowsTheUpiIdAndPaysByUpiApp() throws Exception {
        gateway(1).performClick();
        AddUpiActivity add = next(AddUpiActivity.class);
        View v = add.getWindow().getDecorView();
        assertEquals("myselfshop.direct@upi", text(v, R.id.tvupiid));
        type(v, R.id.edtupiamount, "200");
        add.findViewById(R.id.btnpayupi).performClick();
        Intent upi = started();
        // The UPI intent carries the typed amount as am=200.
        assertTrue(upi.getDataString(), upi.getDataString().startsWith("upi://pay?pa=myselfshop.direct@upi&") && upi.getDataString().contains("&am=200&"));
        WalletApi.pay(server, "UPI6001", 200);
        shadowOf(add).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS").putExtra("txnId", "UPI6001"));
        waitForToast("Wallet loaded with Rs 200.00. New balance Rs 1700.00");
        // After the load of 1500 + 200 = 1700, the screen finishes itself.
        assertTrue(add.isFinishing());
    }

    @Test
    public void upiWithVpaMakesAQrForTheAmount() throws Exception {
        gateway(2).performClick();
        GenerateQrCodeActivity g = next(GenerateQrCodeActivity.class);
        View v = g.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.tvqrupi).equals("UPI Id : myselfshop.vpa@upi"));
        type(v, R.id.edtqramount, "250");
        g.findViewById(R.id.btngenerateqr).performClick();
        // The generated QR image is read back as a bitmap and decoded with ZXing to check what a
        // payer would scan.
        Bitmap bm = ((BitmapDrawable) ((ImageView) g.findViewById(R.id.imgqrcode)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        // getPixels fills px row by row with ARGB ints, the layout RGBLuminanceSource reads.
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String upi = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
        assertTrue(upi, upi.startsWith("upi://pay?pa=myselfshop.vpa@upi&") && upi.contains("&am=250&"));
    }

    @Test
    public void iciciShowsTheGatewayPageAndTheServersAnswer() throws Exception {
        gateway(3).performClick();
        ICICIActivity ic = next(ICICIActivity.class);
        type(ic.getWindow().getDecorView(), R.id.edticiciamount, "400");
        ic.findViewById(R.id.btniciciproceed).performClick();
        WebView page = ic.findViewById(R.id.webicici);
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        // The gateway page's URL carries the txid under which the server's payment is made, so the
        // status check can find it.
        String txid = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("txid");
        // Checking status before any payment shows the not-received message; after 400 is paid,
        // the same button loads the wallet to 1900.
        ic.findViewById(R.id.btnicicistatus).performClick();
        waitFor(() -> dialogText().contains("Payment not received yet"));
        WalletApi.pay(server, txid, 400);
        ic.findViewById(R.id.btnicicistatus).performClick();
        waitFor(() -> dialogText().contains("Wallet loaded with Rs 400.00. New balance Rs 1900.00"));
    }

    @Test
    public void razorpayUnpaidIsReportedAndPaidLoadsTheWallet() throws Exception {
        gateway(4).performClick();
        LoadMoneyRazorPayActivity rp = next(LoadMoneyRazorPayActivity.class);
        View v = rp.getWindow().getDecorView();
        // Waits until every dialog shown while the screen loads is closed, so the prefilled mobile
        // and email can be read.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(MOBILE, text(v, R.id.et_mobile));
        assertEquals("ravi@shop.example", text(v, R.id.et_email));
        type(v, R.id.amnt, "500");
        // Proceeding ends in the Payment cancelled dialog, and the server keeps the request as
        // Failed for 500.00.
        rp.findViewById(R.id.recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Payment cancelled"));
        assertEquals("RazorPay Failed 500.00", lastLoad().getString("PayMode") + " " + lastLoad().getString("Status") + " " + lastLoad().getString("Amount"));
        WalletApi.pay(server, "pay_T1", 500);
        // Called directly with the id paid on the server, as the checkout's success callback would
        // be, giving 1500 + 500 = 2000.
        rp.onPaymentSuccess("pay_T1");
        waitFor(() -> dialogText().contains("Wallet loaded with Rs 500.00. New balance Rs 2000.00"));
    }

    @Test
    public void mroboticsQrIsPendingUntilPaidThenShowsBalanceAndReceipt() throws Exception {
        gateway(5).performClick();
        MRoboActivity mr = next(MRoboActivity.class);
        // view500 presets the amount to 500.
        mr.findViewById(R.id.view500).performClick();
        assertEquals("500", text(mr.getWindow().getDecorView(), R.id.txtUPIAmount));
        mr.findViewById(R.id.btnPayAmount).performClick();
        MRoboPaymentActivity pay = next(MRoboPaymentActivity.class);
        String weburl = pay.getIntent().getStringExtra("weburl");
        // The payment page loads the weburl it was started with.
        assertEquals(weburl, shadowOf((WebView) pay.findViewById(R.id.webqrpage)).getLastLoadedUrl());
        pay.findViewById(R.id.btnqrpaid).performClick();
        // Counted before the result is delivered, so the wait below sees the status check that the
        // result triggers.
        int calls = server.calls;
        shadowOf(mr).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> server.calls > calls);
        // Gives the answer to that check time to be handled before the record is read.
        Thread.sleep(300);
        // Until the server is paid, the load stays Pending.
        assertEquals("Pending", lastLoad().getString("Status"));
        // The payment is made under the b2c_transid from the page's URL; a later status check then
        // finds it and shows 1500 + 500 = 2000.
        WalletApi.pay(server, Uri.parse(weburl).getQueryParameter("b2c_transid"), 500);
        waitFor(() -> dialogText().contains("New Balance : 2000.00"));
        // The result dialog's Print button is found by its text among the dialog's touchable
        // views.
        for (View b : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (b instanceof Button && ((Button) b).getText().toString().equals("Print")) {
                b.performClick();
            }
        }
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webViewresult) != null);
        // The receipt is data loaded into the dialog's WebView and must show both the amount and
        // the new balance.
        String receipt = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(receipt, receipt.contains("Rs. 500.00") && receipt.contains("Rs. 2000.00"));

        mr.findViewById(R.id.btnHistory).performClick();
        ListView list = next(MRoboTransactionActivity.class).findViewById(R.id.ListViewlast);
        waitFor(() -> list.getAdapter() != null);
        // The history list's first item ends with this load, now Success.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("\nAmount : 500.00\nStatus : Success"));
    }

    @Test
    public void historySlabAndDemoOpen() throws Exception {
        LoadmoneyActivity1 lm = loadMoney();
        lm.findViewById(R.id.btn_history).performClick();
        // The history and slab buttons each start their screen by class; the demo button starts an
        // intent with a fixed URI.
        assertEquals(LoadBalanceRequestlistActivity.class.getName(), started().getComponent().getClassName());
        lm.findViewById(R.id.btn_slabcommision).performClick();
        assertEquals(SlabCommissionActivity.class.getName(), started().getComponent().getClassName());
        lm.findViewById(R.id.tv_demo).performClick();
        assertEquals(Uri.parse("vnd.youtube:vV_mu7Uolio"), started().getData());
    }

    /** A QR for Rs 500 on the MRobotics screen and its page's "I have paid": the payment page. */
    private static MRoboPaymentActivity mroboQr(MRoboActivity mr) throws Exception {
        mr.findViewById(R.id.view500).performClick();
        mr.findViewById(R.id.btnPayAmount).performClick();
        MRoboPaymentActivity pay = next(MRoboPaymentActivity.class);
        pay.findViewById(R.id.btnqrpaid).performClick();
        return pay;
    }

    private static void paid(MRoboActivity mr, MRoboPaymentActivity pay) {
        shadowOf(mr).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void mroboticsFailedPaymentIsShownAndOnePaidAtTheFifthCheckLoads() throws Exception {
        // A password containing &, $ and # checks that the whole flow still works when those
        // characters go into the server's requests.
        server.users.get(MOBILE).password = "Sh&p$1#x";
        logIn(MOBILE, "Sh&p$1#x");
        // Opens MRoboActivity straight after login, skipping the splash screen and the dashboard.
        MRoboActivity mr = open(MRoboActivity.class);
        MRoboPaymentActivity pay = mroboQr(mr);
        lastLoad().put("Status", "Failed"); // the payer declined: the server holds the load failed
        paid(mr, pay);
        waitForToast("Payment Failed");
        // The failed check leaves no dialog showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        pay = mroboQr(mr);
        // Counted before the second result, so the loop counts only checks made for this payment.
        int calls = server.calls;
        paid(mr, pay);
        // Each pass waits for one more call, so no single wait spans more than one interval
        // between checks; the loop ends after at least four calls.
        for (int i = 2; i <= 4; i++) { // a status check every five seconds
            int n = i;
            waitFor(() -> server.calls >= calls + n);
        }
        // Lets the last counted check be answered before paying, so a later check is the one that
        // finds the payment.
        Thread.sleep(300);
        WalletApi.pay(server, lastLoad().getString("TxnId"), 500);
        waitFor(() -> dialogText().contains("New Balance : 2000.00"));
    }

    @Test
    public void mroboticsStatusNetworkErrorIsShown() throws Exception {
        logIn(MOBILE, PASSWORD);
        MRoboActivity mr = open(MRoboActivity.class);
        MRoboPaymentActivity pay = mroboQr(mr);
        int port = server.port();
        // With the server stopped, the status check cannot connect and the network-error toast
        // shows.
        server.stop();
        try {
            paid(mr, pay);
            waitForToast("Sorry!! Network Error Please Try Again.");
        } finally {
            // Restarted on the same port in finally, so the address the app and later tests use
            // works again.
            server = ShopServer.start(port);
        }
        // The failed check leaves no dialog showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
