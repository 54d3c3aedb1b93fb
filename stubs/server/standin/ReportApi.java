/* Stand-in server: report lists and send balance calls. */
package standin;

import static standin.ShopServer.money;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ReportApi {

    static void register(ShopServer s) throws Exception {
        List<String> slabs = ShopServer.lines("rechargeslabs.txt");

        s.route("/api/TransactionsByDate", c -> mine(s, c, "recharge", r -> true));
        s.route("/api/SearchTransactions", c -> mine(s, c, "recharge", r -> r.optString("MobileNo").contains(c.q("number"))));
        s.route("/api/Statement", c -> mine(s, c, "ledger", r -> true));
        s.route("/api/LoadRequests", c -> mine(s, c, "loadrequest", r -> true));
        s.route("/api/ComplainList", c -> mine(s, c, "complaint", r -> true));
        s.route("/api/OrderList", c -> mine(s, c, "order", r -> true));
        // the commission each successful recharge of mine earned (its Commission_Value)
        s.route("/api/MyCommission", c -> mine(s, c, "recharge", r -> r.optString("Status").equals("SUCCESS")));
        // the commission the recharges of the users I referred earned me (RechargeApi writes it)
        s.route("/api/ReferralCommission", c -> mine(s, c, "referralcommission", r -> true));

        // One day's ledger totals by kind and side.
        s.route("/api/DailyStatement", c -> {
            Object ledger = c.q("from").isEmpty() ? ShopServer.status("False", "Invalid Date") : mine(s, c, "ledger", r -> true);
            if (!(ledger instanceof JSONArray)) {
                return ledger;
            }
            Map<String, JSONObject> totals = new LinkedHashMap<>();
            for (int i = 0; i < ((JSONArray) ledger).length(); i++) {
                JSONObject e = ((JSONArray) ledger).getJSONObject(i);
                JSONObject t = totals.computeIfAbsent(e.getString("Kind") + e.getString("CrDr"), k -> new JSONObject());
                t.put("Kind", e.getString("Kind")).put("CrDr", e.getString("CrDr")).put("Count", t.optInt("Count") + 1)
                        .put("Amount", money(t.optDouble("Amount", 0) + e.getDouble("Amount")));
            }
            return new JSONArray(totals.values());
        });

        // Sends and receipts between users: Dr for what I sent, Cr for what I got.
        s.route("/api/TransferList", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONArray rows = new JSONArray();
            List<JSONObject> all = s.records("transfer");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject t = all.get(i);
                boolean sent = t.getString("mobile").equals(u.mobile);
                if (sent || t.getString("ToMobile").equals(u.mobile)) {
                    rows.put(new JSONObject().put("Id", t.getString("Id")).put("CrDr", sent ? "Dr" : "Cr")
                            .put("Mobile", sent ? t.getString("ToMobile") : t.getString("mobile"))
                            .put("Name", sent ? t.getString("ToName") : t.getString("FromName"))
                            .put("Amount", t.getString("Amount")).put("Date", t.getString("Date")));
                }
            }
            return rows;
        });

        s.route("/api/SlabCommission", c -> {
            if (s.auth(c) == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONArray rows = new JSONArray();
            for (String line : slabs) {
                String[] f = line.split("\\|");
                double value = Double.parseDouble(f[4]);
                rows.put(new JSONObject().put("Operator", f[0]).put("ServiceType", f[1]).put("Type", f[2])
                        .put("Value", f[3].equals("Perc") ? money(value) + " %" : "Rs " + money(value)));
            }
            return rows;
        });

        s.route("/api/SendMoney", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            ShopServer.User to = s.users.get(c.q("to"));
            double amount = c.amount("amount");
            if (to == null || to == u) {
                return ShopServer.status("False", to == null ? "Mobile Number Not Registered" : "Can not send balance to your own mobile");
            }
            if (amount <= 0) {
                return ShopServer.status("False", "Invalid Amount");
            }
            if (amount > u.balance) {
                return ShopServer.status("False", "Insufficient Balance");
            }
            s.ledger(u, -amount, "Transfer", "To " + to.name + " " + to.mobile);
            s.ledger(to, amount, "Transfer", "From " + u.name + " " + u.mobile);
            s.records("transfer").add(new JSONObject().put("mobile", u.mobile).put("Id", s.newId()).put("FromName", u.name)
                    .put("ToMobile", to.mobile).put("ToName", to.name).put("Amount", money(amount)).put("Date", ShopServer.date()));
            return ShopServer.status("True", "Rs " + money(amount) + " sent to " + to.name + " (" + to.mobile + ")")
                    .put("Data", new JSONObject().put("Balance", money(u.balance)));
        });
    }

    /**
     * The records of a kind that the caller owns and keep accepts, newest first, amounts as money; only those of the
     * days from..to when the call gives them (one day when it gives from alone).
     */
    static Object mine(ShopServer s, ShopServer.Call c, String kind, Predicate<JSONObject> keep) throws Exception {
        ShopServer.User u = s.auth(c);
        if (u == null) {
            return ShopServer.NOT_AUTHORISED;
        }
        String from = c.q("from"), to = c.q("to").isEmpty() ? from : c.q("to");
        try {
            if (!from.isEmpty()) {
                LocalDate.parse(from);
                LocalDate.parse(to);
            }
        } catch (Exception e) {
            return ShopServer.status("False", "Invalid Date");
        }
        JSONArray all = s.recordsOf(kind, u.mobile), rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i), row = new JSONObject();
            String day = from.isEmpty() ? "" : day(r.getString(r.has("RechargeDate") ? "RechargeDate" : "Date"));
            if (keep.test(r) && (from.isEmpty() || (day.compareTo(from) >= 0 && day.compareTo(to) <= 0))) {
                for (Iterator<String> keys = r.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, r.get(key) instanceof Double ? money(r.getDouble(key)) : r.get(key));
                }
                rows.put(row);
            }
        }
        return rows;
    }

    /** The day yyyy-MM-dd of a "/Date(<ms>)/" date. */
    static String day(String date) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(Long.parseLong(date.replaceAll("[^0-9]", ""))), ZoneId.systemDefault()).toString();
    }
}
