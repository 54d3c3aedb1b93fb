/* Stand-in server: AEPS history and status, commission slabs, payout request, history and status calls. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

public class AepsApi {

    static void register(ShopServer s) throws Exception {
        List<String> slabs = ShopServer.lines("slabs.txt");
        JSONArray aepsSlabs = slabs(slabs, "aeps", new String[]{"min_amount", "max_amount", "surcharge_to_user", "commission_to_user", "user_val", "flat", "perc"});
        JSONArray payoutSlabs = slabs(slabs, "payout", new String[]{"Min_Amount", "Max_Amount", "Surcharge_To_User", "Commission_To_User", "User_Value", "Flat", "Perc"});

        s.route("/api/AepsCommission", c -> s.auth(c) == null ? ShopServer.NOT_AUTHORISED : aepsSlabs);
        s.route("/api/PayoutCommission", c -> s.auth(c) == null ? ShopServer.NOT_AUTHORISED : payoutSlabs);
        s.route("/api/AepsHistory", c -> s.auth(c) == null ? ShopServer.NOT_AUTHORISED : between(s.recordsOf("aeps", c.q("mob")), "datetime", c));
        s.route("/api/PayoutHistory", c -> s.auth(c) == null ? ShopServer.NOT_AUTHORISED : between(s.recordsOf("payout", c.q("mob")), "created_date", c));
        s.route("/api/AepsStatus", c -> status(s, c, "aeps", "request_id", "status", "Transaction "));
        s.route("/api/PayoutStatus", c -> status(s, c, "payout", "payout_id", "payout_status", "Payout "));

        // A payout sends wallet money to the user's bank: the amount and the slab's charge leave the wallet now,
        // the bank transfer itself stays pending.
        s.route("/Admin/Services/SolnoNia_AEPS.asmx/Minks_Payout", c -> {
            ShopServer.User u = s.users.get(c.q("MobileNo"));
            if (u == null || !u.password.equals(c.q("Password"))) {
                return ShopServer.NOT_AUTHORISED;
            }
            double amount = c.amount("Amount");
            String[] slab = slab(slabs, "payout", amount);
            if (slab == null || c.q("PaymentType").isEmpty()) {
                return ShopServer.status("False", "Invalid Amount");
            }
            double charge = charge(slab, amount);
            double total = slab[3].equals("Surcharge") ? amount + charge : amount - charge;
            if (total > u.balance) {
                return ShopServer.status("False", "Insufficient Balance");
            }
            String id = "PO" + s.newId(), rs = ShopServer.money(amount);
            // the bank account the AEPS library added for the user's agent, the newest one
            JSONObject bank = s.recordsOf("agentbank", u.mobile).optJSONObject(0);
            bank = bank == null ? new JSONObject() : bank;
            s.ledger(u, -total, "Payout", "Payout " + id + " of Rs " + rs + " by " + c.q("PaymentType"));
            s.records("payout").add(new JSONObject().put("mobile", u.mobile).put("autono", s.newId()).put("payout_id", id)
                    .put("username", u.name).put("mobileno", u.mobile).put("amount", rs).put("payout_status", "PENDING")
                    .put("account_name", bank.optString("account_holder_name")).put("account_no", bank.optString("account_no"))
                    .put("bank_name", bank.optString("bank_name")).put("bank_ifsc", bank.optString("ifsc_code"))
                    .put("payment_type", c.q("PaymentType")).put("created_date", ShopServer.date()));
            return ShopServer.status("True", "Payout " + id + " of Rs " + rs + " is pending.");
        });
    }

    /** Writes an AEPS transaction of a user with the keys the AEPS history reads (for the AEPS library's calls). */
    public static JSONObject record(ShopServer s, String mobile, String mode, String subType, double amount, String status, String panno) throws Exception {
        JSONObject txn = new JSONObject().put("mobile", mobile).put("autono", s.newId()).put("username", mobile)
                .put("request_id", "AEPS" + s.newId()).put("status", status).put("amount", ShopServer.money(amount)).put("panno", panno)
                .put("mode", mode).put("sub_type", subType).put("datetime", ShopServer.date());
        s.records("aeps").add(txn);
        return txn;
    }

    /** The service's slab (service|min|max|Commission or Surcharge|Flat or Perc|value) whose range holds the amount; null if none. */
    static String[] slab(List<String> lines, String service, double amount) {
        for (String line : lines) {
            String[] f = line.split("\\|");
            if (f[0].equals(service) && amount >= Double.parseDouble(f[1]) && amount <= Double.parseDouble(f[2])) {
                return f;
            }
        }
        return null;
    }

    /** A slab's charge on an amount: its flat value, or its rate per cent to the paisa. */
    static double charge(String[] slab, double amount) {
        double value = Double.parseDouble(slab[5]);
        return slab[4].equals("Flat") ? value : ShopServer.percent(amount, value);
    }

    private static JSONArray slabs(List<String> lines, String service, String[] keys) throws Exception {
        JSONArray out = new JSONArray();
        for (String line : lines) {
            String[] f = line.split("\\|");
            if (f[0].equals(service)) {
                out.put(new JSONObject().put(keys[0], f[1]).put(keys[1], f[2])
                        .put(keys[2], String.valueOf(f[3].equals("Surcharge"))).put(keys[3], String.valueOf(f[3].equals("Commission")))
                        .put(keys[4], f[5]).put(keys[5], String.valueOf(f[4].equals("Flat"))).put(keys[6], String.valueOf(f[4].equals("Perc"))));
            }
        }
        return out;
    }

    /** The records whose "/Date(ms)/" day lies in the call's from..to (yyyy-MM-dd; an empty end is open). */
    private static JSONArray between(JSONArray records, String key, ShopServer.Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            String ms = records.getJSONObject(i).getString(key).replaceAll("\\D", "");
            String day = Instant.ofEpochMilli(Long.parseLong(ms)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if ((c.q("from").isEmpty() || day.compareTo(c.q("from")) >= 0) && (c.q("to").isEmpty() || day.compareTo(c.q("to")) <= 0)) {
                out.put(records.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject status(ShopServer s, ShopServer.Call c, String kind, String idKey, String statusKey, String what) throws Exception {
        if (s.auth(c) == null) {
            return new JSONObject().put("message", "Invalid MobileNo Or Password");
        }
        JSONArray records = s.recordsOf(kind, c.q("mob"));
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString(idKey).equals(c.q("txid"))) {
                return new JSONObject().put("message", what + c.q("txid") + " is " + records.getJSONObject(i).getString(statusKey));
            }
        }
        return new JSONObject().put("message", what + c.q("txid") + " not found");
    }
}
