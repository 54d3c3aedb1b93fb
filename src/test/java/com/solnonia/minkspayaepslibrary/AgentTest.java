/*
 * Robolectric tests of the AEPS library's registration flow. SolnoniaRegisterActivity is started
 * with the extras the app passes and looks up the user's agent record on the test server.
 * Depending on that record, the tests expect the personal details and KYC pages, a status screen,
 * the add-bank screen or the device's HomeScreen. Before each test, permissions are granted and
 * the library's preference singleton is cleared. Helpers build agent records, wait for a pager
 * page, drive picker screens and feed QR-coded photos through the gallery result. transaction()
 * runs the full chain from NewUPIATMActivity back to the outcome dialog.
 */
package com.solnonia.minkspayaepslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.activitynew.NewUPIATMActivity;
import com.tapits.fingpay.HomeScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

public class AgentTest extends ShopTest {

    @Before
    public void grantAndForgetTheLastApp() throws Exception {
        // With these granted, the library's location, phone, camera and storage checks pass
        // without permission dialogs.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the library's preferences keep the first context they were given: each test's app needs its own
        Field prefs = SharedPrefManager.class.getDeclaredField("mInstance");
        prefs.setAccessible(true);
        // mInstance is static, so it is set through a null target. Clearing it makes the next use
        // build preferences on this test's application.
        prefs.set(null, null);
    }

    /** The library's screen as the app starts it for the logged-in user (type 2 withdraws, 4 asks the balance). */
    private static ActivityController<SolnoniaRegisterActivity> start(int type, String amount, boolean located) {
        Intent intent = new Intent(app(), SolnoniaRegisterActivity.class).putExtra("retailer_mobile_number", MOBILE)
                .putExtra("developer_key", MOBILE).putExtra("developer_pass", PASSWORD).putExtra("partner_agent_id", MOBILE)
                .putExtra("txn_req_id", MOBILE + System.nanoTime()).putExtra("type", type).putExtra("amount", amount).putExtra("actionbar_title", "AEPS");
        // Without coordinates in the intent, the screen has to find the position from the device
        // itself.
        if (located) {
            intent.putExtra("latitude", 19.07).putExtra("longitude", 72.87);
        }
        return Robolectric.buildActivity(SolnoniaRegisterActivity.class, intent).setup();
    }

    private static SolnoniaRegisterActivity start(int type, String amount) {
        return start(type, amount, true).get();
    }

