/*
 * Stand-in server: REST calls of the AEPS onboarding library (its hosts' paths): the partner's agents (onboard,
 * update, KYC, lookup), the KYC checks (PAN, driving licence, voter id), the agents' settlement bank accounts,
 * the bank and state pick lists and the AEPS transactions. The developer key and pass the library sends are the
 * partner's own login (a user's mobile and password); the partner's agents belong to that user.
 * Business errors are answered with HTTP 200, as the library reads them ("status":"fail" or "error":true).
 */
package standin;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class AgentApi {

    /** What an agent record holds and the lookup answers, besides its owner ("mobile") and status. */
    static final String[] KEYS = {"agent_id", "partner_agent_id", "mobile_no", "name", "email_id", "dob", "company_name",
            "alternate_mobile_no", "pin_code", "district", "state_id", "city", "area", "address", "shop_pin_code", "shop_district",
            "shop_state_id", "shop_city", "shop_area", "shop_address", "lat", "lng", "fingpay_aeps_approval_status",
            "aeps_approval_remark", "pan_no", "pan_image", "driving_license_no", "driving_license_image", "aadhar_card_no",
            "aadhar_card_img", "aadhar_card_img_backside"};
    static final String[] PERSONAL = {"name", "mobile_no", "company_name", "email_id", "dob", "pin_code", "district", "state_id",
            "city", "area", "address", "alternate_mobile_no", "shop_pin_code", "shop_district", "shop_state_id", "shop_city",
            "shop_area", "shop_address", "lat", "lng"};

    static void register(ShopServer s) throws Exception {
        List<String> kyc = ShopServer.lines("kyc.txt"), banks = ShopServer.lines("banks.txt"), states = ShopServer.lines("states.txt"),
                slabs = ShopServer.lines("slabs.txt");

        s.route("/api/v1/aeps/sdk/agent/*", c -> {
            ShopServer.User dev = developer(s, c);
            JSONObject a = dev == null ? null : find(s, dev, "partner_agent_id", c.path.substring(c.path.lastIndexOf('/') + 1));
            if (a == null) {
                return fail(dev == null ? "Invalid developer credentials" : "Agent not Found");
            }
            JSONObject data = new JSONObject();
            for (String k : KEYS) {
                data.put(k, a.optString(k));
            }
            data.put("state_details", state(states, a.optString("state_id"))).put("shop_state_details", state(states, a.optString("shop_state_id")));
            return new JSONObject().put("status", "success").put("message", "Success").put("data", data);
        });
        s.route("/api/v1/states", c -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < states.size(); i++) {
                list.put(new JSONObject().put("id", i + 1).put("name", states.get(i)));
            }
            return developer(s, c) == null ? fail("Invalid developer credentials") : new JSONObject().put("status", "success").put("data", list);
        });
        s.route("/api/v1/bank_list", c -> {
            JSONArray list = new JSONArray();
            for (String line : banks) {
                String[] f = line.split("\\|");
                list.put(new JSONObject().put("id", Integer.parseInt(f[0])).put("bank_name", f[1]));
            }
            return developer(s, c) == null ? fail("Invalid developer credentials") : new JSONObject().put("status", "success").put("data", list);
        });

        // Onboarding: the personal and business details of a new agent; the agent waits for KYC (status "").
        s.route("/api/v1/aeps/sdk/onboardAgent", c -> {
            ShopServer.User dev = developer(s, c);
            if (dev == null) {
                return error("Invalid developer credentials");
            }
            Map<String, byte[]> f = form(c);
            JSONObject errors = check(f, states);
            String partnerId = text(f, "partner_agent_id");
            if (partnerId.isEmpty() || find(s, dev, "partner_agent_id", partnerId) != null) {
                add(errors, "partner_agent_id", partnerId.isEmpty() ? "The partner agent id field is required." : "The partner agent id has already been taken.");
            }
            for (JSONObject other : s.records("agent")) {
                if (other.optString("mobile_no").equals(text(f, "mobile_no"))) {
                    add(errors, "mobile_no", "The mobile no has already been taken.");
                }
            }
            if (errors.length() > 0) {
                return error("All fields are required").put("data", errors);
            }
            JSONObject a = new JSONObject().put("mobile", dev.mobile).put("agent_id", s.newId()).put("partner_agent_id", partnerId)
                    .put("fingpay_aeps_approval_status", "");
            s.records("agent").add(personal(a, f));
            return new JSONObject().put("error", false).put("message", "Agent onboarded");
        });

        // Update of an agent found by its mobile: the personal details (from the first page), or the KYC
        // documents (from the second page, which sends pan_no); the KYC documents send the agent for approval.
        s.route("/api/v1/aeps/sdk/updateAgent", c -> {
            ShopServer.User dev = developer(s, c);
            Map<String, byte[]> f = form(c);
            JSONObject a = dev == null ? null : find(s, dev, "mobile_no", text(f, "mobile_no"));
            if (a == null) {
                return error(dev == null ? "Invalid developer credentials" : "Agent not Found");
            }
            if (!f.containsKey("pan_no")) {
                JSONObject errors = check(f, states);
                if (errors.length() > 0) {
                    return error("All fields are required").put("data", errors);
                }
                personal(a, f);
                return new JSONObject().put("error", false).put("message", "Agent updated");
            }
            boolean voter = f.containsKey("voter_id_no");
            String number = text(f, voter ? "voter_id_no" : "driving_license_no"), id = a.getString("agent_id");
            String idKey = voter ? "aadhar_card_img" : "driving_license_image", idPart = voter ? "voter_img" : "driving_license_image";
            if (!text(f, "pan_no").matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                return error("The pan no format is invalid.");
            }
            if (number.isEmpty()) {
                return error(voter ? "The voter id no field is required." : "The driving license no field is required.");
            }
            if (!f.containsKey("pan_image") && a.optString("pan_image").isEmpty()) {
                return error("The pan image field is required.");
            }
            if (!f.containsKey(idPart) && a.optString(idKey).isEmpty()) {
                return error("The " + idPart.replace('_', ' ') + " field is required.");
            }
            for (String[] part : new String[][]{{"pan_image", "pan_image"}, {idPart, idKey}, {"voter_img_backside", "aadhar_card_img_backside"}}) {
                if (f.containsKey(part[0])) {
                    a.put(part[1], "/kyc/" + id + "/" + part[0] + ".jpg");
                }
            }
            a.put("pan_no", text(f, "pan_no")).put(voter ? "aadhar_card_no" : "driving_license_no", number)
                    .put("is_address_proof_verified", text(f, "isAddressProofVerified"))
                    .put("fingpay_aeps_approval_status", "PENDING").put("aeps_approval_remark", "");
            for (String k : new String[]{"name", "company_name"}) {
                if (!text(f, k).isEmpty()) {
                    a.put(k, text(f, k));
                }
            }
            return new JSONObject().put("error", false).put("message", "KYC submitted for approval");
        });

        s.route("/api/v1/kyc/verify/pan", c -> {
            Map<String, byte[]> f = form(c);
            // The PAN is checked only against the "PAN|" lines of kyc.txt, and the upstream name
            // comes from that line's third field, not from the tax department's records that a PAN
            // verification service consults.
            String[] pan = known(kyc, "PAN|" + text(f, "pan_no"));
            if (pan == null || !f.containsKey("pan_image")) {
                return error(pan == null ? "Invalid PAN" : "The pan image field is required.");
            }
            return new JSONObject().put("error", false).put("data", new JSONObject().put("upstreamName", pan[2])
                    .put("verified", pan[2].equalsIgnoreCase(text(f, "name"))));
        });
        s.route("/api/v1/kyc/extract/dl", c -> {
            String[] dl = licence(kyc, form(c).get("licence_image"));
            return dl == null ? error("The licence could not be read") : new JSONObject().put("error", false).put("data",
                    new JSONObject().put("name", dl[2]).put("dob", dl[3]).put("number", dl[1]).put("issueDate", dl[4]));
        });
        s.route("/api/v1/kyc/verify/dl", c -> {
            Map<String, byte[]> f = form(c);
            String[] dl = known(kyc, "DL|" + text(f, "number"));
            if (dl == null || !f.containsKey("licence_image")) {
                return error("Invalid driving licence number");
            }
            return new JSONObject().put("error", false).put("data", new JSONObject()
                    .put("verified", dl[3].equals(text(f, "dob")) && dl[4].equals(text(f, "issueDate"))));
        });
        s.route("/api/v1/kyc/verify/voterid", c -> {
            Map<String, byte[]> f = form(c);
            String[] v = known(kyc, "VOTER|" + text(f, "epicNumber"));
            if (v == null || !f.containsKey("voter_image")) {
                return error("Invalid EPIC number");
            }
            String state = text(f, "state");
            return new JSONObject().put("error", false).put("data", new JSONObject()
                    .put("verification", v[2].equalsIgnoreCase(text(f, "name")) && (state.isEmpty() || v[3].equalsIgnoreCase(state))));
        });

        // Bank account check (as a penny drop would): the account must be known at the chosen bank's IFSC;
        // the answer carries the holder's name there. Only a checked account can be added afterwards.
        s.route("/api/v1/sdk/beneficiary/verify", c -> {
            ShopServer.User dev = developer(s, c);
            Map<String, byte[]> f = form(c);
            JSONObject a = dev == null ? null : find(s, dev, "agent_id", text(f, "agent_id"));
            String ifsc = text(f, "beneficiary_ifsc"), account = text(f, "beneficiary_account_no");
            // No penny is sent to the account here, unlike a real penny drop; the holder's name is
            // the fourth field of a matching "ACCOUNT|ifsc|account" line in kyc.txt.
            String[] bank = known(banks, text(f, "beneficiary_bank_id")), holder = known(kyc, "ACCOUNT|" + ifsc + "|" + account);
            if (a == null || bank == null) {
                return fail(a == null ? "Agent not Found" : "Select a valid bank");
            }
            if (!ifsc.startsWith(bank[2]) || holder == null) {
                return fail(!ifsc.startsWith(bank[2]) ? "The IFSC code does not belong to " + bank[1] : "Invalid account number or IFSC code");
            }
            s.records("bankcheck").add(new JSONObject().put("mobile", dev.mobile).put("agent_id", a.get("agent_id")).put("account", ifsc + "|" + account));
            String typed = text(f, "beneficiary_first_name") + " " + text(f, "beneficiary_last_name");
            return new JSONObject().put("status", "success").put("message", typed.equalsIgnoreCase(holder[3]) ? "Name matched" : "Name mismatch")
                    .put("data", new JSONObject().put("beneficiary_name", holder[3]).put("beneficiary_data", new JSONObject()
                            .put("beneficiary_name", holder[3]).put("beneficiary_account_no", account).put("bank_name", bank[1]).put("beneficiary_ifsc", ifsc)));
        });
        s.route("/api/v1/agent_bank", c -> {
            ShopServer.User dev = developer(s, c);
            boolean get = c.exchange.getRequestMethod().equals("GET");
            JSONObject b = get ? new JSONObject().put("agent_id", c.q("agent_id")) : new JSONObject(new String(c.body, StandardCharsets.UTF_8));
            JSONObject a = dev == null ? null : find(s, dev, "agent_id", b.optString("agent_id"));
            if (a == null) {
                return fail(dev == null ? "Invalid developer credentials" : "Agent not Found");
            }
            JSONArray accounts = new JSONArray();
            boolean added = false, checked = false;
            String account = b.optString("ifsc_code") + "|" + b.optString("account_no");
            for (JSONObject o : s.records("agentbank")) {
                if (o.getString("agent_id").equals(a.getString("agent_id"))) {
                    accounts.put(o);
                    added |= o.getString("account").equals(account);
                }
            }
            if (get || added) {
                return new JSONObject().put("status", "success").put("message", "Success").put("data", accounts);
            }
            for (JSONObject o : s.records("bankcheck")) {
                checked |= o.get("agent_id").equals(a.get("agent_id")) && o.getString("account").equals(account);
            }
            String[] bank = known(banks, b.optString("bank_list_id"));
            if (!checked || bank == null || b.optString("account_holder_name").trim().isEmpty()) {
                return fail(checked && bank != null ? "The account holder name field is required." : "Verify the bank account first");
            }
            s.records("agentbank").add(new JSONObject().put("mobile", dev.mobile).put("agent_id", a.getString("agent_id")).put("account", account)
                    .put("account_holder_name", b.getString("account_holder_name")).put("ifsc_code", b.getString("ifsc_code"))
                    .put("account_no", b.getString("account_no")).put("bank_list_id", b.getInt("bank_list_id")).put("bank_name", bank[1]));
            return new JSONObject().put("status", "success").put("message", "Bank account added");
        });

        // An AEPS transaction of an approved agent: created before the device screen opens, kept PENDING in the
        // AEPS history until the library reports the device's outcome.
        s.route("/api/v1/aeps/sdk/create_txn_req_id", c -> {
            ShopServer.User dev = developer(s, c);
            JSONObject b = new JSONObject(new String(c.body, StandardCharsets.UTF_8));
            JSONObject a = dev == null ? null : find(s, dev, "partner_agent_id", b.optString("partner_agent_id"));
            String type = b.optString("txn_type"), req = b.optString("txn_req_id");
            double amount = type.equals("WITHDRAWAL") ? number(b.optString("amount")) : 0;
            if (a == null || !a.optString("fingpay_aeps_approval_status").equals("APPROVED")) {
                return fail(a == null ? "Agent not Found" : "Agent is not approved for AEPS");
            }
            if (!type.equals("WITHDRAWAL") && !type.equals("BALANCE_ENQUIRY") || type.equals("WITHDRAWAL") && !(amount > 0)) {
                return fail(type.equals("WITHDRAWAL") ? "Invalid amount" : "Invalid transaction type");
            }
            if (req.isEmpty() || txn(s, dev, req) != null) {
                return fail("The txn req id has already been taken.");
            }
            JSONObject t = AepsApi.record(s, dev.mobile, "AEPS", type.equals("WITHDRAWAL") ? "Cash Withdrawal" : "Balance Enquiry", amount, "PENDING", a.optString("pan_no"))
                    .put("txn_req_id", req).put("udd", b.optString("udd"));
            return new JSONObject().put("status", "success").put("message", "Success").put("data", new JSONObject()
                    .put("aeps_txn_id", t.getString("request_id")).put("auth", new JSONObject().put("merchant_username", a.getString("mobile_no"))
                            .put("merchant_pin", a.getString("agent_id")).put("super_merchant_id", dev.mobile)));
        });
        // The device reports to the bank, not here: the library asks for the status only after the device said
        // the withdrawal succeeded, so a pending withdrawal settles here: its amount and the AEPS slab's commission
        // for it reach the wallet.
        s.route("/api/v1/aeps/transactionStatus", c -> {
            ShopServer.User dev = developer(s, c);
            JSONObject t = dev == null ? null : txn(s, dev, c.q("txn_req_id"));
            if (t == null || t.getString("status").equals("FAILED")) {
                return fail(t == null ? "Transaction not found" : t.optString("remark"));
            }
            if (t.getString("status").equals("PENDING")) {
                t.put("status", "SUCCESS");
                if (t.getString("sub_type").equals("Cash Withdrawal")) {
                    double amount = number(t.getString("amount"));
                    s.ledger(dev, amount, "AEPS", "AEPS cash withdrawal " + t.getString("request_id"));
                    String[] slab = AepsApi.slab(slabs, "aeps", amount);
                    if (slab != null && slab[3].equals("Commission")) {
                        s.ledger(dev, AepsApi.charge(slab, amount), "AEPS", "AEPS commission " + t.getString("request_id"));
                    }
                }
            }
            return new JSONObject().put("status", "success").put("message", "Transaction " + t.getString("request_id") + " is successful");
        });
        // The device's failure, or a balance enquiry's end: the transaction closes without moving money.
        s.route("/api/v1/aeps/sdk/fail_txn", c -> {
            ShopServer.User dev = developer(s, c);
            JSONObject b = new JSONObject(new String(c.body, StandardCharsets.UTF_8));
            JSONObject t = dev == null ? null : txn(s, dev, b.optString("txn_req_id"));
            if (t == null || !t.getString("request_id").equals(b.optString("aeps_txn_id"))) {
                return fail("Transaction not found");
            }
            if (t.getString("status").equals("PENDING")) {
                t.put("status", t.getString("sub_type").equals("Balance Enquiry") ? "SUCCESS" : "FAILED").put("remark", b.optString("remark"));
            }
            return t.getString("status").equals("FAILED") ? fail(t.getString("remark"))
                    : new JSONObject().put("status", "success").put("message", t.getString("sub_type") + " " + t.getString("request_id") + " recorded");
        });
    }

    /** The user whose mobile and password came as the developer key and pass (either header spelling). */
    static ShopServer.User developer(ShopServer s, ShopServer.Call c) {
        Headers h = c.exchange.getRequestHeaders();
        String key = h.containsKey("developer_key") ? h.getFirst("developer_key") : h.getFirst("developer-key");
        String pass = h.containsKey("developer_pass") ? h.getFirst("developer_pass") : h.getFirst("developer-pass");
        ShopServer.User u = key == null ? null : s.users.get(key);
        return u != null && u.password.equals(pass) ? u : null;
    }

    static JSONObject find(ShopServer s, ShopServer.User dev, String key, String value) {
        for (JSONObject a : s.records("agent")) {
            if (a.optString("mobile").equals(dev.mobile) && a.optString(key).equals(value)) {
                return a;
            }
        }
        return null;
    }

    static JSONObject txn(ShopServer s, ShopServer.User dev, String req) {
        for (JSONObject t : s.records("aeps")) {
            if (t.optString("mobile").equals(dev.mobile) && t.optString("txn_req_id").equals(req)) {
                return t;
            }
        }
        return null;
    }

    /** The fields of the first data line that starts with the given key and a "|". */
    static String[] known(List<String> lines, String key) {
        for (String line : lines) {
            if (line.startsWith(key + "|")) {
                return line.split("\\|");
            }
        }
        return null;
    }

    /** The licence a licence photo shows, read from the QR code printed on it. */
    static String[] licence(List<String> kyc, byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            return known(kyc, "DL|" + new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)))).getText());
        } catch (Exception e) {
            return null;
        }
    }

    static Object state(List<String> states, String id) throws Exception {
        int i = (int) number(id);
        return i >= 1 && i <= states.size() ? new JSONObject().put("id", i).put("name", states.get(i - 1)) : JSONObject.NULL;
    }

    /** The field checks of the personal details; each failing field gets its message. */
    static JSONObject check(Map<String, byte[]> f, List<String> states) throws Exception {
        JSONObject errors = new JSONObject();
        for (String k : PERSONAL) {
            String v = text(f, k);
            if (v.isEmpty() && !k.equals("alternate_mobile_no") && !k.equals("lat") && !k.equals("lng")) {
                add(errors, k, "The " + k.replace('_', ' ') + " field is required.");
            } else if (k.equals("mobile_no") && !v.matches("[6-9][0-9]{9}") || k.equals("email_id") && !v.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")
                    || k.endsWith("pin_code") && !v.matches("[1-9][0-9]{5}") || k.equals("dob") && !v.matches("\\d{4}-\\d{2}-\\d{2}")) {
                add(errors, k, "The " + k.replace('_', ' ') + " format is invalid.");
            } else if (k.endsWith("state_id") && state(states, v) == JSONObject.NULL) {
                add(errors, k, "The selected " + k.replace('_', ' ') + " is invalid.");
            }
        }
        return errors;
    }

    static JSONObject personal(JSONObject a, Map<String, byte[]> f) throws Exception {
        for (String k : PERSONAL) {
            a.put(k, text(f, k));
        }
        return a;
    }

    static void add(JSONObject errors, String key, String message) throws Exception {
        errors.put(key, new JSONArray().put(message));
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> form(ShopServer.Call c) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    static String text(Map<String, byte[]> f, String name) {
        return f.containsKey(name) ? new String(f.get(name), StandardCharsets.UTF_8).trim() : "";
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", "fail").put("message", message);
    }

    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", true).put("message", message);
    }
}
