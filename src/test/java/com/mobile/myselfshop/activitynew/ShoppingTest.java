/*
 * Opens the dashboard's Shopping tile as a logged-in user and checks the item list, an item's
 * detail dialog and the order form. The form's checks, totals and wallet payment are read back
 * from the dialogs, the server's order records and the user balances. shop returns the screen once
 * the three items are listed. details and form each open a dialog on top, so every later read goes
 * through the latest dialog.
 */
package com.mobile.myselfshop.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.ShopTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingTest extends ShopTest {

    /** From the start, logged in: the dashboard's Shopping tile, once the server's three items are listed. */
    private static OfferActivity shop(String mobile, String password) throws Exception {
        logIn(mobile, password);
        open(SplashScreen.class);
        NewHomeActivity home = next(NewHomeActivity.class);
        waitFor(() -> text(home.findViewById(R.id.container), R.id.News).startsWith("Recharge and bill"));
        // Position 10 of the dashboard grid is the Shopping tile.
        row((RecyclerView) home.findViewById(R.id.rechargeRecyclerView), 10).findViewById(R.id.line).performClick();
        OfferActivity shop = next(OfferActivity.class);
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // Waiting for the exact count holds until the full list is in place, not just the first
        // adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return shop;
    }

    private static Dialog details(OfferActivity shop, int position) {
        row((RecyclerView) shop.findViewById(R.id.recyclerView), position).findViewById(R.id.btnweb).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The order form of an item, filled in. */
    private static View form(OfferActivity shop, int position) {
        // Book Now in the details dialog opens the order form, which becomes the latest dialog and
        // is read from ShadowDialog again.
        details(shop, position).findViewById(R.id.btnbook22).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, R.id.edtname, "Anil Shah");
        type(form, R.id.edtMobile, "9000011111");
        type(form, R.id.edtAddress, "12 Market Road, Pune");
        type(form, R.id.edtPincode, "411001");
        return form;
    }

    @Test
    public void listShowsTheServersItemsWithPrices() throws Exception {
        View first = row((RecyclerView) shop(MOBILE, PASSWORD).findViewById(R.id.recyclerView), 0);
        assertEquals("Steel Water Bottle 1L\nLeak-proof steel bottle\nRs. 249\nMRP Rs. 399\nView\n", allText(first));
    }

    @Test
    public void tappingAnItemShowsItsDetails() throws Exception {
        assertTrue(details(shop(MOBILE, PASSWORD), 2).isShowing());
        assertEquals("Phone Charger 20W\nUSB-C fast charger\nRs. 450\nMRP Rs. 699\nBook Now\n", dialogText());
    }

    @Test
    public void orderIsPlacedPaidFromTheWalletAndLeadsHome() throws Exception {
        View form = form(shop(MOBILE, PASSWORD), 0);
        // The form starts at the item's minimum quantity of 2, so the total is 2 × 249 = 498.0.
        assertEquals("Min Quantity : 2", text(form, R.id.textqtymin));
        assertEquals("Rs. 498.0", text(form, R.id.txtTotalPrice));
        type(form, R.id.edtname, "");
        form.findViewById(R.id.btnBookOrder).performClick();
        waitForToast("Enter Valid Name.");
        type(form, R.id.edtname, "Anil Shah");
        type(form, R.id.edtQty, "1");
        // A quantity below the minimum is refused, and neither refusal writes an order.
        form.findViewById(R.id.btnBookOrder).performClick();
        waitForToast("Quantity must be grater or equal Minimum Quantity.");
        assertEquals(0, server.records("order").size());

        type(form, R.id.edtQty, "3");
        // 3 × 249 = 747.0; the total follows the typed quantity.
        assertEquals("Rs. 747.0", text(form, R.id.txtTotalPrice));
        form.findViewById(R.id.btnBookOrder).performClick();
        waitFor(() -> dialogText().startsWith("Info\n"));
        JSONObject order = server.records("order").get(0);
        assertEquals("Info\nOrder " + order.getString("Id") + " placed. Rs 747.00 paid from your wallet.\nOK\nCANCEL\n", dialogText());
        // The item at position 0 is stored with ItemId 1, and the form's fields go into the order
        // as typed.
        assertEquals("1|3|Anil Shah|9000011111|12 Market Road, Pune|411001|Pending", String.join("|", order.getString("ItemId"),
                order.getString("Qty"), order.getString("CustomerName"), order.getString("CustomerMobile"),
                order.getString("Address"), order.getString("PinCode"), order.getString("Status")));
        // 1500 - 747 = 753 is left in the wallet.
        assertEquals(753, server.users.get(MOBILE).balance, 0.001);
        // The info dialog's OK button leads back to the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsmssend).performClick();
        next(NewHomeActivity.class);
    }

    @Test
    public void orderAboveTheBalanceIsRefused() throws Exception {
        // The second user, whose balance of 250 is below the item's total at its minimum quantity.
        View form = form(shop("9123456780", "pass4321"), 2);
        form.findViewById(R.id.btnBookOrder).performClick();
        waitFor(() -> dialogText().equals("Info\nInsufficient Balance\nOK\nCANCEL\n"));
        String shop = System.getProperty("myselfshop.server");
        // Pointing the server address at a port where nothing listens makes the next tap's request
        // fail. Restoring the property in finally sends later requests to the running server
        // again.
        System.setProperty("myselfshop.server", "http://127.0.0.1:1"); // the server cannot be reached
        try {
            form.findViewById(R.id.btnBookOrder).performClick();
            waitFor(() -> dialogText().equals("Info\nSorry!! Error to connect.\nOK\nCANCEL\n"));
        } finally {
            System.setProperty("myselfshop.server", shop);
        }
        // Neither the refusal nor the failed request leaves an order or takes money.
        assertEquals(0, server.records("order").size());
        assertEquals(250, server.users.get("9123456780").balance, 0.001);
    }
}
