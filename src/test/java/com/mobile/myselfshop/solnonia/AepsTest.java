/*
 * Robolectric tests of the UPI ATM screen and the screens it opens: AEPS and payout histories,
 * commission slabs, wallet-funded payouts and the intent handed to the AEPS registration screen.
 * upiAtm walks from the splash screen through the dashboard tile to NewUPIATMActivity, and entry
 * clicks one of its buttons and takes the screen started. The list helper waits for ListViewlast
 * to hold an exact row count and then lays it out, so rows exist as child views. The records and
 * balances on the shared test server are read after each action to check what was stored.
 */
package com.mobile.myselfshop.solnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.activitynew.NewUPIATMActivity;
import com.mobile.myselfshop.activitynew.SplashScreen;
import com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.AepsApi;

public class AepsTest extends ShopTest {

    /** From the start, logged in: the dashboard's UPI ATM tile. */
    private static NewUPIATMActivity upiAtm() throws Exception {
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        NewHomeActivity home = next(NewHomeActivity.class);
        waitFor(() -> text(home.findViewById(R.id.container), R.id.News).startsWith("Recharge and bill"));
        // Position 4 of the dashboard's tile list is the UPI ATM tile.
        row((RecyclerView) home.findViewById(R.id.rechargeRecyclerView), 4).findViewById(R.id.line).performClick();
        return next(NewUPIATMActivity.class);
    }

    /**
     * Clicks the button and returns the activity that the click started, typed as the given screen
     * class.
     */
    private static <T extends Activity> T entry(NewUPIATMActivity atm, int button, Class<T> screen) throws Exception {
        atm.findViewById(button).performClick();
        return next(screen);
    }

    /** A list's row, once the list holds count rows. */
    private static View row(Activity screen, int count, int position) throws Exception {
        ListView list = screen.findViewById(R.id.ListViewlast);
        // Waits for an adapter with exactly count rows. Passing 0 makes this a wait for an empty
        // list, in which case getChildAt returns null.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // A ListView creates child views only during layout. A 20000-pixel height fits every row
        // in these tests, so child index equals adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position);
    }

