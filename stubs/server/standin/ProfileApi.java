/* Stand-in server: register, OTP, forgot and change password, profile, referral calls. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class ProfileApi {

    static void register(ShopServer s) throws Exception {
        s.route("/api/Register", c -> register(s, c, null));
        s.route("/api/RegisterByReferral", c -> {
            for (ShopServer.User owner : s.users.values()) {
                if (owner.referralCode.equalsIgnoreCase(c.q("referral_code"))) {
                    return register(s, c, owner);
                }
            }
            return ShopServer.status("False", "Invalid Referral Code");
        });
        // the registration held for its OTP: the newest "registration" record of that mobile and password
        s.route("/api/RegisterOtp", c -> {
            List<JSONObject> held = s.records("registration");
            for (int i = held.size() - 1; i >= 0; i--) {
                JSONObject r = held.get(i);
                if (r.getString("mob").equals(c.q("mob")) && r.getString("pass").equals(c.q("pass"))) {
                    if (!r.getString("otp").equals(c.q("otp")) || s.users.containsKey(c.q("mob"))) {
                        break;
                    }
                    held.remove(i);
                    ShopServer.User u = newUser(s, r);
                    u.devices.add(c.q("imei"));
                    return AccountApi.loggedIn(u).put("Message", "Registration Successful");
                }
            }
            return ShopServer.status("False", "Invalid OTP");
        });
        s.route("/api/UpdateProfile", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            u.email = c.q("eml");
            u.company = c.q("comnm");
            u.state = c.q("stt");
            u.aadhaar = c.q("adhr");
            u.pan = c.q("pan");
            u.gst = c.q("gst");
            return ShopServer.status("True", "Profile Updated Successfully");
        });
        s.route("/api/ReferralCode", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            if (u.pin.isEmpty()) {
                u.pin = s.newOtp().substring(0, 4);
            }
            return ShopServer.status("True", u.referralCode).put("Data", new JSONObject().put("Pin", u.pin));
        });
        s.route("/api/ReferralList", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.NOT_AUTHORISED;
            }
            JSONArray list = new JSONArray();
            for (ShopServer.User r : s.users.values()) {
                if (r.referredBy.equals(u.mobile)) {
                    list.put(new JSONObject().put("UserName", r.name).put("MobileNo", r.mobile));
                }
            }
            return list;
        });
        s.route("/api/ForgotPassword", c -> {
            ShopServer.User u = s.users.get(c.q("mob"));
            if (u == null) {
                return ShopServer.status("False", "Mobile Number Not Registered");
            }
            u.password = s.newOtp();
            System.out.println("New password for " + u.mobile + ": " + u.password);
            return ShopServer.status("True", "New password has been sent to your registered mobile number");
        });
        s.route("/api/ChangePassword", c -> {
            ShopServer.User u = s.auth(c);
            if (u == null) {
                return ShopServer.status("False", "Invalid Old Password");
            }
            u.password = c.q("newpass");
            return ShopServer.status("True", "Password Changed Successfully");
        });
    }

    /*
     * A new user from the registration's fields. A device the server already knows (it belongs to a
     * registered user) must prove the new mobile with an OTP first: the registration is held until then.
     */
    private static Object register(ShopServer s, ShopServer.Call c, ShopServer.User referrer) throws Exception {
        if (s.users.containsKey(c.q("mob"))) {
            return ShopServer.status("False", "Mobile Number Already Registered");
        }
        JSONObject r = new JSONObject().put("referredBy", referrer == null ? "" : referrer.mobile);
        for (String key : new String[]{"usrnm", "mob", "pass", "eml", "comnm", "stt", "adhr", "pan", "gst"}) {
            r.put(key, c.q(key));
        }
        for (ShopServer.User u : s.users.values()) {
            if (u.devices.contains(c.q("authkey"))) {
                r.put("otp", s.newOtp());
                s.records("registration").add(r.put("mobile", c.q("mob")));
                // As at login, no SMS goes out: the registration OTP is only printed here.
                // /api/RegisterOtp must then receive it with the same mob and pass.
                System.out.println("OTP for " + c.q("mob") + ": " + r.getString("otp"));
                return ShopServer.status("SetOtp", "OTP sent to your mobile number");
            }
        }
        ShopServer.User u = newUser(s, r);
        u.devices.add(c.q("authkey"));
        return AccountApi.loggedIn(u).put("Message", "Registration Successful");
    }

    private static ShopServer.User newUser(ShopServer s, JSONObject r) throws Exception {
        ShopServer.User u = new ShopServer.User();
        u.mobile = r.getString("mob");
        u.password = r.getString("pass");
        u.name = r.getString("usrnm");
        u.type = "Retailer";
        u.email = r.getString("eml");
        u.company = r.getString("comnm");
        u.state = r.getString("stt");
        u.aadhaar = r.getString("adhr");
        u.pan = r.getString("pan");
        u.gst = r.getString("gst");
        u.referralCode = "REF" + u.mobile.substring(6);
        u.referredBy = r.getString("referredBy");
        s.users.put(u.mobile, u);
        return u;
    }
}
