/* Stand-in server: wallet load calls: gateways, balance, load requests, parameters, QR images, Razorpay and MRobotics,
 * and the billing service behind payments made outside the app (a UPI app, a gateway, a scanned QR). */
package standin;

import static standin.ShopServer.money;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.util.List;

public class WalletApi {

    static final String KEY_ID = "rzp_test_myselfshop", KEY_SECRET = "standin-secret";
    static final String MROBO = "MRobotics_Dynamic_Qr", ICICI = "ICICI_PG";

    /**
     * The billing service: marks a payment made outside the app as paid (id = the UPI or gateway transaction id,
     * the order / QR id). Only tests call this; nothing in the app or this server does, so every payment is unpaid
     * until a test pays it.
     */
    public static JSONObject pay(ShopServer s, String id, double amount) throws Exception {
        synchronized (s) {
            JSONObject payment = new JSONObject().put("Id", id).put("Amount", amount).put("Rrn", String.valueOf(100000000000L + Long.parseLong(s.newId())));
            s.records("payment").add(payment);
            return payment;
        }
    }

    static void register(ShopServer s) throws Exception {
        List<String> gateways = ShopServer.lines("gateways.txt");
        List<String> parameters = ShopServer.lines("parameters.txt");

        s.route("/api/GatewayList", c -> {
            JSONArray rows = new JSONArray();
            for (String line : gateways) {
                String[] f = line.split("\\|", -1);
                rows.put(new JSONObject().put("Payment_Gateway_Id", f[0]).put("PaymentMode", f[1]).put("Payment_Type", f[2])
                        .put("Url", f[3]).put("Flat", f[4]).put("Perc", f[5]).put("Surc", f[6]).put("Comm", f[7])
                        .put("ValueAmount", f[8]).put("IsActive", f[9]).put("Upi_Id", f[10]));
            }
            return rows;
        });
        for (String line : gateways) {
            String[] f = line.split("\\|", -1);
            if (!f[10].isEmpty()) {
                s.route("/" + f[3], c -> qr("upi://pay?pa=" + f[10] + "&pn=MySelfShop&cu=INR"));
            }
        }
        s.route("/api/Balance", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            return ShopServer.status("True", "Balance").put("Data", new JSONObject().put("Balance", money(u.balance)));
        });
        s.route("/api/ParameterData", c -> {
            for (String line : parameters) {
                String[] kv = line.split("=", 2);
                if (kv[0].equals(c.q("name"))) {
                    return ShopServer.status("True", kv[1]);
                }
            }
            return ShopServer.status("False", "No such parameter");
        });

