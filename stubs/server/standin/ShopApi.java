/* Stand-in server: shopping item list and order calls. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {

    private static final String[] ITEM_KEYS = {"autono", "item_name", "item_description", "image_path", "item_page_url",
            "price", "brand_name", "delivering_state", "minimun_qty", "isactive", "mrp"};

    static void register(ShopServer s) throws Exception {
        JSONArray items = new JSONArray();
        for (String line : ShopServer.lines("items.txt")) {
            String[] f = line.split("\\|", -1);
            JSONObject item = new JSONObject();
            for (int i = 0; i < ITEM_KEYS.length; i++) {
                item.put(ITEM_KEYS[i], f[i]);
            }
            items.put(item);
        }

        s.route("/api/ShoppingItems", c -> s.auth(c) == null ? ShopServer.NOT_AUTHORISED : items);
        // An order is paid from the wallet: quantity times the item's price.
        s.route("/api/DoShopping", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONObject item = null;
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("autono").equals(c.q("item_id"))) {
                    item = items.getJSONObject(i);
                }
            }
            int qty = (int) c.amount("qty");
            if (item == null) {
                return ShopServer.status("False", "Invalid Item");
            }
            if (qty != c.amount("qty") || qty < item.getInt("minimun_qty")) {
                return ShopServer.status("False", "Quantity must be grater or equal Minimum Quantity.");
            }
            double amount = qty * item.getDouble("price");
            if (amount > u.balance) {
                return ShopServer.status("False", "Insufficient Balance");
            }
            String id = s.newId();
            s.ledger(u, -amount, "Shopping", "Order " + id + ": " + item.getString("item_name") + " x " + qty);
            s.records("order").add(new JSONObject().put("mobile", u.mobile).put("Id", id)
                    .put("ItemId", item.getString("autono")).put("ItemName", item.getString("item_name"))
                    .put("Qty", qty).put("Price", item.getDouble("price")).put("Amount", amount)
                    .put("CustomerName", c.q("customer_name")).put("CustomerMobile", c.q("customer_mobile"))
                    .put("Address", c.q("address")).put("PinCode", c.q("pincode")).put("Remark", c.q("remark"))
                    .put("Status", "Pending").put("Date", ShopServer.date()));
            return ShopServer.status("True", "Order " + id + " placed. Rs " + ShopServer.money(amount) + " paid from your wallet.");
        });
    }
}
