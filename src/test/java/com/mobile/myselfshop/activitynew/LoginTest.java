/*
 * Covers the login screen: the splash routes a logged-out start there, and submit fills the mobile
 * and password fields and presses login. The tests check what a login writes to preferences, that
 * field checks make no server call, and that an unknown device must pass an OTP dialog. They also
 * cover remember-me prefilling, a saved login skipping to home, the sign-up and forgot links, and
 * a referral link saved for later registration.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends ShopTest {

    private NewLoginActivity start() throws Exception {
        open(SplashScreen.class);
        return next(NewLoginActivity.class);
    }

    private void submit(NewLoginActivity login, String mobile, String password) {
        type(login.getWindow().getDecorView(), R.id.ed_mobile, mobile);
        type(login.getWindow().getDecorView(), R.id.ed_pass, password);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void startLoggedOutShowsLoginWithVersion() throws Exception {
        NewLoginActivity login = start();
        // The version label is read from the app, here 1.0.
        assertEquals("Application Version : 1.0", text(login.getWindow().getDecorView(), R.id.appVersion));
    }

    @Test
    public void logInSavesTheUserAndOpensHome() throws Exception {
        submit(start(), MOBILE, PASSWORD);
        next(NewHomeActivity.class);
        assertEquals("Ravi Kumar", PrefManager.getPref(app(), PrefManager.PREF_USERNAME_NAME));
        assertEquals(MOBILE, PrefManager.getPref(app(), PrefManager.PREF_USERNAME));
        assertEquals(PASSWORD, PrefManager.getPref(app(), PrefManager.PREF_PASSWORD));
        // The user type comes from the server's answer, not from anything typed.
        assertEquals("Retailer", PrefManager.getPref(app(), PrefManager.PREF_USERTYPE));
        assertEquals("true", PrefManager.getPref(app(), PrefManager.PREF_LOGIN));
        // the device's push token reaches the server for the user
        waitFor(() -> !MyFirebaseInstanceIDService.refreshedToken.isEmpty() && MyFirebaseInstanceIDService.refreshedToken.equals(server.users.get(MOBILE).fcmKey));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        NewLoginActivity login = start();
        submit(login, MOBILE, "wrong");
        waitForToast("Invalid MobileNo Or Password");
        assertFalse(login.isFinishing());
        // A refused login writes no login flag, so the preference stays empty.
        assertEquals("", PrefManager.getPref(app(), PrefManager.PREF_LOGIN));
    }

    @Test
    public void fieldChecksMakeNoCall() throws Exception {
        NewLoginActivity login = start();
        // Nine digits fails the mobile check; the empty password below fails next; neither reaches
        // the server, which counts 0 calls since reset.
        submit(login, "987654321", PASSWORD);
        waitForToast("Invalid Mobile Number.");
        submit(login, MOBILE, "");
        waitForToast("Invalid Password.");
        assertEquals(0, server.calls);
    }

    private Dialog otpDialog(Dialog before) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newDeviceLogsInWithOtp() throws Exception {
        setDevice("device-new");
        NewLoginActivity login = start();
        submit(login, MOBILE, PASSWORD);
        Dialog otp = otpDialog(null);
        // Five digits, refused on the device with a message different from the server's for a
        // wrong six-digit code.
        type(otp.getWindow().getDecorView(), R.id.edtotp, "12345");
        otp.findViewById(R.id.btnotpsend).performClick();
        waitForToast("Incorrect OTP.");
        // A six-digit code that surely differs from the user's current OTP.
        type(otp.getWindow().getDecorView(), R.id.edtotp, "000000".equals(server.users.get(MOBILE).otp) ? "111111" : "000000");
        otp.findViewById(R.id.btnotpsend).performClick();
        waitForToast("Invalid OTP");

        // Logging in again issues a new OTP, read from the server user after the new dialog
        // appears.
        submit(login, MOBILE, PASSWORD);
        Dialog again = otpDialog(otp);
        type(again.getWindow().getDecorView(), R.id.edtotp, server.users.get(MOBILE).otp);
        again.findViewById(R.id.btnotpsend).performClick();
        next(NewHomeActivity.class);
        // A successful OTP adds the device to the user's known devices.
        assertTrue(server.users.get(MOBILE).devices.contains("device-new"));
    }

    @Test
    public void passwordWithSignsLogsInWithOtpAndLoadsHomeAndReferral() throws Exception {
        // &, $ and # have meaning in URLs and form bodies; the test checks that login, the
        // dashboard, the push token and the referral code all still work with them.
        String password = "a&b$1#c";
        server.users.get(MOBILE).password = password;
        setDevice("device-new");
        submit(start(), MOBILE, password);
        Dialog otp = otpDialog(null);
        type(otp.getWindow().getDecorView(), R.id.edtotp, server.users.get(MOBILE).otp);
        otp.findViewById(R.id.btnotpsend).performClick();
        NewHomeActivity home = next(NewHomeActivity.class);
        waitFor(() -> text(home.findViewById(R.id.container), R.id.News).startsWith("Recharge and bill"));
        waitFor(() -> MyFirebaseInstanceIDService.refreshedToken.equals(server.users.get(MOBILE).fcmKey));
        home.findViewById(R.id.line3).performClick();
        ReferandEarnActivity refer = next(ReferandEarnActivity.class);
        waitFor(() -> text(refer.getWindow().getDecorView(), R.id.tvcode).equals("REF3210"));
    }

    @Test
    public void rememberMeFillsTheNextStart() throws Exception {
        NewLoginActivity login = start();
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        // Remember-me is on for this login.
        submit(login, MOBILE, PASSWORD);
        next(NewHomeActivity.class);
        // Logged out again, so a new start shows login with the remembered values.
        PrefManager.savePref(app(), PrefManager.PREF_LOGIN, "false");
        login = start();
        assertEquals(MOBILE, text(login.getWindow().getDecorView(), R.id.ed_mobile));
        assertEquals(PASSWORD, text(login.getWindow().getDecorView(), R.id.ed_pass));
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember)).isChecked());

        // Two submits: the first, still remembered, queues a home screen; the second, with the box
        // cleared, must erase the saved values.
        submit(login, MOBILE, PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(false);
        submit(login, MOBILE, PASSWORD);
        next(NewHomeActivity.class);
        // Opened directly, not through the splash; its mobile field must be empty.
        login = open(NewLoginActivity.class);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.ed_mobile));
    }

    @Test
    public void startLoggedInOpensHome() throws Exception {
        // Preferences alone, with no server call, are enough for the splash to open home.
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        next(NewHomeActivity.class);
    }

    @Test
    public void linksOpenRegisterAndForgot() throws Exception {
        // start() builds a new splash each time, so the two links are tested from fresh login
        // screens.
        start().findViewById(R.id.tv_signup).performClick();
        next(RegisterActivity.class);
        start().findViewById(R.id.tv_forgotpass).performClick();
        next(ForgotActivity.class);
    }

    @Test
    public void referralLinkIsSavedForRegistration() throws Exception {
        // The splash stores the whole link unchanged under "link" in the default preferences.
        Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop-site.example/REF43210"))).setup();
        next(NewLoginActivity.class);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app()).contains("link"));
        assertEquals("https://www.shop-site.example/REF43210", PreferenceManager.getDefaultSharedPreferences(app()).getString("link", null));
    }
}
