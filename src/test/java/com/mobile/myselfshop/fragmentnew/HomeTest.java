/*
 * Robolectric tests of the logged-in dashboard. Each test reaches NewHomeActivity through the
 * splash screen with stored credentials and waits until the news text has loaded from the test
 * server. It then taps tiles, tabs and strips and checks the activity each one starts, along with
 * the toasts, dialogs, server call counts and timer threads. The shared server state and the
 * activity chain come from ShopTest's helpers. started() takes intents off Robolectric's queue one
 * at a time, so each tap that starts a screen must be followed by exactly one read, or later
 * assertions compare the wrong intents.
 */
package com.mobile.myselfshop.fragmentnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;
import com.mobile.myselfshop.activitynew.CRDRDetailsActivity;
import com.mobile.myselfshop.activitynew.ChangePasswordActivity;
import com.mobile.myselfshop.activitynew.CommissionActivity;
import com.mobile.myselfshop.activitynew.ComplainListActivity;
import com.mobile.myselfshop.activitynew.LasttxnActivity;
import com.mobile.myselfshop.activitynew.LoadBalanceRequestlistActivity;
import com.mobile.myselfshop.activitynew.LoadmoneyActivity1;
import com.mobile.myselfshop.activitynew.MyCommissionActivity;
import com.mobile.myselfshop.activitynew.MyOrderListActivity;
import com.mobile.myselfshop.activitynew.MyProfile;
import com.mobile.myselfshop.activitynew.MyRefferalListActivity;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.activitynew.NewLoginActivity;
import com.mobile.myselfshop.activitynew.NewUPIATMActivity;
import com.mobile.myselfshop.activitynew.OfferActivity;
import com.mobile.myselfshop.activitynew.PDFReaderActivity;
import com.mobile.myselfshop.activitynew.PostpaidActivity;
import com.mobile.myselfshop.activitynew.PrepaidActivity;
import com.mobile.myselfshop.activitynew.PrepaidSupportActivity;
import com.mobile.myselfshop.activitynew.ProviderActivity;
import com.mobile.myselfshop.activitynew.ReferandEarnActivity;
import com.mobile.myselfshop.activitynew.SearchActivityActivity;
import com.mobile.myselfshop.activitynew.SendMoneyActivity;
import com.mobile.myselfshop.activitynew.SlabCommissionActivity;
import com.mobile.myselfshop.activitynew.SplashScreen;
import com.mobile.myselfshop.activitynew.StatementActivity;
import com.mobile.myselfshop.activitynew.StatementActivity2;
import com.mobile.myselfshop.design.CirclePageIndicator;
import com.mobile.myselfshop.util.Apputils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class HomeTest extends ShopTest {

    /**
     * Logs in, lets SplashScreen start the dashboard and takes that NewHomeActivity. Later taps
     * rely on lists that are filled only after the dashboard's data request has answered.
     */
    private NewHomeActivity home() throws Exception {
        logIn(MOBILE, PASSWORD);
        open(SplashScreen.class);
        NewHomeActivity home = next(NewHomeActivity.class);
        // The News text beginning with "Recharge and bill" is the sign that the server's answer
        // was bound into the home fragment.
        waitFor(() -> text(home.findViewById(R.id.container), R.id.News).startsWith("Recharge and bill"));
        return home;
    }

    /**
     * Removes and returns the next intent recorded by the shadow application, or null if no
     * activity was started since the last read.
     */
    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Clicks the R.id.line view inside the row at the given position of the given RecyclerView,
     * the view these tests use as each tile's touch target.
     */
    private static void tap(NewHomeActivity home, int list, int position) {
        row((RecyclerView) home.findViewById(list), position).findViewById(R.id.line).performClick();
    }

    @Test
    public void dashboardShowsNewsBannersAndHelplineAndRefreshes() throws Exception {
        NewHomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.pager);
        // The banner pager is expected to hold two pages from the loaded data.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        // The helpline is read during the dashboard load. The chat and dial tests below expect
        // this same number in their intents.
        assertEquals("9000000001", Apputils.Service_NUMBER);

        // The call count and live timer threads are snapshotted here, because both the server and
        // the JVM may already hold calls and timers from earlier work. Only the change from these
        // values is checked.
        int calls = server.calls;
        long timers = timers();
        // mListener is a private field of SwipeRefreshLayout. Invoking the stored listener through
        // reflection fires a refresh without simulating a swipe gesture. This depends on the field
        // keeping that name in the library version in use.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
        // The refresh has to produce at least one new request to the test server.
        waitFor(() -> server.calls > calls);
        // the banners page on one timer, which stops with the tab
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && timers() == timers);
        home.findViewById(R.id.tab_report).performClick();
        // Leaving for the reports tab must end exactly one timer, one below the snapshot.
        waitFor(() -> timers() == timers - 1);
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name java.util.Timer gives
     * its thread. Other timers in the JVM are counted too, which is why callers compare against a
     * snapshot rather than a fixed number.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void leavingATabBeforeItAnswersIsNoCrash() throws Exception {
        NewHomeActivity home = home();
        // Saved so the finally block can restore it. Later tests must reach the test server again.
        String shop = System.getProperty("myselfshop.server");
        int calls = server.calls;
        try {
            for (int tab : new int[]{R.id.tab_home, R.id.tab_profile, R.id.tab_home}) {
                home.findViewById(tab).performClick();
                // Runs each tab switch right away, so each fragment is created and starts its
                // request before the next click.
                home.getSupportFragmentManager().executePendingTransactions();
                // Set after the first home click, so only that first load goes to the test server.
                // The profile tab and the second home tab read the changed address.
                System.setProperty("myselfshop.server", "http://127.0.0.1:1"); // the profile's server cannot be reached
            }
            long end = System.currentTimeMillis() + 1000;
            // Waits for at least two more calls on the test server and at least one second. Late
            // answers and failures for the replaced tabs therefore arrive while the test is still
            // running.
            waitFor(() -> server.calls >= calls + 2 && System.currentTimeMillis() > end);
        } finally {
            System.setProperty("myselfshop.server", shop);
        }
        // The home tab must still end up showing its news text.
        waitFor(() -> text(home.findViewById(R.id.container), R.id.News).startsWith("Recharge and bill"));
    }

    @Test
    public void balanceTileShowsTheWalletAsTheServerHoldsIt() throws Exception {
        NewHomeActivity home = home();
        // Changed after the dashboard loaded, so the balance tile at position 3 must ask the
        // server again. 1234.5 is expected formatted with two decimals, as "Rs. 1234.50".
        server.users.get(MOBILE).balance = 1234.5;
        tap(home, R.id.rv_home, 3);
        waitFor(() -> dialogText().contains("Your Wallet Balance\nRs. 1234.50"));
    }

    @Test
    public void whatsAppAndCustomerCareUseTheHelpline() throws Exception {
        NewHomeActivity home = home();
        // Tile 0 opens a chat link carrying the helpline number, pinned by package to one app.
        tap(home, R.id.rv_home, 0);
        Intent chat = started();
        assertEquals("https://api.whatsapp.com/send?phone=9000000001&text=", chat.getDataString());
        assertEquals("com.whatsapp.w4b", chat.getPackage());
        // Tile 1 uses ACTION_DIAL, which opens the dialer with the number filled in without
        // placing the call.
        tap(home, R.id.rv_home, 1);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
    }

    @Test
    public void tilesAndStripsOpenTheirScreens() throws Exception {
        NewHomeActivity home = home();
        // Indexed by row position in rechargeRecyclerView. Each entry pairs the expected activity
        // with its "flag" extra. A null flag means the intent carries no such extra, since
        // getStringExtra then returns null. The null entry at position 3 marks a row that only
        // shows a toast. The postpaid row is expected to send the same flag as prepaid.
        Object[][] tiles = {{PrepaidActivity.class, "prepaid"}, {PostpaidActivity.class, "prepaid"}, {ProviderActivity.class, "dth"},
                null, {NewUPIATMActivity.class, null}, {ProviderActivity.class, "electricity"}, {ProviderActivity.class, "landline"},
                {ProviderActivity.class, "gas"}, {ProviderActivity.class, "brodband"}, {ProviderActivity.class, "water"}, {OfferActivity.class, null}};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, R.id.rechargeRecyclerView, i);
            // A row that starts nothing leaves the intent queue untouched, so started() must not
            // be read for it.
            if (tiles[i] == null) {
                assertEquals("Comming Soon...!!!", ShadowToast.getTextOfLatestToast());
                continue;
            }
            Intent intent = started();
            assertEquals(((Class<?>) tiles[i][0]).getName(), intent.getComponent().getClassName());
            assertEquals(tiles[i][1], intent.getStringExtra("flag"));
        }
        // The rv_home row at position 2 and the line2 and line3 strips each open one screen.
        tap(home, R.id.rv_home, 2);
        assertEquals(SendMoneyActivity.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.line2).performClick();
        assertEquals(LoadmoneyActivity1.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.line3).performClick();
        assertEquals(ReferandEarnActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void refusedLoginLogsOut() throws Exception {
        // A password the server no longer accepts. The splash screen still opens the dashboard,
        // and only the server's refusal sends the user back to login.
        logIn(MOBILE, "changed-elsewhere");
        open(SplashScreen.class);
        next(NewHomeActivity.class);
        waitForToast("You need to Login...!!!");
        next(NewLoginActivity.class);
        // The logout is checked through the PREF_LOGIN preference, which is stored as the string
        // "false".
        assertEquals("false", com.mobile.myselfshop.prefrence.PrefManager.getPref(app(), com.mobile.myselfshop.prefrence.PrefManager.PREF_LOGIN));
    }

    @Test
    public void reportsTabOpensEachReport() throws Exception {
        NewHomeActivity home = home();
        home.findViewById(R.id.tab_report).performClick();
        // The reports list reuses the rechargeRecyclerView id. The instanceof check covers the
        // moment during the switch when the id finds no view, and the count of 11 tells the
        // reports list apart from the home tiles.
        waitFor(() -> home.findViewById(R.id.rechargeRecyclerView) instanceof RecyclerView
                && ((RecyclerView) home.findViewById(R.id.rechargeRecyclerView)).getAdapter().getItemCount() == 11);
        // Listed in row order, so entry i is the screen opened by row i.
        Class<?>[] reports = {SearchActivityActivity.class, LasttxnActivity.class, StatementActivity2.class, StatementActivity.class,
                LoadBalanceRequestlistActivity.class, CRDRDetailsActivity.class, ComplainListActivity.class, MyOrderListActivity.class,
                MyCommissionActivity.class, SlabCommissionActivity.class, CommissionActivity.class};
        for (int i = 0; i < reports.length; i++) {
            tap(home, R.id.rechargeRecyclerView, i);
            assertEquals(reports[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void profileTabShowsTheUserAndLinks() throws Exception {
        // Set before the dashboard loads, so the profile request returns this PAN.
        server.users.get(MOBILE).pan = "ABCDE1234F";
        NewHomeActivity home = home();
        home.findViewById(R.id.tab_profile).performClick();
        // tvpan exists only once the profile fragment is inflated. Its text shows the profile
        // answer has been bound before the remaining fields are read.
        waitFor(() -> home.findViewById(R.id.tvpan) != null && text(home.getWindow().getDecorView(), R.id.tvpan).equals("ABCDE1234F"));
        View tab = home.getWindow().getDecorView();
        assertEquals("Ravi Kumar", text(tab, R.id.tvuname));
        assertEquals(MOBILE, text(tab, R.id.tvmobile));
        assertEquals("ravi@shop.example", text(tab, R.id.tvemail));
        assertEquals("Ravi Telecom", text(tab, R.id.tvcompanyname));
        tab.findViewById(R.id.editProfile).performClick();
        assertEquals(MyProfile.class.getName(), started().getComponent().getClassName());
        tab.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started().getComponent().getClassName());
        tab.findViewById(R.id.refferal).performClick();
        assertEquals(MyRefferalListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void trainingPdfOpensAndCloses() throws Exception {
        // The training entry opens PDFReaderActivity, and its back arrow must finish it.
        home().findViewById(R.id.training).performClick();
        PDFReaderActivity pdf = next(PDFReaderActivity.class);
        assertTrue(allText(pdf.findViewById(R.id.pdfv)).contains("training.pdf"));
        pdf.findViewById(R.id.backarrow).performClick();
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void customerCareListsPrepaidOrDthNumbers() throws Exception {
        NewHomeActivity home = home();
        home.findViewById(R.id.prepaid_support).performClick();
        PrepaidSupportActivity prepaid = next(PrepaidSupportActivity.class);
        assertTrue(allText(row(prepaid.findViewById(R.id.rechargeRecyclerView), 1)).contains("Bsnl Stv\n1503"));
        home.findViewById(R.id.dth_support).performClick();
        PrepaidSupportActivity dth = next(PrepaidSupportActivity.class);
        assertTrue(allText(row(dth.findViewById(R.id.rechargeRecyclerView), 2)).contains("Tata Sky\n1860 120 6633"));
        // Opened directly with no extras, the screen still shows the DTH entry at row 2.
        assertTrue(allText(row(open(PrepaidSupportActivity.class).findViewById(R.id.rechargeRecyclerView), 2)).contains("Tata Sky"));
    }
}