    /** Picks a date in a history screen's date field and submits. */
    private static void pick(Activity screen, int field, LocalDate date) throws Exception {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so LocalDate's month is lowered by one: May, month 5,
        // becomes 4.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting waits until the field shows the date in LocalDate.toString form, yyyy-MM-dd,
        // so the request carries the picked date.
        waitFor(() -> text(screen.getWindow().getDecorView(), field).equals(date.toString()));
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Types the amount and submits. An empty string is passed through unchanged, to test the
     * validation.
     */
    private static void payout(PayoutActivity payout, String amount) {
        type(payout.getWindow().getDecorView(), R.id.et_amount, amount);
        payout.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aepsHistoryListsFiltersChecksStatusAndSharesAReceipt() throws Exception {
        // No app path writes an AEPS transaction yet: the server's public method stands for the AEPS library's calls.
        String id = AepsApi.record(server, MOBILE, "Cash Withdrawal", "WITHDRAWAL", 1000, "PENDING", "ABCDE1234F").getString("request_id");
        AEPS_Transaction_HistoryActivity history = entry(upiAtm(), R.id.btnAepsHistory, AEPS_Transaction_HistoryActivity.class);
        assertTrue(allText(row(history, 1, 0)).contains("PENDING\nAutoNo: "));
        // A start date of tomorrow excludes today's record, so the next wait expects zero rows.
        // Clearing the filter brings the one row back.
        pick(history, R.id.edtStartDT, LocalDate.now().plusDays(1));
        row(history, 0, 0);
        history.findViewById(R.id.btnClear).performClick();
        View row = row(history, 1, 0);

        // The status link is shown for this PENDING record.
        assertEquals(View.VISIBLE, row.findViewById(R.id.textStatus).getVisibility());
        row.findViewById(R.id.textStatus).performClick();
        waitForToast("Transaction " + id + " is PENDING");
        row(history, 1, 0).findViewById(R.id.textprint).performClick();
        // The receipt is shared through ACTION_SEND with a content Uri from the app's FileProvider
        // authority.
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mobile.crazypay.provider", pdf.getAuthority());
        // The shared file is read from its place under external storage, found by the Uri's last
        // path segment.
        File file = new File(Environment.getExternalStorageDirectory(), "DemoStore/ReceiptFolder/" + pdf.getLastPathSegment());
        // Decoding as ISO-8859-1 maps each byte to one character, so text written as literals in
        // the PDF content can be searched in parentheses.
        String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF") && text.contains("(AEPS Transaction Receipt)") && text.contains("(Txn. Id : : " + id + ")")
                && text.contains("(Name : Ravi Kumar)"));
    }

    @Test
    public void aepsCommissionListsTheSlabs() throws Exception {
        MyCommissionAEPSActivity slabs = entry(upiAtm(), R.id.btnAepsCommission, MyCommissionAEPSActivity.class);
        // Each slab row reads from, to, value and label. The first slab is a fixed Rs 5 and the
        // second a percentage.
        assertEquals("Rs 100\nRs 3000\n5 Rs\nCommission\n", allText(row(slabs, 2, 0)));
        assertEquals("Rs 3001\nRs 10000\n0.25 %\nCommission\n", allText(row(slabs, 2, 1)));
    }

    @Test
    public void payoutCommissionListsTheSlabs() throws Exception {
        MyCommissionPayoutActivity slabs = entry(upiAtm(), R.id.btnPayoutCommission, MyCommissionPayoutActivity.class);
        assertEquals("Rs 100\nRs 5000\n5 Rs\nSurcharge\n", allText(row(slabs, 2, 0)));
        assertEquals("Rs 5001\nRs 25000\n0.20 %\nSurcharge\n", allText(row(slabs, 2, 1)));
    }

    @Test
    public void payoutShowsTheSlabAndIsPaidFromTheWallet() throws Exception {
        PayoutActivity payout = entry(upiAtm(), R.id.btnPayout, PayoutActivity.class);
        // The note is built from the first payout slab.
        waitFor(() -> text(payout.getWindow().getDecorView(), R.id.tvnote).equals("Note : Surcharge for Rs 100 to 5000 is 5 Rs."));
        payout(payout, "");
        waitForToast("Enter Valid Amount.");
        // With the wallet at 1500, a 1500 payout plus its Rs 5 surcharge needs 1505, so it is
        // refused before anything is stored and no Information dialog opens.
        payout(payout, "1500");
        waitForToast("Insufficient Balance");
        assertFalse(dialogText().contains("Information"));
        ((RadioButton) payout.findViewById(R.id.radioNeft)).setChecked(true);
        payout(payout, "500");
        // The payout id is "PO" followed by digits, with the amount given two decimals.
        waitFor(() -> ShadowToast.getTextOfLatestToast().matches("Payout PO\\d+ of Rs 500.00 is pending."));
        assertTrue(dialogText().startsWith("Information\n" + ShadowToast.getTextOfLatestToast() + "\n"));
        // The amount field is cleared after a successful request.
        assertEquals("", text(payout.getWindow().getDecorView(), R.id.et_amount));
        JSONObject record = server.records("payout").get(0);
        assertEquals("PENDING NEFT 500.00", record.getString("payout_status") + " " + record.getString("payment_type") + " " + record.getString("amount"));
        // 1500 less the 500 paid and the Rs 5 surcharge of the first slab leaves 995.
        assertEquals(995, server.users.get(MOBILE).balance, 0.001);
    }

    @Test
    public void payoutWithAPasswordOfSignsIsPaid() throws Exception {
        // A password containing &, $ and # must still match on the server, so it has to reach the
        // server intact inside the payout request.
        server.users.get(MOBILE).password = "Sh&p$1#x";
        logIn(MOBILE, "Sh&p$1#x");
        // Opened directly, without going through the dashboard.
        PayoutActivity payout = open(PayoutActivity.class);
        payout(payout, "500");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("is pending."));
        assertEquals(995, server.users.get(MOBILE).balance, 0.001);
    }

