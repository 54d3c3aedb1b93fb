/*
 * Drives the app from its splash screen as a logged-in user through the reports tab, the
 * dashboard's Send Balance tile and the load-money screen. Each list or dialog is checked against
 * records the test either put into the server's state or created by tapping through recharges and
 * transfers. Each test calls start first, which stores the home screen that report, recharge and
 * sendMoney all read, so start must run again after switching users. The rows helper reads a list
 * as each adapter item's string followed by a blank line, so the expected texts are stretches of
 * those rows.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.fragmentnew.ReportFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/** Reports tab rows, the dashboard's Send Balance and the load-money screen's report buttons, from the app's start. */
public class ReportTest extends ShopTest {

    /**
     * Mobile number of the second user, who logs in with "pass4321", receives the transfers and,
     * in the referral test, recharges so that the first user earns referral commission.
     */
    private static final String SITA = "9123456780";
    /**
     * Home screen of the latest start call; it is replaced on each login, so the helpers act on
     * the current user's dashboard.
     */
    private NewHomeActivity home;

    /**
     * Logs in, opens the app from its splash screen and waits for the home news text, so that
     * later taps find the dashboard filled.
     */
    private void start(String mobile, String password) throws Exception {
        logIn(mobile, password);
        open(SplashScreen.class);
        home = next(NewHomeActivity.class);
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.News).startsWith("Recharge and bill"));
    }

    private static void tap(View list, int position) {
        // Clicks the row's R.id.line child, the view through which both the dashboard lists and
        // the report lists are tapped in these tests.
        row((RecyclerView) list, position).findViewById(R.id.line).performClick();
    }

    /** The reports tab's row at a position and the screen it opens. */
    private <T extends Activity> T report(int position, Class<T> screen) throws Exception {
        home.findViewById(R.id.tab_report).performClick();
        // Clicking the tab swaps the container's fragment, so the wait holds off the tap until
        // ReportFragment is in place.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReportFragment);
        // After the swap, the rechargeRecyclerView id resolves to the reports list. The tests use
        // these positions: 0 search, 1 recharge report, 2 and 3 statements, 5 credit/debit
        // details, 6 complaints, 7 orders, and 8 and 10 commissions.
        tap(home.findViewById(R.id.rechargeRecyclerView), position);
        return next(screen);
    }

    private static int count(ListView list) {
        // Returns -1 while the list has no adapter, so waits such as count(list) == 2 neither
        // throw nor mistake an unloaded list for an empty one.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A report list's rows, once they arrive, one after another. */
    private static String rows(Activity report) throws Exception {
        ListView list = report.findViewById(R.id.ListViewlast);
        // This waits only for an adapter, not for a row count, so callers rely on the rows
        // arriving with it. One row gives its text plus "\n\n", as the exact match in the
        // statement test expects.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(list.getAdapter().getItem(i)).append("\n\n");
        }
        return out.toString();
    }

    /** A prepaid recharge of Rs 49 on MTNL for 9000000001 through the dashboard's first tile. */
    private void recharge() throws Exception {
        tap(home.findViewById(R.id.rechargeRecyclerView), 0);
        PrepaidActivity prepaid = next(PrepaidActivity.class);
        type(prepaid.getWindow().getDecorView(), R.id.et_number, "9000000001");
        prepaid.findViewById(R.id.ll_operator).performClick();
        ProviderActivity picker = next(ProviderActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rc_select_provider);
        waitFor(() -> grid.getAdapter() != null);
        // Position 6 of the provider grid is the operator the method's doc comment names; clicking
        // its ll_top view selects it.
        row(grid, 6).findViewById(R.id.ll_top).performClick();
        // Robolectric does not hand a finished activity's result back on its own, so the picker's
        // result code and intent are delivered to the prepaid screen by hand, filling in the
        // operator.
        shadowOf(prepaid).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(prepaid.getWindow().getDecorView(), R.id.et_amount, "49");
        // Taken before the tap so that the wait accepts only a newer dialog; otherwise a second
        // recharge in one test would match the success dialog left by the first.
        Dialog before = ShadowDialog.getLatestDialog();
        prepaid.findViewById(R.id.bt_recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogText().contains("Recharge Successful"));
    }

    private SendMoneyActivity sendMoney() throws Exception {
        // Position 2 of the rv_home grid is the Send Balance tile.
        tap(home.findViewById(R.id.rv_home), 2);
        SendMoneyActivity screen = next(SendMoneyActivity.class);
        // The balance text starts empty and is filled from the server, so a non-empty text means
        // the screen has loaded.
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tv_balance).isEmpty());
        return screen;
    }

    private static void send(SendMoneyActivity screen, String mobile, String amount, String message) throws Exception {
        type(screen.getWindow().getDecorView(), R.id.et_mobile, mobile);
        type(screen.getWindow().getDecorView(), R.id.et_amount, amount);
        screen.findViewById(R.id.btn_send).performClick();
        // The sends in one test each expect a different message, so the wait cannot be met by the
        // dialog of the send before.
        waitFor(() -> dialogText().contains(message));
    }

    @Test
    public void rechargeReportListsADateRangeClearsAndTakesAComplaint() throws Exception {
        start(MOBILE, PASSWORD);
        recharge();
        // The recharge just made, at index 0 of the server's recharge records.
        JSONObject today = server.records("recharge").get(0);
        // Built in the JVM's default zone, so the app, formatting the same instant in that zone,
        // shows 15:00:00 as asserted below.
        long jan15 = LocalDate.parse("2024-01-15").atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Adds a failed copy of that recharge with its own Id, dated inside the range typed below
        // and written in the server's /Date(millis)/ form. The report then has two rows, and only
        // this one falls in the range.
        server.records("recharge").add(0, new JSONObject(today.toString()).put("Id", "1").put("Status", "FAILURE")
                .put("RechargeDate", "/Date(" + jan15 + ")/"));

        LasttxnActivity report = report(1, LasttxnActivity.class);
        View root = report.getWindow().getDecorView();
        ListView list = report.findViewById(R.id.ListViewlast);
        waitFor(() -> count(list) == 2);
        type(root, R.id.edtStartDT, "2024-01-01");
        type(root, R.id.edtEndDT, "2024-01-31");
        report.findViewById(R.id.btnSubmit).performClick();
        // Submitting the typed range leaves only the failed record; the clear button then brings
        // both back.
        waitFor(() -> count(list) == 1);
        assertEquals("2024/01/15 15:00:00", text(list.getAdapter().getView(0, null, list), R.id.date));
        report.findViewById(R.id.btnClear).performClick();
        waitFor(() -> count(list) == 2);
        // the success row's view, recycled for the failed recharge, offers no complaint
        assertEquals(View.GONE, list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.despute).getVisibility());

        // Position 0 is the recharge made above, as its transaction and client ids show; its row
        // carries the complaint link.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(today.getString("TransactionId") + " " + today.getString("ClientTxId"), text(row, R.id.txn) + " " + text(row, R.id.liveID));
        // The dialog's btnsmssend submits the typed remark; the complaints report at position 6
        // then lists it as Pending under that recharge's Id.
        row.findViewById(R.id.despute).performClick();
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewmsg1, "Not credited");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsmssend).performClick();
        waitForToast("Complaint registered successfully");
        assertTrue(rows(report(6, ComplainListActivity.class)).contains("Recharge Id : " + today.getString("Id")
                + "\nRemark : Not credited\nStatus : Pending"));
    }

    @Test
    public void searchListsTheNumbersTransactionsAndShowsOnesDetail() throws Exception {
        start(MOBILE, PASSWORD);
        recharge();
        // Appends a second record for another number, which the search for 9000000001 must leave
        // out, so exactly one row is expected.
        server.records("recharge").add(new JSONObject(server.records("recharge").get(0).toString()).put("Id", "1").put("MobileNo", "9000000002"));
        // Setting a commission makes the row's incentive text checkable.
        server.records("recharge").get(0).put("Commission", "10.00");
        SearchActivityActivity search = report(0, SearchActivityActivity.class);
        // Submitting with the number field still empty gives the invalid-number toast.
        search.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid Mobile/Sr Number.", ShadowToast.getTextOfLatestToast());
        type(search.getWindow().getDecorView(), R.id.edtmobile, "9000000001");
        search.findViewById(R.id.btnSubmit).performClick();
        ListView list = search.findViewById(R.id.ListViewlast);
        waitFor(() -> count(list) == 1);
        assertEquals("Commission 10.00", text(list.getAdapter().getView(0, null, list), R.id.textinsentive));
        // Clicking the row opens a detail dialog listing status, number and amount.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(dialogText(), dialogText().startsWith("Detail Info\nStatus : SUCCESS\n") && dialogText().contains("\nMobile No : 9000000001\nAmount : 49.00\n"));
    }

    @Test
    public void sendBalanceMovesTheAmountToAnotherUsersWallet() throws Exception {
        start(MOBILE, PASSWORD);
        SendMoneyActivity screen = sendMoney();
        assertEquals("Balance : Rs 1500.00", text(screen.getWindow().getDecorView(), R.id.tv_balance));
        // An unregistered number, then 2000 against a balance of 1500, are both refused. Only the
        // send of 100 goes through, leaving 1500 - 100 = 1400.
        send(screen, "9000000000", "100", "Mobile Number Not Registered");
        send(screen, SITA, "2000", "Insufficient Balance");
        send(screen, SITA, "100", "Rs 100.00 sent to Sita Devi (9123456780)");
        assertEquals("Balance : Rs 1400.00", text(screen.getWindow().getDecorView(), R.id.tv_balance));
        // The receiver's balance of 250 has grown by the 100 to 350.
        start(SITA, "pass4321");
        assertEquals("Balance : Rs 350.00", text(sendMoney().getWindow().getDecorView(), R.id.tv_balance));
    }

    @Test
    public void statementsAndSendBalanceReportShowTheWalletMoves() throws Exception {
        start(MOBILE, PASSWORD);
        // One transfer of 100 to the second user creates the wallet moves that the reports below
        // show.
        send(sendMoney(), SITA, "100", "sent to Sita Devi");
        StatementActivity2 statement = report(2, StatementActivity2.class);
        // The statement row carries opening 1500.00 and closing 1400.00, the balance on either
        // side of the transfer.
        assertTrue(rows(statement), rows(statement).contains("\nType : Transfer\nRemark : To Sita Devi 9123456780\nAmount : 100.00\nCr/Dr : Dr"
                + "\nOpening : 1500.00\nClosing : 1400.00\n"));
        // Filtering to a range that holds none of the user's moves shows the tv_empty view instead
        // of rows.
        type(statement.getWindow().getDecorView(), R.id.edtStartDT, "2024-01-01");
        type(statement.getWindow().getDecorView(), R.id.edtEndDT, "2024-01-31");
        statement.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> statement.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // Position 3 groups moves by type and side. The expected text is the whole list, so it
        // holds only the one Dr transfer, giving Count 1 and Amount 100.00.
        assertEquals("Type : Transfer\nCr/Dr : Dr\nCount : 1\nAmount : 100.00\n\n", rows(report(3, StatementActivity.class)));
        assertTrue(rows(report(5, CRDRDetailsActivity.class)).contains("\nCr/Dr : Dr\nName : Sita Devi\nMobile : 9123456780\nAmount : 100.00\n"));
        start(SITA, "pass4321");
        // Under the receiver's login the same transfer appears on the Cr side, with the sender as
        // the counterparty.
        assertTrue(rows(report(5, CRDRDetailsActivity.class)).contains("\nCr/Dr : Cr\nName : Ravi Kumar\nMobile : 9876543210\nAmount : 100.00\n"));
    }

    @Test
    public void loadMoneyScreenOpensItsRequestsAndTheSlabs() throws Exception {
        start(MOBILE, PASSWORD);
        home.findViewById(R.id.line2).performClick();
        LoadmoneyActivity1 lm = next(LoadmoneyActivity1.class);
        waitFor(() -> LoadmoneyActivity1.ListViewloadmny.getAdapter() != null);
        type(lm.getWindow().getDecorView(), R.id.edtlmtxnid, "UPIREF77");
        type(lm.getWindow().getDecorView(), R.id.edtlmamnt, "300");
        lm.findViewById(R.id.btnlmsubmit).performClick();
        waitForToast("Load request of Rs 300.00 submitted. It is pending for approval.");
        lm.findViewById(R.id.btn_history).performClick();
        assertTrue(rows(next(LoadBalanceRequestlistActivity.class)).contains("\nMode : BhimUPI\nTxn Id : UPIREF77\nAmount : 300.00\nStatus : Pending\n"));
        lm.findViewById(R.id.btn_slabcommision).performClick();
        assertTrue(rows(next(SlabCommissionActivity.class)).startsWith("Operator : Airtel\nService : Prepaid\nType : Commission\nValue : 2.50 %\n"));
    }

    @Test
    public void ordersCommissionsAndReferralCommissionListTheServersRecords() throws Exception {
        // an order put straight into the server's state, with the keys the shop calls write
        server.records("order").add(new JSONObject().put("mobile", MOBILE).put("Id", "2001").put("ItemName", "Steel Water Bottle 1L")
                .put("Qty", 2).put("Amount", 498.0).put("CustomerName", "Anil Shah").put("Status", "Pending").put("Date", "/Date(1700000000000)/"));
        server.users.get(SITA).referredBy = MOBILE; // Sita registered with Ravi's referral code
        // The second user recharges twice, and each recharge pays referral commission to the first
        // user.
        start(SITA, "pass4321");
        recharge();
        recharge();
        start(MOBILE, PASSWORD);
        // The first user's own recharge earns it the 1.72 commission checked below.
        recharge();
        assertTrue(rows(report(7, MyOrderListActivity.class)).contains("\nOrder Id : 2001\nItem : Steel Water Bottle 1L\nQty : 2"
                + "\nAmount : 498.00\nCustomer : Anil Shah\nStatus : Pending\n"));
        assertTrue(rows(report(8, MyCommissionActivity.class)).contains("\nOperator : MTNL\nNumber : 9000000001\nAmount : 49.00\nCommission : 1.72\n"));
        // 0.5 % of each Rs 49 recharge of Sita, to the paisa, beside Ravi's own recharge with its 1.72 commission
        assertTrue(rows(report(10, CommissionActivity.class)).matches("(Date : [^\n]+\nName : Sita Devi\nMobile : 9123456780\nAmount : 0.25\n\n){2}"));
        // 1500 - 49 + 1.72 + 2 × 0.25 = 1453.22, counting the recharge debit, its commission and
        // both referral commissions.
        assertEquals(1500 - 49 + 1.72 + 2 * 0.25, server.users.get(MOBILE).balance, 0.001);
    }
}
