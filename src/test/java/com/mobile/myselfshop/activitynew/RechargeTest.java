/*
 * Runs recharge and bill payments from the dashboard of a logged-in session. tile opens a service
 * by its row position, provider taps an entry in ProviderActivity's grid, and pickOperator hands
 * the picker's result back to the calling screen by hand. The assertions compare ShopServer's
 * balance for MOBILE and its recharge records with the dialogs and history rows the app shows. The
 * numbers imply a balance of 1500 after reset.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RechargeTest extends ShopTest {

    /** Logged in from the start, taps a dashboard service tile and takes the screen it opens. */
    private <T extends Activity> T tile(int position, Class<T> screen) throws Exception {
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        NewHomeActivity home = next(NewHomeActivity.class);
        // The dashboard list appears only after the home screen inflates it.
        waitFor(() -> home.findViewById(R.id.rechargeRecyclerView) != null);
        // Positions used in these tests: 0 prepaid, 1 postpaid, 2 DTH, 5 electricity, 6 landline,
        // 7 gas, 9 water.
        row(home.findViewById(R.id.rechargeRecyclerView), position).performClick();
        return next(screen);
    }

    /** Taps a provider (waiting for a server list to arrive) and takes the screen it opens. */
    private <T extends Activity> T provider(ProviderActivity picker, int position, Class<T> screen) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.rc_select_provider);
        // The grid fills from a server answer, so this waits until it has a row at the position.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position);
        row(grid, position).findViewById(R.id.ll_top).performClick();
        // A null screen means the picker returns a result instead of opening a screen, and the
        // caller handles it.
        return screen == null ? null : next(screen);
    }

    /** Picks an operator in PrepaidActivity (or PostpaidActivity) through ProviderActivity. */
    private void pickOperator(PrepaidActivity screen, int position) throws Exception {
        // PostpaidActivity is also passed here, so it must be assignable to PrepaidActivity.
        screen.findViewById(R.id.ll_operator).performClick();
        ProviderActivity picker = next(ProviderActivity.class);
        provider(picker, position, null);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the finished picker's code
        // and data are handed to the screen here.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void waitForDialog(String text) throws Exception {
        waitFor(() -> dialogText().contains(text));
    }

    private View history(Activity screen, int count) throws Exception {
        screen.findViewById(R.id.historyViewTab).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for the exact row count, so a list that has not refreshed yet is not read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return row(list, 0);
    }

    private double balance() {
        return server.users.get(MOBILE).balance;
    }

    private JSONObject lastRecharge() {
        List<JSONObject> all = server.records("recharge");
        return all.get(all.size() - 1);
    }

    /** A prepaid recharge of 9000000001 on MTNL from the dashboard tile, waiting for the server's message. */
    private PrepaidActivity prepaid(String amount, String message) throws Exception {
        PrepaidActivity prepaid = tile(0, PrepaidActivity.class);
        View root = prepaid.getWindow().getDecorView();
        type(root, R.id.et_number, "9000000001");
        // Picks the operator at grid position 6; the title check below confirms which one was
        // chosen.
        pickOperator(prepaid, 6);
        assertEquals("MTNL", text(root, R.id.title));
        type(root, R.id.et_amount, amount);
        prepaid.findViewById(R.id.bt_recharge).performClick();
        // The server's message arrives in a dialog, not a toast.
        waitForDialog(message);
        return prepaid;
    }

    @Test
    public void providersOpenTheirScreens() throws Exception {
        DTHActivity dth = provider(tile(2, ProviderActivity.class), 0, DTHActivity.class);
        assertEquals("AirtelDTH", text(dth.getWindow().getDecorView(), R.id.title));
        ElectricityActivity power = provider(tile(5, ProviderActivity.class), 1, ElectricityActivity.class);
        assertEquals("BSESRajdhaniPowerLimitedDelhi", text(power.getWindow().getDecorView(), R.id.title));
        ExtraActivity landline = provider(tile(6, ProviderActivity.class), 0, ExtraActivity.class);
        assertEquals("BSNLLandline", text(landline.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void prepaidRechargeLowersTheBalanceAndIsListed() throws Exception {
        PrepaidActivity prepaid = tile(0, PrepaidActivity.class);
        // Five digits; the check shows an inline error and makes no request.
        type(prepaid.getWindow().getDecorView(), R.id.et_number, "90000");
        prepaid.findViewById(R.id.bt_recharge).performClick();
        assertEquals("Enter Valid Mobile Number", text(prepaid.getWindow().getDecorView(), R.id.MobileNoError));

        prepaid = prepaid("49", "Recharge Successful");
        // Worked: 3.5 % of 49 is 1.715, credited as 1.72, so the balance ends at 1452.72.
        assertEquals(1500 - 49 + 1.72, balance(), 0.001); // the 3.5 % commission to the paisa
        View row = history(prepaid, 1);
        assertEquals("9000000001", text(row, R.id.mobile));
        assertEquals("Success", text(row, R.id.status));
        // Exactly one record, so the invalid number sent nothing.
        assertEquals(1, server.records("recharge").size());
    }

    @Test
    public void postpaidBillIsPaid() throws Exception {
        PostpaidActivity postpaid = tile(1, PostpaidActivity.class);
        View root = postpaid.getWindow().getDecorView();
        type(root, R.id.et_number, "9123400000");
        pickOperator(postpaid, 2);
        type(root, R.id.et_amount, "399");
        postpaid.findViewById(R.id.bt_recharge).performClick();
        waitForDialog("Recharge Successful");
        // 1500 - 399 = 1101, with no commission credited for this bill.
        assertEquals(1101, balance(), 0.001);
        assertEquals("Postpaid", lastRecharge().getString("ServiceType"));
        assertEquals("Airtel", lastRecharge().getString("ServiceName"));
        assertEquals("9123400000", text(history(postpaid, 1), R.id.mobile));
    }

    @Test
    public void dthInfoPlansRefreshAndRecharge() throws Exception {
        DTHActivity dth = provider(tile(2, ProviderActivity.class), 0, DTHActivity.class);
        View root = dth.getWindow().getDecorView();
        type(root, R.id.et_number, "3012345678");
        dth.findViewById(R.id.tv_roffer_plan).performClick();
        waitForDialog("Name : Anil Sharma");

        dth.findViewById(R.id.tv_browse_plan).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lazyList1) != null);
        ListView plans = ShadowDialog.getLatestDialog().findViewById(R.id.lazyList1);
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.text1month).performClick();
        assertEquals("199", text(root, R.id.et_amount));
        assertEquals("3012345678", text(root, R.id.et_number));

        dth.findViewById(R.id.tv_refresh).performClick();
        waitForDialog("Heavy refresh sent to the set top box of Anil Sharma");

        dth.findViewById(R.id.bt_recharge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Rs : 199", text(confirm.getWindow().getDecorView(), R.id.amount));
        confirm.findViewById(R.id.ok).performClick();
        waitForDialog("Recharge Successful");
        // 3 % back on 199 means 193.03 is charged, leaving 1306.97, the same figure the wallet
        // test expects.
        assertEquals(1500 - 199 * 0.97, balance(), 0.001);

        // Inserts a copy of the successful record at index 0 with Id 1 and status FAILURE, so the
        // reopened history holds two rows.
        server.records("recharge").add(0, new JSONObject(lastRecharge().toString()).put("Id", "1").put("Status", "FAILURE"));
        // A new screen with the same intent reloads the history from the server.
        DTHActivity again = Robolectric.buildActivity(DTHActivity.class, dth.getIntent()).setup().get();
        View row = history(again, 2);
        assertEquals("3012345678", text(row, R.id.mobile));
        assertEquals("AirtelDTH", text(row, R.id.operatorName));
        // the success row's view, recycled for the failed recharge, offers no complaint
        RecyclerView list = again.findViewById(R.id.recyclerView);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), 1);
        // Rebinding reuses the view, so the complaint control must be hidden explicitly for the
        // failed recharge.
        assertEquals(View.GONE, row.findViewById(R.id.despute).getVisibility());
    }

    @Test
    public void electricityBillIsFetchedAndPaid() throws Exception {
        ElectricityActivity power = provider(tile(5, ProviderActivity.class), 0, ElectricityActivity.class);
        View root = power.getWindow().getDecorView();
        // Electricity at grid position 0 shows the bill-unit row.
        assertEquals(View.VISIBLE, power.findViewById(R.id.rl_billunit).getVisibility());
        type(root, R.id.et_number, "170012345678");
        power.findViewById(R.id.tv_billfetch).performClick();
        waitFor(() -> text(root, R.id.et_number1).equals("Ramesh Kumar"));
        // The fetched bill fills both the customer name and an amount of 1235.
        assertEquals("1235", text(root, R.id.et_amount));

        type(root, R.id.et_number11, "9988776655");
        type(root, R.id.et_number11billunit, "4567");
        power.findViewById(R.id.bt_recharge).performClick();
        waitForDialog("Recharge Successful");
        // The balance falls by 1240 for this 1235 bill: 1500 - 1240 = 260.
        assertEquals(260, balance(), 0.001);
        // The number field carries several values joined together: the name with its space made an
        // underscore, the account number, a due part, _BillPay, the bill unit and the contact
        // mobile.
        assertEquals("Ramesh_Kumar-170012345678-2026/08/05_BillPay-4567-9988776655", lastRecharge().getString("MobileNo"));
        assertEquals("BP", lastRecharge().getString("ServiceType"));
        // The amount stays editable after a fetch.
        assertTrue(power.findViewById(R.id.et_amount).isFocusable());
    }

    @Test
    public void gasBillIsFetchedAndPaidWaterIsPaid() throws Exception {
        ExtraActivity gas = provider(tile(7, ProviderActivity.class), 0, ExtraActivity.class);
        View root = gas.getWindow().getDecorView();
        type(root, R.id.et_number, "210098765");
        gas.findViewById(R.id.tv_billfetch).performClick();
        waitFor(() -> text(root, R.id.et_number1).equals("Farhan Shaikh"));
        assertEquals("643", text(root, R.id.et_amount));
        type(root, R.id.et_number11, "9988776655");
        gas.findViewById(R.id.bt_recharge).performClick();
        waitForDialog("Recharge Successful");
        // 1500 - 643 = 857.
        assertEquals(857, balance(), 0.001);
        assertEquals("MahanagarGas", lastRecharge().getString("ServiceName"));
        assertTrue(gas.findViewById(R.id.et_amount).isFocusable());

        ExtraActivity water = provider(tile(9, ProviderActivity.class), 0, ExtraActivity.class);
        View form = water.getWindow().getDecorView();
        // Water has no bill fetch, so the name and amount are typed by hand.
        assertEquals(View.GONE, water.findViewById(R.id.tv_billfetch).getVisibility());
        type(form, R.id.et_number, "55501234");
        type(form, R.id.et_number1, "Asha Verma");
        type(form, R.id.et_number11, "9988776655");
        type(form, R.id.et_amount, "300");
        water.findViewById(R.id.bt_recharge).performClick();
        // Here the due part is empty and the bill unit is NA; the amount is shown with two
        // decimals.
        waitForDialog("Rs 300.00 to Asha_Verma-55501234-_BillPay-NA-9988776655");
        // 857 - 300 = 557: the gas payment earlier in this test already lowered the balance.
        assertEquals(557, balance(), 0.001);
    }

    @Test
    public void historyRowComplainsAndSharesItsReceipt() throws Exception {
        View row = history(prepaid("49", "Recharge Successful"), 1);
        // The Id the server gave the recharge; the complaint and the receipt must both refer to
        // it.
        String id = lastRecharge().getString("Id");
        row.findViewById(R.id.despute).performClick();
        Dialog complain = ShadowDialog.getLatestDialog();
        type(complain.getWindow().getDecorView(), R.id.textViewmsg1, "Amount not credited");
        complain.findViewById(R.id.btnsmssend).performClick();
        waitForToast("Complaint registered successfully");
        JSONObject complaint = server.records("complaint").get(0);
        assertEquals(id, complaint.getString("RechargeId"));
        assertEquals("Amount not credited", complaint.getString("Remark"));
        // A new complaint is stored as Pending.
        assertEquals("Pending", complaint.getString("Status"));

        row.findViewById(R.id.Share).performClick();
        SlipActivityRechargeReport slip = next(SlipActivityRechargeReport.class);
        String receipt = text(slip.getWindow().getDecorView(), R.id.tv_receipt);
        // The receipt's transaction id is TXN followed by the recharge Id.
        assertTrue(receipt, receipt.contains("Transaction ID : TXN" + id) && receipt.contains("Number : 9000000001"));
        slip.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; its text must be the receipt exactly
        // as shown.
        assertEquals(receipt, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPasswordWithSignsRechargesDthAndLoadsTheWallet() throws Exception {
        // Both the server and the saved login use the password with signs before the splash opens
        // home.
        server.users.get(MOBILE).password = "Ravi&$#1";
        logIn(MOBILE, "Ravi&$#1");
        open(SplashScreen.class);
        NewHomeActivity home = next(NewHomeActivity.class);
        waitFor(() -> home.findViewById(R.id.rechargeRecyclerView) != null);
        row(home.findViewById(R.id.rechargeRecyclerView), 2).performClick();
        DTHActivity dth = provider(next(ProviderActivity.class), 0, DTHActivity.class);
        type(dth.getWindow().getDecorView(), R.id.et_number, "3012345678");
        type(dth.getWindow().getDecorView(), R.id.et_amount, "199");
        dth.findViewById(R.id.bt_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForDialog("Recharge Successful");

        home.findViewById(R.id.line2).performClick();
        LoadmoneyActivity1 lm = next(LoadmoneyActivity1.class);
        // 1500 - 193.03 after the DTH recharge above.
        waitFor(() -> text(lm.getWindow().getDecorView(), R.id.txtbalancelm).equals("1306.97"));
        type(lm.getWindow().getDecorView(), R.id.edtlmtxnid, "UPIREF77");
        type(lm.getWindow().getDecorView(), R.id.edtlmamnt, "300");
        lm.findViewById(R.id.btnlmsubmit).performClick();
        // The load request is only queued for approval, so no balance change is checked.
        waitForToast("Load request of Rs 300.00 submitted. It is pending for approval.");
    }

    @Test
    public void tooLittleBalanceShowsTheFailureAndKeepsTheBalance() throws Exception {
        // 2000 exceeds the 1500 balance: the failure is shown, the balance is unchanged and no
        // record is kept.
        prepaid("2000", "Insufficient Balance");
        assertEquals(1500, balance(), 0.001);
        assertTrue(server.records("recharge").isEmpty());
    }
}
