/* Stand-in server: recharge, bill payment, history, service list, complaint calls and the plan and bill-fetch APIs. */
package standin;

import static standin.ShopServer.money;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RechargeApi {

    static final String PLAN_API = "/MPLAN/Services/API.asmx/";

    static void register(ShopServer s) throws Exception {
        List<String> services = ShopServer.lines("services.txt");
        List<String> dth = ShopServer.lines("dth.txt");
        List<String> bills = ShopServer.lines("bills.txt");
        List<String> slabs = ShopServer.lines("rechargeslabs.txt");
        double referral = Double.parseDouble(ShopServer.lines("referral.txt").get(0));

        s.route("/api/Recharge", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            double amount = c.amount("amount");
            if (amount <= 0) {
                return ShopServer.status("False", "Invalid Amount");
            }
            if (c.q("number").isEmpty() || c.q("operator").isEmpty()) {
                return ShopServer.status("False", "Invalid Number Or Operator");
            }
            // the operator's slab: a commission lowers what the wallet pays, a surcharge raises it
            String kind = "", rate = "0";
            double value = 0;
            for (String line : slabs) {
                String[] f = line.split("\\|");
                if (f[0].equalsIgnoreCase(c.q("operator")) && f[1].equalsIgnoreCase(c.q("rtype"))) {
                    kind = f[2];
                    rate = f[4];
                    value = f[3].equals("Perc") ? ShopServer.percent(amount, Double.parseDouble(rate)) : Double.parseDouble(rate);
                }
            }
            double pays = kind.equals("Commission") ? amount - value : amount + value;
            if (pays > u.balance) {
                return ShopServer.status("False", "Insufficient Balance");
            }
            JSONObject entry = s.ledger(u, -pays, "Recharge", c.q("rtype") + " " + c.q("operator") + " " + c.q("number"));
            String id = s.newId();
            boolean commission = kind.equals("Commission"), surcharge = kind.equals("Surcharge");
            s.records("recharge").add(new JSONObject().put("mobile", u.mobile).put("Id", id)
                    .put("ServiceName", c.q("operator")).put("ServiceType", c.q("rtype")).put("MobileNo", c.q("number"))
                    .put("Status", "SUCCESS").put("Amount", money(amount)).put("TransactionId", "TXN" + id)
                    .put("OpeningBal", money(entry.getDouble("OpeningBal"))).put("ClosingBal", money(entry.getDouble("ClosingBal")))
                    .put("Commission", commission ? rate : "0.00").put("Surcharge", surcharge ? rate : "0.00")
                    .put("Commission_Value", money(commission ? value : 0)).put("Surcharge_Value", money(surcharge ? value : 0))
                    .put("ClientTxId", "OP" + id).put("RechargeDate", ShopServer.date()).put("Comm_Sur_Type", kind)
                    .put("Effective_Amount", money(pays)));
            // the user who referred this one earns the referral commission on the recharge
            ShopServer.User referrer = s.users.get(u.referredBy);
            if (referrer != null) {
                double earned = ShopServer.percent(amount, referral);
                s.ledger(referrer, earned, "Referral", "Referral commission on " + u.name + " " + u.mobile);
                s.records("referralcommission").add(new JSONObject().put("mobile", referrer.mobile).put("Date", ShopServer.date())
                        .put("Name", u.name).put("Mobile", u.mobile).put("Amount", money(earned)));
            }
            // The recharge is answered as successful at once and recorded as SUCCESS, but no
            // operator is contacted here. Only the wallet ledger, the recharge record and any
            // referral commission change.
            return ShopServer.status("True", "Recharge Successful. Rs " + money(amount) + " to " + c.q("number") + ", Txn Id TXN" + id);
        });
        s.route("/api/LastTransactions", c -> {
            ShopServer.User u = s.auth(c);
            return u == null ? ShopServer.NOT_AUTHORISED : s.recordsOf("recharge", u.mobile);
        });
        s.route("/api/ServiceList", c -> {
            JSONArray list = new JSONArray();
            for (String line : services) {
                String[] f = line.split("\\|");
                if (f[0].equals(c.q("service_type")) && f[1].equals(c.q("sub_type"))) {
                    list.put(new JSONObject().put("Service", f[2]).put("ShortName", f[3]).put("SubType", f[1])
                            .put("Circle_Image", f[4]).put("Sqaure_Image", f[4]));
                }
            }
            return list;
        });
        s.route("/api/Complain", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONArray mine = s.recordsOf("recharge", u.mobile);
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getString("Id").equals(c.q("recharge_id"))) {
                    s.records("complaint").add(new JSONObject().put("mobile", u.mobile).put("Id", s.newId())
                            .put("RechargeId", c.q("recharge_id")).put("Remark", c.q("remark"))
                            .put("Status", "Pending").put("Date", ShopServer.date()));
                    return ShopServer.status("True", "Complaint registered successfully");
                }
            }
            return ShopServer.status("False", "No such transaction");
        });

        // The plan and bill-fetch APIs: one query parameter Url = "apikey=..|offer=..|tel=..|operator=.."
        s.route(PLAN_API + "DTH_CUSTOMER_INFO", c -> {
            Map<String, String> p = params(c);
            String[] f = find(dth, "customer", p.get("operator"), p.get("tel"));
            JSONArray records = new JSONArray();
            if (f != null) {
                records.put(new JSONObject().put("customerName", f[3]).put("MonthlyRecharge", f[4]).put("Balance", f[5])
                        .put("status", f[6]).put("NextRechargeDate", f[7]).put("planname", f[8]));
            }
            return new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator")).put("records", records)
                    .put("status", f == null ? 0 : 1);
        });
        s.route(PLAN_API + "DTH_Heavy", c -> {
            Map<String, String> p = params(c);
            String[] f = find(dth, "customer", p.get("operator"), p.get("tel"));
            return new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator")).put("status", f == null ? 0 : 1)
                    .put("records", new JSONObject().put("desc", f == null ? "Customer ID not found"
                            : "Heavy refresh sent to the set top box of " + f[3]));
        });
        s.route(PLAN_API + "DTH", c -> {
            Map<String, String> p = params(c);
            JSONObject categories = new JSONObject();
            for (String line : dth) {
                String[] f = line.split("\\|");
                if (f[0].equals("plan") && f[1].equalsIgnoreCase(p.get("operator"))) {
                    JSONObject rs = new JSONObject();
                    for (String price : f[5].split(";")) {
                        rs.put(price.split("=")[0], price.split("=")[1]);
                    }
                    JSONArray list = categories.optJSONArray(f[2]);
                    categories.put(f[2], (list == null ? new JSONArray() : list).put(new JSONObject()
                            .put("rs", rs).put("plan_name", f[3]).put("desc", f[4]).put("last_update", f[6])));
                }
            }
            return new JSONObject().put("operator", p.get("operator")).put("records", categories);
        });
        s.route(PLAN_API + "ELECTRICITY_INFO", c -> bill(bills, "ELECTRICITY", params(c), true));
        s.route(PLAN_API + "GAS_INFO", c -> bill(bills, "GAS", params(c), false));
        s.route(PLAN_API + "LIC_Plan", c -> {
            Map<String, String> p = params(c);
            String[] f = find(bills, "LIC", p.get("operator"), p.get("tel"));
            JSONArray records = new JSONArray();
            if (f != null) {
                records.put(new JSONObject().put("CustomerName", f[3]).put("Netamount", f[4]).put("Duedatefromto", f[6]));
            }
            return new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator")).put("records", records)
                    .put("status", f == null ? "0" : "1");
        });
    }

    /** A bill as the electricity (records an array) and gas (records one object) calls answer it. */
    static JSONObject bill(List<String> bills, String kind, Map<String, String> p, boolean asArray) throws Exception {
        String[] f = find(bills, kind, p.get("operator"), p.get("tel"));
        JSONObject record = f == null ? new JSONObject() : new JSONObject().put("CustomerName", f[3])
                .put("Billamount", f[4]).put("Billdate", f[5]).put("Duedate", f[6]);
        return new JSONObject().put("tel", p.get("tel")).put("operator", p.get("operator")).put("status", f == null ? "0" : "1")
                .put("records", asArray ? (f == null ? new JSONArray() : new JSONArray().put(record)) : record);
    }

    /** The fields of the data line of a kind for an operator and number, or null. */
    static String[] find(List<String> lines, String kind, String operator, String number) {
        for (String line : lines) {
            String[] f = line.split("\\|");
            if (f[0].equals(kind) && f[1].equalsIgnoreCase(operator) && f[2].equals(number)) {
                return f;
            }
        }
        return null;
    }

    static Map<String, String> params(ShopServer.Call c) {
        Map<String, String> p = new HashMap<>();
        for (String pair : c.q("Url").split("\\|")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
        }
        p.putIfAbsent("operator", "");
        p.putIfAbsent("tel", "");
        return p;
    }
}
