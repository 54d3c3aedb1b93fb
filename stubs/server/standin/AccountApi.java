/* Stand-in server: log in, OTP, push token, dashboard and user info calls of the shop's server. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class AccountApi {

    static void register(ShopServer s) throws Exception {
        List<String> dashboard = ShopServer.lines("dashboard.txt");

        s.route("/api/Login", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.status("False", "Invalid MobileNo Or Password");
            }
            if (!u.devices.contains(c.q("imei"))) {
                u.otp = s.newOtp();
                System.out.println("OTP for " + u.mobile + ": " + u.otp);
                return ShopServer.status("SetOtp", "OTP sent to your registered mobile number");
            }
            return loggedIn(u);
        });
        s.route("/api/LoginOtp", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null || u.otp.isEmpty() || !u.otp.equals(c.q("otp"))) {
                return ShopServer.status("False", "Invalid OTP");
            }
            u.otp = "";
            u.devices.add(c.q("imei"));
            return loggedIn(u);
        });
        // the push token of the device the user logged in on; the push service's own registration of a new user's
        // device (the registration screen's literal URL) keeps it too
        s.route("/api/FcmUpdate", c -> push(s.auth(c), c.q("fcm_key")));
        s.route("/register", c -> push(s.users.get(c.q("mobile_number")), c.q("regId")));
        s.route("/api/Dashboard", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            double success = 0;
            JSONArray banners = new JSONArray();
            JSONObject answer = new JSONObject().put("Balance", ShopServer.money(u.balance));
            for (String line : dashboard) {
                String[] kv = line.split("=", 2);
                if (kv[0].equals("banner")) {
                    banners.put(new JSONObject().put("Image_Path", kv[1]));
                } else {
                    answer.put(kv[0], kv[1]);
                }
            }
            JSONArray recharges = s.recordsOf("recharge", u.mobile);
            for (int i = 0; i < recharges.length(); i++) {
                if (recharges.getJSONObject(i).getString("Status").equalsIgnoreCase("SUCCESS")) {
                    success += recharges.getJSONObject(i).getDouble("Amount");
                }
            }
            return answer.put("Success_Sum", ShopServer.money(success)).put("BannerDTO", banners);
        });
        s.route("/api/UserInfo", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            return new JSONObject().put("Id", u.mobile).put("UserName", u.name).put("MobileNo", u.mobile)
                    .put("Email", u.email).put("Referral_By", u.referredBy).put("CompanyName", u.company)
                    .put("AddharNo", u.aadhaar).put("PANNo", u.pan).put("GSTNo", u.gst).put("State", u.state);
        });
        s.route("/api/StateList", c -> {
            JSONArray states = new JSONArray();
            for (String state : ShopServer.lines("states.txt")) {
                states.put(new JSONObject().put("State", state));
            }
            return states;
        });
    }

    static JSONObject push(ShopServer.User u, String key) throws Exception {
        if (u != null) {
            u.fcmKey = key;
        }
        return new JSONObject().put("status", u == null ? "False" : "True");
    }

    static JSONObject loggedIn(ShopServer.User u) throws Exception {
        return ShopServer.status("True", "Login Successful")
                .put("Data", new JSONObject().put("UserName", u.name).put("UserType", u.type));
    }
}