    /** Turns the device's location on, at the shop, or off. */
    private static void location(boolean on) {
        // Fills in the shadow LocationManager. The shop's position is simulated even when the
        // providers are switched off.
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.07);
        here.setLongitude(72.87);
        shadowOf(location).setLocationEnabled(on);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        shadowOf(location).simulateLocation(here);
    }

    /** An agent of the user as the partner's back office holds it. */
    private static JSONObject agent(String status) throws Exception {
        // org.json's put returns the same object, and that object is the one added to the "agent"
        // records. Fields a test puts on the returned record therefore change the stored record.
        JSONObject a = new JSONObject().put("mobile", MOBILE).put("agent_id", "501").put("partner_agent_id", MOBILE)
                .put("fingpay_aeps_approval_status", status);
        String[] v = {"name", "Ravi Kumar", "mobile_no", MOBILE, "email_id", "ravi@shop.example", "dob", "1990-05-15",
                "company_name", "Ravi Telecom", "pin_code", "400001", "district", "Mumbai", "state_id", "7", "city", "Mumbai",
                "area", "Fort", "address", "12 Station Road", "shop_pin_code", "400001", "shop_district", "Mumbai",
                "shop_state_id", "7", "shop_city", "Mumbai", "shop_area", "Fort", "shop_address", "5 Market Lane"};
        // The array alternates key and value, so each step of two puts one field.
        for (int i = 0; i < v.length; i += 2) {
            a.put(v[i], v[i + 1]);
        }
        server.records("agent").add(a);
        return a;
    }

    /** The view of a page of the form, once the screen shows the form on it. */
    private static View page(SolnoniaRegisterActivity screen, Class<? extends Fragment> type, int position) throws Exception {
        // A one-element array lets the lambda hand the found view out.
        View[] view = new View[1];
        waitFor(() -> {
            View decor = screen.getWindow().getDecorView();
            // The decor view is measured and laid out on every poll, so the pager's pages are laid
            // out as its current item changes.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            NonSwipeableViewPager pager = screen.findViewById(R.id.container);
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A view is taken only when the pager is shown with the given position as its
                // current item. If several fragments of the type match, the last one wins.
                if (type.isInstance(f) && pager.isShown() && pager.getCurrentItem() == position) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Searches the picker the screen opened, taps the one entry found and gives the pick back to the screen. */
    private static void pick(Activity screen, Class<? extends Activity> type, String search) throws Exception {
        Activity picker = next(type);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The search box is used only after the list has its adapter.
        waitFor(() -> list.getAdapter() != null);
        type(picker.getWindow().getDecorView(), R.id.edt_search, search);
        // The search must narrow the list to exactly one entry, or this wait never ends.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // Robolectric does not pass results between activities, so the picker's result code and
        // data are handed to the screen here, matched to the request by the picker's intent.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps an image tile of the KYC page, chooses the gallery and picks a photo carrying the text in a QR code. */
    private static void photo(SolnoniaRegisterActivity screen, View kyc, int tile, String qr) throws Exception {
        // Each QR module becomes a black pixel and the rest white, in a 300 by 300 image saved as
        // a temporary JPEG.
        BitMatrix code = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", file);
        kyc.findViewById(tile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answers that pick with the file's Uri, as a gallery would.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Returns the field's error text trimmed, or "" when it has none, so assertions compare plain
     * strings.
     */
    private static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        return error == null ? "" : error.toString().trim();
    }

    /**
     * Returns the resource id the icon's drawable was created from, or 0 when the icon is empty.
     */
    private static int icon(View root, int id) {
        ImageView view = root.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newAgentFillsThePersonalDetailsAndIsOnboarded() throws Exception {
        // With no agent record on the server, the screen opens on the empty personal details page,
        // with the mobile number filled in.
        SolnoniaRegisterActivity screen = start(2, "500");
        View form = page(screen, PersonalDetailsFragment.class, 0);
        assertEquals(MOBILE, text(form, R.id.txt_mobile_number));
        form.findViewById(R.id.next).performClick();
        // Submitting empty fields marks each required field. A state never picked reads as
        // invalid.
        assertEquals("The first name field is required.", error(form, R.id.edt_first_name));
        assertEquals("The dob field is required.", error(form, R.id.txt_date_of_birth));
        assertEquals("Invalid State", error(form, R.id.txt_state));
        assertEquals("Invalid Business State", error(form, R.id.txt_business_state));
        // Parallel to ids below. The 5-digit pincode "40001" is deliberate: it passes the first
        // submit and is refused by the pincode check on the second.
        String[] fields = {"Ravi", "Kumar", "ravi@shop.example", "12 Station Road", "Fort", "Mumbai", "Mumbai", "40001",
                "Ravi Telecom", "5 Market Lane", "Fort", "Mumbai", "Mumbai", "400001"};
        int[] ids = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email_id, R.id.edt_address, R.id.edt_area, R.id.edt_city,
                R.id.edt_district, R.id.edt_pincode, R.id.edt_business_name, R.id.edt_business_address, R.id.edt_business_area,
                R.id.edt_business_city, R.id.edt_business_district, R.id.edt_business_pincode};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], fields[i]);
        }
        form.findViewById(R.id.txt_state).performClick();
        // "mahara" has to match a single state. That state is stored as state_id 7 for both the
        // home and business state.
        pick(screen, SolnoniaBuisinessStateActivity.class, "mahara");
        form.findViewById(R.id.txt_business_state).performClick();
        pick(screen, SolnoniaBuisinessStateActivity.class, "mahara");
        form.findViewById(R.id.txt_date_of_birth).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May. The field shows the date as dd/MM/yyyy, and it is stored as yyyy-MM-dd.
        dob.updateDate(1990, 4, 15);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(form, R.id.txt_date_of_birth).equals("15/05/1990"));

        form.findViewById(R.id.next).performClick();
        assertEquals("Enter valid pincode", error(form, R.id.edt_pincode));
        type(form, R.id.edt_pincode, "400001");
        form.findViewById(R.id.next).performClick();
        page(screen, KYCFragment.class, 1);
        JSONObject a = server.records("agent").get(0);
        // The stored name is the first and last name joined by a space. The approval status stays
        // empty after the personal details are saved.
        assertEquals("Ravi Kumar 1990-05-15 7 7 ", a.get("name") + " " + a.get("dob") + " " + a.get("state_id") + " " + a.get("shop_state_id") + " " + a.get("fingpay_aeps_approval_status"));
    }

    @Test
    public void kycDocumentsAreVerifiedAndTheAgentWaitsForApproval() throws Exception {
        // A record with an empty status makes the screen treat the agent as not yet submitted.
        // Next on page 0 accepts the stored details as they are.
        agent("");
        SolnoniaRegisterActivity screen = start(2, "500");
        page(screen, PersonalDetailsFragment.class, 0).findViewById(R.id.next).performClick();
        View kyc = page(screen, KYCFragment.class, 1);
        ((RadioButton) kyc.findViewById(R.id.radio_voter_id)).setChecked(true);
        // A voter id shows the EPIC number field and the back photo tile.
        assertTrue(kyc.findViewById(R.id.linear_epic_number).isShown() && kyc.findViewById(R.id.relative_layout_back).isShown());
        // the back photo comes from the camera after the page was made again: no file was kept for it
        FragmentManager.<KYCFragment>findFragment(kyc).onActivityResult(KYCFragment.RESULT_CAMERA_BACK, Activity.RESULT_OK, null);
        // A camera result with no data and no kept file is reported as a failure toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed!"));
        // The name label follows the chosen ID type, and the PAN label follows individual or
        // business.
        assertEquals("Enter Name (as per Voting ID)", text(kyc, R.id.label_id));
        ((RadioButton) kyc.findViewById(R.id.radio_business)).setChecked(true);
        assertEquals("Enter Business Name (as per Pan)", text(kyc, R.id.label_pan));
        ((RadioButton) kyc.findViewById(R.id.radio_indiviaual)).setChecked(true);
        ((RadioButton) kyc.findViewById(R.id.radio_driving)).setChecked(true);
        // A driving licence shows its own number field and hides the back photo tile.
        assertTrue(kyc.findViewById(R.id.linear_dl).isShown() && !kyc.findViewById(R.id.relative_layout_back).isShown());

        type(kyc, R.id.edt_driving_number, "MH1220110012345");
        type(kyc, R.id.edt_name_as_per_ID, "RAVI KUMAR");
        // The photo's QR text equals the typed licence number, and the ID check icon must turn to
        // success.
        photo(screen, kyc, R.id.relative_layout_front, "MH1220110012345");
        waitFor(() -> icon(kyc, R.id.img_ID_verify_check_icon) == R.drawable.ic_success);
        type(kyc, R.id.edt_pancard_number, "ABCPK1234R");
        type(kyc, R.id.edt_name_as_per_pan, "RAVI K");
        // Next is refused while the PAN is not verified: before its check, and after the name it is registered to is declined
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            kyc.findViewById(R.id.next).performClick();
            assertEquals(R.drawable.ic_un_succesful, icon(kyc, R.id.img_pan_verify_check_icon));
            photo(screen, kyc, R.id.relative_layout_pancard, "ABCPK1234R");
            waitFor(() -> dialogText().contains("RAVI KUMAR\nDo you want to proceed with this name?"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        }
        waitFor(() -> icon(kyc, R.id.img_pan_verify_check_icon) == R.drawable.ic_success);

        // Once both documents are verified, Next registers the agent. The stored name is replaced
        // by the name accepted from the PAN check, and the status becomes PENDING.
        kyc.findViewById(R.id.next).performClick();
        waitForToast("Register Successfully");
        JSONObject a = server.records("agent").get(0);
        assertEquals("PENDING ABCPK1234R MH1220110012345 RAVI KUMAR", a.get("fingpay_aeps_approval_status") + " " + a.get("pan_no")
                + " " + a.get("driving_license_no") + " " + a.get("name"));
        // Both document images must have been uploaded with the record.
        assertTrue(a.getString("pan_image").length() > 0 && a.getString("driving_license_image").length() > 0);
    }

    @Test
    public void rejectedAgentEditsTheStoredDetails() throws Exception {
        // The remark is added to the stored record, since put returns that same object.
        agent("REJECTED").put("aeps_approval_remark", "The PAN image is not clear");
        SolnoniaRegisterActivity screen = start(2, "500");
        waitForToast("Your Application is Rejected , Kindly Update the Valid Data.");
        View form = page(screen, PersonalDetailsFragment.class, 0);
        assertEquals("The PAN image is not clear", text(form, R.id.txt_aeps_approval_msg));
        // The stored details fill the form. The ISO date is shown as dd/MM/yyyy, and state id 7 is
        // shown by name.
        assertEquals("Ravi Kumar 15/05/1990 Maharashtra 5 Market Lane", text(form, R.id.edt_first_name) + " " + text(form, R.id.edt_last_name)
                + " " + text(form, R.id.txt_date_of_birth) + " " + text(form, R.id.txt_state) + " " + text(form, R.id.edt_business_address));
        type(form, R.id.edt_city, "Thane");
        form.findViewById(R.id.next).performClick();
        page(screen, KYCFragment.class, 1);
        // Only the edited city changes. The date of birth is written back in ISO form.
        assertEquals("Thane 1990-05-15", server.records("agent").get(0).get("city") + " " + server.records("agent").get(0).get("dob"));
    }

    @Test
    public void agentBeingProcessedSeesTheStatus() throws Exception {
        agent("PROCESSING");
        // no position from the app and the location turned off: the screen goes on once it is turned on from its dialog
        location(false);
        ActivityController<SolnoniaRegisterActivity> control = start(2, "500", false);
        SolnoniaRegisterActivity screen = control.get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        location(true);
        // Cycling the lifecycle brings the screen back through restart and resume, where it checks
        // location again and goes on.
        control.pause().stop().restart().resume();
        SolnoniaStatusActivity status = next(SolnoniaStatusActivity.class);
        assertTrue(text(status.getWindow().getDecorView(), R.id.txt_status).startsWith("Your AEPS application status : PROCESSING"));
        // For a PROCESSING agent the status screen opens and the registration screen finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void approvedAgentAddsAVerifiedBankAccount() throws Exception {
        // An approved agent with no bank account is sent to AddBankActivity.
        agent("APPROVED");
        SolnoniaRegisterActivity screen = start(2, "500");
        AddBankActivity bank = next(AddBankActivity.class);
        View form = bank.getWindow().getDecorView();
        form.findViewById(R.id.txt_bank_name).performClick();
        pick(bank, SolnoniaBanksListsActivity.class, "state bank");
        type(form, R.id.edt_first_name, "Ravi");
        type(form, R.id.edt_last_name, "K");
        type(form, R.id.edt_account_no, "30012345678");
        type(form, R.id.edt_ifsc_code, "SBIN0001234");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The verification answer names the account holder differently from the entered name, and
        // the dialog shows both names.
        assertTrue(dialogText(), dialogText().contains("Verification Status : Name mismatch")
                && dialogText().contains("Account Holder Name enter by you: Ravi K\nAccount Holder Name : RAVI KUMAR\n"));
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        // Back does not dismiss the mismatch dialog, so the user has to choose a button.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Accepting the mismatch saves the account and sets a result with tag "done".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Details Added Successfully");
        assertEquals("done", shadowOf(bank).getResultIntent().getStringExtra("tag"));
        assertEquals("State Bank of India 30012345678", server.records("agentbank").get(0).get("bank_name") + " "
                + server.records("agentbank").get(0).get("account_no"));
        // Handing that result to the registration screen makes it go on to the device's
        // HomeScreen.
        shadowOf(screen).receiveResult(bank.getIntent(), Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        next(HomeScreen.class);
    }

    /** An approved agent with a bank account takes a transaction through the device and gets its outcome. */
    /** A transaction from the app's UPI ATM screen, through the device, back to the app, which shows the outcome. */
    private static Intent transaction(int type, String amount) throws Exception {
        // The record gets a PAN, and a bank entry holding IFSC and account number in one field, so
        // the registration screen goes straight to the device.
        agent("APPROVED").put("pan_no", "ABCPK1234R");
        server.records("agentbank").add(new JSONObject().put("mobile", MOBILE).put("agent_id", "501").put("account", "SBIN0001234|30012345678"));
        location(true);
        logIn(MOBILE, PASSWORD);
        NewUPIATMActivity atm = open(NewUPIATMActivity.class);
        type(atm.getWindow().getDecorView(), com.mobile.myselfshop.R.id.et_amount, amount);
        // Type 2 uses the AEPS button and any other type the balance button.
        atm.findViewById(type == 2 ? com.mobile.myselfshop.R.id.btnAeps : com.mobile.myselfshop.R.id.btnBalance).performClick();
        SolnoniaRegisterActivity screen = next(SolnoniaRegisterActivity.class);
        HomeScreen device = next(HomeScreen.class);
        // The device screen's result is handed back to the registration screen, which then has to
        // finish with RESULT_OK and pass the result on to the UPI ATM screen.
        shadowOf(screen).receiveResult(device.getIntent(), shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(atm).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The UPI ATM screen must show a dialog naming the transaction type from the result.
        waitFor(() -> dialogText().contains(shadowOf(screen).getResultIntent().getStringExtra("transType")));
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void approvedAgentWithdrawsCashAndTheWalletIsCredited() throws Exception {
        Intent result = transaction(2, "1250");
        assertEquals("success success Cash Withdrawal true 1250.0", result.getStringExtra("callback_status") + " " + result.getStringExtra("callback_message")
                + " " + result.getStringExtra("transType") + " " + result.getBooleanExtra("status", false) + " " + result.getDoubleExtra("transAmount", 0));
        // the amount and, on a ledger line of its own, the slab's commission of Rs 5 for 100 to 3000
        assertEquals(1500 + 1250 + 5, server.users.get(MOBILE).balance, 0.001);
        // The second ledger line holds the commission.
        assertTrue(server.records("ledger").get(1).getString("Remark").startsWith("AEPS commission "));
        // The AEPS record is stored as SUCCESS, with the amount given two decimals and the type in
        // sub_type.
        assertEquals("SUCCESS 1250.00 Cash Withdrawal", server.records("aeps").get(0).get("status") + " " + server.records("aeps").get(0).get("amount")
                + " " + server.records("aeps").get(0).get("sub_type"));
    }

    @Test
    public void balanceEnquiryIsReportedAndMovesNoMoney() throws Exception {
        // A balance enquiry sends an empty amount, and the wallet stays at 1500.
        Intent result = transaction(4, "");
        assertEquals("success Balance Enquiry", result.getStringExtra("callback_status") + " " + result.getStringExtra("transType"));
        assertEquals(1500, server.users.get(MOBILE).balance, 0.001);
        assertEquals("SUCCESS Balance Enquiry", server.records("aeps").get(0).get("status") + " " + server.records("aeps").get(0).get("remark"));
    }
}