    @Test
    public void payoutHistoryListsThePayoutsAndChecksStatus() throws Exception {
        // the bank account that the AEPS library added for the user's agent
        server.records("agentbank").add(new JSONObject().put("mobile", MOBILE).put("agent_id", "501").put("account_holder_name", "R Kumar")
                .put("account_no", "30012345678").put("ifsc_code", "SBIN0001234").put("bank_name", "State Bank of India"));
        NewUPIATMActivity atm = upiAtm();
        payout(entry(atm, R.id.btnPayout, PayoutActivity.class), "500");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("is pending."));
        String id = server.records("payout").get(0).getString("payout_id");
        Payout_HistoryActivity history = entry(atm, R.id.btnPayoutHistory, Payout_HistoryActivity.class);
        assertTrue(allText(row(history, 1, 0)).contains("PENDING\nAutoNo: "));
        // An end date of yesterday excludes today's payout, so the list empties until it is
        // cleared.
        pick(history, R.id.edtEndDT, LocalDate.now().minusDays(1));
        row(history, 0, 0);
        history.findViewById(R.id.btnClear).performClick();
        View row = row(history, 1, 0);
        assertTrue(allText(row).contains("Payout Id: " + id + "\nUser Name: Ravi Kumar\nMobile No : 9876543210\nAmount: Rs. 500.00"
                + "\nAccount Name : R Kumar\nBank Name : State Bank of India\nBank IFSC : SBIN0001234\n"));
        row.findViewById(R.id.textStatus).performClick();
        waitForToast("Payout " + id + " is PENDING");
    }

    @Test
    public void entriesOpenTheirScreensAndBackArrowsLeadHome() throws Exception {
        NewUPIATMActivity atm = upiAtm();
        // Parallel arrays: button i opens screen i.
        int[] buttons = {R.id.btnAepsHistory, R.id.btnAepsCommission, R.id.btnPayout, R.id.btnPayoutCommission, R.id.btnPayoutHistory};
        Class<?>[] screens = {AEPS_Transaction_HistoryActivity.class, MyCommissionAEPSActivity.class, PayoutActivity.class,
                MyCommissionPayoutActivity.class, Payout_HistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = entry(atm, buttons[i], screens[i].asSubclass(Activity.class));
            screen.findViewById(R.id.backarrow).performClick();
            assertTrue(screen.isFinishing());
            // Each back arrow finishes its screen and also starts NewHomeActivity.
            assertEquals(NewHomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        // With no amount typed, the AEPS button is refused with a toast and nothing is started.
        atm.findViewById(R.id.btnAeps).performClick();
        waitForToast("Enter Valid Amount.");
        type(atm.getWindow().getDecorView(), R.id.et_amount, "500");
        atm.findViewById(R.id.btnAeps).performClick();
        Intent aeps = shadowOf(app()).getNextStartedActivity();
        assertEquals(SolnoniaRegisterActivity.class.getName(), aeps.getComponent().getClassName());
        // The user's mobile number is passed as the retailer number, the developer key and the
        // partner agent id, and the login password as developer_pass.
        assertEquals(MOBILE + " " + MOBILE + " " + PASSWORD + " " + MOBILE + " device-ravi", aeps.getStringExtra("retailer_mobile_number") + " "
                + aeps.getStringExtra("developer_key") + " " + aeps.getStringExtra("developer_pass") + " "
                + aeps.getStringExtra("partner_agent_id") + " " + aeps.getStringExtra("imei"));
        // Only the prefix of the request id is fixed: it begins with the user's mobile number.
        assertTrue(aeps.getStringExtra("txn_req_id").startsWith(MOBILE));
        // Type 2 is a withdrawal, sent with the typed amount as a string.
        assertEquals("2 500", aeps.getIntExtra("type", 0) + " " + aeps.getStringExtra("amount"));
        atm.findViewById(R.id.backarrow).performClick();
        assertTrue(atm.isFinishing());
    }
}