        // A load request: credited at once when the billing service holds the payment as paid, else left pending.
        s.route("/api/LoadBalance", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            double amount = c.amount("amount");
            if (amount <= 0) {
                return ShopServer.status("False", "Invalid Amount");
            }
            if (c.q("txid").isEmpty() || request(s, c.q("txid")) != null) {
                return ShopServer.status("False", "Transaction ID already used");
            }
            JSONObject req = newRequest(s, u, c.q("pay_mode"), c.q("pay_type"), c.q("txid"), amount);
            JSONObject payment = payment(s, c.q("txid"));
            if (payment != null) {
                return credit(s, u, req, payment);
            }
            return ShopServer.status("True", "Load request of Rs " + money(amount) + " submitted. It is pending for approval.");
        });
        // A UPI app said the payment succeeded: the load is credited only if the billing service holds it as paid.
        s.route("/api/LoadBalanceUpi", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONObject payment = payment(s, c.q("txid"));
            if (payment == null) {
                return ShopServer.status("False", "Payment not received for " + c.q("txid"));
            }
            if (request(s, c.q("txid")) != null) {
                return ShopServer.status("False", "Transaction ID already used");
            }
            return credit(s, u, newRequest(s, u, c.q("pay_mode"), c.q("pay_type"), c.q("txid"), payment.getDouble("Amount")), payment);
        });

        s.route("/api/RazorPayKey", c -> {
            ShopServer.User u = s.auth(c);
            return u == null ? ShopServer.NOT_AUTHORISED : new JSONObject().put("key_id", KEY_ID).put("key_secret", KEY_SECRET);
        });
        // The gateway's order call: answers the order id as a JSON string.
        s.route("/api/RazorPayOrderId", c -> {
            if (!KEY_ID.equals(c.q("api_key")) || !KEY_SECRET.equals(c.q("secret"))) {
                return new JSONObject().put("error", "BAD_REQUEST_ERROR").put("Message", "Authentication failed");
            }
            if (c.amount("amount") < 100) {
                return new JSONObject().put("error", "BAD_REQUEST_ERROR").put("Message", "The amount must be atleast INR 1.00");
            }
            return JSONObject.quote("order_" + s.newId());
        });
        s.route("/api/RazorPayFailResponse", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            newRequest(s, u, "RazorPay", "Wallet", c.q("txid"), Math.max(c.amount("amount"), 0)).put("Status", "Failed");
            return ShopServer.status("True", "Failed payment recorded");
        });

        // ICICI gateway: a pending load with the gateway's page (a UPI QR for the amount), then its status.
        s.route("/api/IciciPayment", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            double amount = c.amount("amount");
            if (amount <= 0) {
                return ShopServer.status("False", "Invalid Amount");
            }
            String txid = "ICI" + s.newId();
            newRequest(s, u, ICICI, "WALLET", txid, amount);
            return ShopServer.status("True", "Payment created").put("Data", new JSONObject().put("TxnId", txid)
                    .put("PageUrl", base(c) + "/Icici/Pay?txid=" + txid));
        });
        s.route("/Icici/Pay", c -> page(s, c.q("txid"), ICICI));
        s.route("/api/IciciStatus", c -> {
            ShopServer.User u = s.auth(c);
            JSONObject req = request(s, c.q("txid"));
            if (u == null || req == null || !req.getString("mobile").equals(u.mobile)) {
                return u == null ? ShopServer.NOT_AUTHORISED : ShopServer.status("False", "No such transaction");
            }
            JSONObject payment = payment(s, c.q("txid"));
            if (req.getString("Status").equals("Pending") && payment != null) {
                return credit(s, u, req, payment);
            }
            return ShopServer.status(req.getString("Status").equals("Success") ? "True" : "False",
                    req.getString("Status").equals("Success") ? "Payment already loaded" : "Payment not received yet");
        });

        // MRobotics dynamic QR: a pending load with the QR page, polled until the billing service holds it as paid.
        s.route("/api/MRoboticsQrCode", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return new JSONObject().put("status", "False").put("message", "Invalid MobileNo Or Password").put("data", new JSONObject().put("status", "false"));
            }
            double amount = c.amount("amount");
            if (amount <= 0) {
                return new JSONObject().put("status", "False").put("message", "Invalid Amount").put("data", new JSONObject().put("status", "false"));
            }
            String id = s.newId();
            newRequest(s, u, MROBO, "UPI", "B2C" + id, amount);
            return new JSONObject().put("status", "True").put("message", "QR generated").put("data", new JSONObject()
                    .put("status", "true").put("b2c_transid", "B2C" + id).put("transid", id)
                    .put("qrCode_Url", base(c) + "/MRobotics/Qr?b2c_transid=B2C" + id));
        });
        s.route("/MRobotics/Qr", c -> page(s, c.q("b2c_transid"), MROBO));
        s.route("/api/MRoboticsQrStatus", c -> {
            ShopServer.User u = s.auth(c);
            JSONObject req = request(s, c.q("b2c_transid"));
            if (u == null || req == null || !req.getString("mobile").equals(u.mobile)) {
                return new JSONObject().put("status", "False").put("message", "No such transaction").put("Data", new JSONObject().put("status", "FAILED"));
            }
            JSONObject payment = payment(s, req.getString("TxnId"));
            if (req.getString("Status").equals("Pending") && payment != null) {
                credit(s, u, req, payment);
            }
            JSONObject data = new JSONObject().put("status", req.getString("Status").equals("Success") ? "SUCCESS" : "PENDING");
            if (payment != null) {
                data.put("refno", "REF" + req.getString("Id")).put("txid", req.getString("TxnId").substring(3))
                        .put("bank_rrn", payment.getString("Rrn")).put("amount", req.getString("Amount"))
                        .put("newbalance", money(u.balance)).put("date_time", req.getString("Date"));
            }
            return new JSONObject().put("status", "True").put("message", "Status").put("Data", data);
        });
        s.route("/api/MRoboticsTransactions", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONArray rows = new JSONArray();
            JSONArray all = s.recordsOf("loadrequest", u.mobile);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("PayMode").equals(MROBO)) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return rows;
        });
    }

    /** The load request with that transaction id, or null. */
    static JSONObject request(ShopServer s, String txid) {
        for (JSONObject r : s.records("loadrequest")) {
            if (r.optString("TxnId").equals(txid) && !r.optString("Status").equals("Failed")) {
                return r;
            }
        }
        return null;
    }

    /** The paid payment of that id that the billing service holds, or null. */
    static JSONObject payment(ShopServer s, String id) {
        for (JSONObject p : s.records("payment")) {
            if (p.optString("Id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    static JSONObject newRequest(ShopServer s, ShopServer.User u, String mode, String type, String txid, double amount) throws Exception {
        JSONObject req = new JSONObject().put("mobile", u.mobile).put("Id", s.newId()).put("PayMode", mode).put("PayType", type)
                .put("TxnId", txid).put("Amount", money(amount)).put("Status", "Pending").put("Date", ShopServer.date());
        s.records("loadrequest").add(req);
        return req;
    }

    /** Loads the wallet with the paid amount and marks the request Success. */
    static JSONObject credit(ShopServer s, ShopServer.User u, JSONObject req, JSONObject payment) throws Exception {
        double amount = payment.getDouble("Amount");
        s.ledger(u, amount, "Load", req.getString("PayMode") + " " + req.getString("TxnId"));
        req.put("Amount", money(amount)).put("Status", "Success");
        return ShopServer.status("True", "Wallet loaded with Rs " + money(amount) + ". New balance Rs " + money(u.balance));
    }

    /** The payment page of a pending load: a UPI QR for its amount. */
    static Object page(ShopServer s, String txid, String mode) throws Exception {
        JSONObject req = request(s, txid);
        if (req == null || !req.getString("PayMode").equals(mode)) {
            return ShopServer.status("False", "No such transaction");
        }
        String vpa = mode.equals(MROBO) ? "myselfshop.mrobo@upi" : "myselfshop.icici@upi";
        return qr("upi://pay?pa=" + vpa + "&pn=MySelfShop&tr=" + txid + "&am=" + req.getString("Amount") + "&cu=INR");
    }

    static String base(ShopServer.Call c) {
        return "http://" + c.exchange.getRequestHeaders().getFirst("Host");
    }


    /** A QR code of the text as PNG bytes. */
    static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return ShopServer.png(image);
    }
}
