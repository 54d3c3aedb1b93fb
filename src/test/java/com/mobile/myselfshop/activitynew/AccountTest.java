/*
 * Drives account flows end to end through the screens: registration, registration with an OTP,
 * registration from a referral link, password recovery, profile editing, password change, referral
 * sharing and the referral list. The helpers chain screens through next(). register goes splash,
 * login, then register. loggedInHome writes preferences and goes splash to home, and profileTab
 * switches the home tab. The assertions read both the views and ShopServer's users and records.
 * Two tests replace the AsyncTask executor and must reset it before later screens need their data.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.service.MyFirebaseInstanceIDService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import standin.ShopServer;

public class AccountTest extends ShopTest {

    /** The registration screen reached from the start (opened with a link when one is given), its states loaded. */
    private RegisterActivity register(String link) throws Exception {
        // Without a link the splash is opened plainly; with one, the link is the VIEW intent's
        // data.
        if (link == null) {
            open(SplashScreen.class);
        } else {
            Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        }
        NewLoginActivity login = next(NewLoginActivity.class);
        // With a link, waits until the default shared preferences hold a "link" key saved from it;
        // without a link the condition is true at once.
        waitFor(() -> link == null || PreferenceManager.getDefaultSharedPreferences(app()).contains("link"));
        login.findViewById(R.id.tv_signup).performClick();
        RegisterActivity reg = next(RegisterActivity.class);
        // The spinner gets its adapter only once the state list has loaded, and select needs that
        // adapter.
        waitFor(() -> ((Spinner) reg.findViewById(R.id.spinner_state)).getAdapter() != null);
        return reg;
    }

    private void submit(RegisterActivity reg, String name, String mobile, String password, String email) {
        View v = reg.getWindow().getDecorView();
        type(v, R.id.regedtusername, name);
        type(v, R.id.regedtmobile, mobile);
        type(v, R.id.regedtpassword, password);
        type(v, R.id.regedtemail, email);
        reg.findViewById(R.id.btnRegisternew).performClick();
    }

    private static void select(Spinner spinner, String item) {
        // ArrayAdapter.getPosition returns -1 for an item not in the list.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }

    /** The home screen started next, once its dashboard answered for the saved user. */
    private NewHomeActivity home() throws Exception {
        NewHomeActivity home = next(NewHomeActivity.class);
        // The news text starting with this phrase shows the dashboard request has been answered
        // for the saved user.
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.News).startsWith("Recharge and bill"));
        return home;
    }

    private NewHomeActivity loggedInHome() throws Exception {
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        return home();
    }

    private View profileTab(NewHomeActivity home) throws Exception {
        home.findViewById(R.id.tab_profile).performClick();
        View v = home.getWindow().getDecorView();
        // Waits both for the tab's views to be inflated and for the saved mobile to be shown.
        waitFor(() -> v.findViewById(R.id.tvuname) != null && text(v, R.id.tvmobile).equals(MOBILE));
        return v;
    }

    private void logInOnScreen(String mobile, String password) throws Exception {
        // Expects the login screen to be the next started activity, queued by the splash the
        // caller opened.
        NewLoginActivity login = next(NewLoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.ed_mobile, mobile);
        type(login.getWindow().getDecorView(), R.id.ed_pass, password);
        login.findViewById(R.id.bt_login).performClick();
        home();
    }

    @Test
    public void registerLogsTheNewUserInWhoLogsInAgainLater() throws Exception {
        // A device the server has not seen, so this registration needs no OTP, unlike
        // registerFromAKnownDeviceNeedsTheOtp.
        setDevice("device-new");
        RegisterActivity reg = register(null);
        select(reg.findViewById(R.id.spinner_state), "Kerala");
        submit(reg, "Asha", "9000011111", "asha1234", "asha@shop.example");
        home();
        ShopServer.User u = server.users.get("9000011111");
        // The expected code ends with the mobile's last four digits, as REF3210 does for MOBILE.
        assertEquals("Asha asha1234 asha@shop.example Kerala REF1111", u.name + " " + u.password + " " + u.email + " " + u.state + " " + u.referralCode);
        waitFor(() -> MyFirebaseInstanceIDService.refreshedToken.equals(u.fcmKey)); // the push service registered the device

        // A "false" flag makes the next splash go to the login screen instead of home.
        PrefManager.savePref(app(), PrefManager.PREF_LOGIN, "false");
        open(SplashScreen.class);
        logInOnScreen("9000011111", "asha1234");
    }

    @Test
    public void registrationIsRefusedWithItsMessages() throws Exception {
        // The executor drops every AsyncTask, so the state list never arrives; the
        // duplicate-mobile check must still answer on a screen opened directly.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the state list does not come: no state is picked
        submit(open(RegisterActivity.class), "Ravi", MOBILE, "asha1234", "asha@shop.example");
        waitForToast("Mobile Number Already Registered");
        // Restores the normal executor before register() waits for the state list.
        ShadowPausedAsyncTask.reset();
        RegisterActivity reg = register(null);
        // Baseline count; the four field checks below must be refused locally and leave it
        // unchanged.
        int calls = server.calls;
        // Two letters is too short: the rule needs more than 2 characters.
        submit(reg, "As", "9000011111", "asha1234", "asha@shop.example");
        waitForToast("Invalid User Name. User Name must not contain space and length must be more than 2.");
        // Nine digits, refused as a mobile number.
        submit(reg, "Asha", "900001111", "asha1234", "asha@shop.example");
        waitForToast("Invalid Mobile Number.");
        // Three characters, refused because the rule needs more than 3.
        submit(reg, "Asha", "9000011111", "ash", "asha@shop.example");
        waitForToast("Invalid Password. Password length must be more than 3.");
        // No @, refused as an email.
        submit(reg, "Asha", "9000011111", "asha1234", "asha.shop.example");
        waitForToast("Invalid Email ID.");
        assertEquals(calls, server.calls);

        submit(reg, "Ravi", MOBILE, "asha1234", "asha@shop.example");
        waitForToast("Mobile Number Already Registered");
        // The typed code stays in the field, so the next submit carries it, and the server rejects
        // it.
        type(reg.getWindow().getDecorView(), R.id.regrefferal, "REF0000");
        submit(reg, "Asha", "9000011111", "asha1234", "asha@shop.example");
        waitForToast("Invalid Referral Code");
        // None of the refused attempts created the user.
        assertNull(server.users.get("9000011111"));
    }

    @Test
    public void referralLinkRegistersTheUserAsReferred() throws Exception {
        setDevice("device-new");
        // The link's last path part fills the referral field; REF3210 is MOBILE's own code, so
        // MOBILE becomes the referrer.
        RegisterActivity reg = register("https://www.shop-site.example/REF3210");
        assertEquals("REF3210", text(reg.getWindow().getDecorView(), R.id.regrefferal));
        submit(reg, "Mohan", "9000022222", "mohan123", "mohan@shop.example");
        home();
        assertEquals(MOBILE, server.users.get("9000022222").referredBy);
    }

    private Dialog otpDialog(Dialog before) throws Exception {
        // Passing the previous dialog makes the wait accept only a newer dialog that holds an OTP
        // field.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String heldOtp() throws Exception {
        List<JSONObject> held = server.records("registration");
        // The OTP of the latest registration record, the one the open dialog expects.
        return held.get(held.size() - 1).getString("otp");
    }

    @Test
    public void registerFromAKnownDeviceNeedsTheOtp() throws Exception {
        RegisterActivity reg = register(null);
        submit(reg, "Asha", "9000011111", "asha@1234", "asha@shop.example");
        Dialog otp = otpDialog(null);
        // A six-digit code that surely differs from the held one: 111111 if the held code is
        // 000000, else 000000. No button is pressed, because the test expects the typed code alone
        // to be checked.
        type(otp.getWindow().getDecorView(), R.id.edtotp, heldOtp().equals("000000") ? "111111" : "000000");
        waitForToast("Invalid OTP");
        assertNull(server.users.get("9000011111"));

        // Submitting again asks for a fresh OTP, so heldOtp then reads the new record.
        reg.findViewById(R.id.btnRegisternew).performClick();
        Dialog again = otpDialog(otp);
        type(again.getWindow().getDecorView(), R.id.edtotp, heldOtp());
        home();
        assertEquals("asha@1234", PrefManager.getPref(app(), PrefManager.PREF_PASSWORD));
        // Registering from a known device adds that device to the new user's list.
        assertTrue(server.users.get("9000011111").devices.contains("device-ravi"));
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        open(SplashScreen.class);
        next(NewLoginActivity.class).findViewById(R.id.tv_forgotpass).performClick();
        ForgotActivity forgot = next(ForgotActivity.class);
        // An unregistered number first, to get the refusal message.
        type(forgot.getWindow().getDecorView(), R.id.edtmobile, "9000099999");
        forgot.findViewById(R.id.btnforgot).performClick();
        waitForToast("Mobile Number Not Registered");
        type(forgot.getWindow().getDecorView(), R.id.edtmobile, MOBILE);
        forgot.findViewById(R.id.btnforgot).performClick();
        waitForToast("New password has been sent to your registered mobile number");
        // The server set a new password; reading it from the server lets the test log in with it.
        String password = server.users.get(MOBILE).password;
        assertNotEquals(PASSWORD, password);
        logInOnScreen(MOBILE, password);
    }

    @Test
    public void editProfileIsStoredAndShownOnTheProfileTab() throws Exception {
        View tab0 = profileTab(loggedInHome());
        List<Runnable> held = new ArrayList<>();
        // held::add collects the AsyncTasks instead of running them, so the profile screen appears
        // before its state list does.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the state list answers late
        tab0.findViewById(R.id.editProfile).performClick();
        MyProfile profile = next(MyProfile.class);
        View v = profile.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 2000;
        // Waits until the email shows, or until 2 s pass, whichever comes first, while the held
        // tasks stay pending.
        waitFor(() -> text(v, R.id.et_email).length() > 0 || System.currentTimeMillis() > end);
        ShadowPausedAsyncTask.reset();
        // Runs the held tasks only after the executor is reset, so the late state list still
        // reaches the screen.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        Spinner states = profile.findViewById(R.id.spinner_state);
        waitFor(() -> text(v, R.id.et_email).equals("ravi@shop.example") && states.getAdapter() != null);
        assertEquals("Maharashtra", states.getSelectedItem());
        profile.findViewById(R.id.btn_submit).performClick();
        // The seeded display name contains a space (LoginTest shows it), so submitting the
        // unchanged form fails the username rule.
        waitForToast("Invalid User Name. User Name must not contain space and length must be more than 2.");

        type(v, R.id.et_username, "Ravi");
        type(v, R.id.et_email, "ravi.k@shop.example");
        type(v, R.id.et_companyname, "Ravi Mobiles");
        type(v, R.id.et_AddharNo, "123412341234");
        type(v, R.id.et_PANNo, "ABCDE1234F");
        // An empty GST number is refused, so the field is required on this screen.
        type(v, R.id.et_GSTNo, "");
        profile.findViewById(R.id.btn_submit).performClick();
        waitForToast("Invalid GST Number.");
        type(v, R.id.et_GSTNo, "27ABCDE1234F1Z5");
        select(states, "Gujarat");
        // The server now refuses the stored password, so the update, which is sent with the saved
        // login, fails until it is restored two lines below.
        server.users.get(MOBILE).password = "changed-elsewhere";
        profile.findViewById(R.id.btn_submit).performClick();
        waitForToast("Invalid MobileNo Or Password");
        server.users.get(MOBILE).password = PASSWORD;
        profile.findViewById(R.id.btn_submit).performClick();
        waitForToast("Profile Updated Successfully");

        // home() takes the next home screen, which the successful update started.
        View tab = profileTab(home());
        waitFor(() -> text(tab, R.id.tvemail).equals("ravi.k@shop.example"));
        assertEquals("Ravi Mobiles 123412341234 ABCDE1234F 27ABCDE1234F1Z5",
                text(tab, R.id.tvcompanyname) + " " + text(tab, R.id.tvaadhar) + " " + text(tab, R.id.tvpan) + " " + text(tab, R.id.tvgst));
        assertEquals("Gujarat", server.users.get(MOBILE).state);
    }

    @Test
    public void changePasswordNeedsTheOldOneAndAMatchingConfirmation() throws Exception {
        profileTab(loggedInHome()).findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        View v = change.getWindow().getDecorView();
        // The three tries are, in order: a confirmation that does not match, a wrong old password,
        // then a correct change. Each expected toast in answers has the same index as its try.
        String[][] tries = {{PASSWORD, "newpass1", "newpass2"}, {"wrong", "newpass1", "newpass1"}, {PASSWORD, "newpass1", "newpass1"}};
        String[] answers = {"Password does not match.", "Invalid Old Password", "Password Changed Successfully"};
        for (int i = 0; i < tries.length; i++) {
            type(v, R.id.edtoldpass, tries[i][0]);
            type(v, R.id.edtnewpass, tries[i][1]);
            type(v, R.id.edtconfirmpass, tries[i][2]);
            change.findViewById(R.id.btnchange).performClick();
            waitForToast(answers[i]);
        }
        // Only the successful change closes the screen.
        assertTrue(change.isFinishing());
        assertEquals("newpass1", server.users.get(MOBILE).password);
        assertEquals("newpass1", PrefManager.getPref(app(), PrefManager.PREF_PASSWORD));
    }

    @Test
    public void referAndEarnShowsCopiesAndSharesTheCode() throws Exception {
        loggedInHome().findViewById(R.id.line3).performClick();
        ReferandEarnActivity refer = next(ReferandEarnActivity.class);
        View v = refer.getWindow().getDecorView();
        // MOBILE's referral code; the pin shown beside it must match the server's copy.
        waitFor(() -> text(v, R.id.tvcode).equals("REF3210"));
        assertEquals(server.users.get(MOBILE).pin, text(v, R.id.text_m));

        refer.findViewById(R.id.tvcopy).performClick();
        // The copy button puts the bare code on the clipboard.
        assertEquals("REF3210", refer.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        refer.findViewById(R.id.shareBtn).performClick();
        Intent[] share = new Intent[1];
        // Skips started intents until one with ACTION_SEND appears.
        waitFor(() -> (share[0] = shadowOf(app()).getNextStartedActivity()) != null && Intent.ACTION_SEND.equals(share[0].getAction()));
        // The shared text is opened as a link, and Firebase Dynamic Links must resolve it back to
        // the referral URL.
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse(share[0].getStringExtra(Intent.EXTRA_TEXT)));
        assertEquals("https://www.shop-site.example/REF3210",
                FirebaseDynamicLinks.getInstance().getDynamicLink(opened).getResult().getLink().toString());
    }

    @Test
    public void myReferralsListsTheUsersReferredByMe() throws Exception {
        // Makes one more seeded user a referral of MOBILE, so the list is expected to hold exactly
        // one row.
        server.users.get("9123456780").referredBy = MOBILE;
        profileTab(loggedInHome()).findViewById(R.id.refferal).performClick();
        ListView list = next(MyRefferalListActivity.class).findViewById(R.id.ListViewlast);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The row's text is the referred user's name and mobile on two labelled lines.
        assertEquals("Name : Sita Devi\nMobile : 9123456780", list.getAdapter().getItem(0));
    }
}
