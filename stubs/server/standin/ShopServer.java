/*
 * Stand-in for the shop's HTTP server and the outside APIs that the app calls (none can be reached here).
 * One small program on the JDK's HTTP server: it keeps its own state (users, wallet ledger and the
 * records each job writes), seeded from stubs/data, and answers each call the app makes from that state.
 * Start: ShopServer <port>; tests start it in-process with start(0) and set the myselfshop.server property.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    /** A request as the handlers see it. */
    public static class Call {
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;
        public int status = 200;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        public String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value.trim();
        }

        public double amount(String name) {
            try {
                return Double.parseDouble(q(name));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    public static class User {
        public String mobile, password, name, type, email = "", company = "", state = "", aadhaar = "", pan = "", gst = "";
        public String referralCode = "", referredBy = "", pin = "", otp = "", fcmKey = "";
        public double balance;
        public final Set<String> devices = new LinkedHashSet<>();
    }

    public static final String NOT_AUTHORISED = "{\"Status\":\"False\",\"Message\":\"Invalid MobileNo Or Password\"}";

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Records each job writes, by kind ("ledger", "recharge", "complaint", ...), oldest first. */
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1000;
    /** How many calls were answered since the last reset. */
    public int calls;
    private HttpServer http;

    public ShopServer() throws Exception {
        reset();
        AccountApi.register(this);
        ProfileApi.register(this);
        RechargeApi.register(this);
        ReportApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        AepsApi.register(this);
        AgentApi.register(this);
    }

    /** Back to the seeded state: the users of stubs/data/users.txt and no records. */
    public synchronized void reset() throws Exception {
        users.clear();
        records.clear();
        calls = 0;
        for (String line : lines("users.txt")) {
            String[] f = line.split("\\|", -1);
            User u = new User();
            u.mobile = f[0];
            u.password = f[1];
            u.name = f[2];
            u.type = f[3];
            u.balance = Double.parseDouble(f[4]);
            if (f[5].length() > 0) {
                u.devices.add(f[5]);
            }
            u.email = f[6];
            u.company = f[7];
            u.state = f[8];
            u.referralCode = "REF" + u.mobile.substring(6);
            users.put(u.mobile, u);
        }
    }

    public static ShopServer start(int port) throws Exception {
        ShopServer server = new ShopServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(Integer.parseInt(args.length > 0 ? args[0] : "8089"));
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Call call = new Call(exchange, body.toByteArray());
            Handler handler = routes.get(call.path);
            if (handler == null) { // a route ending in "/*" serves any last path segment
                handler = routes.get(call.path.substring(0, call.path.lastIndexOf('/') + 1) + "*");
            }
            calls++;
            Object answer;
            if (handler == null && call.path.matches("(?i).*\\.(png|jpe?g|gif)")) {
                answer = image(call.path.hashCode() | 0xFF000000);
            } else if (handler == null) {
                call.status = 404;
                answer = "no such call: " + call.path;
            } else {
                synchronized (this) {
                    answer = handler.handle(call);
                }
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(call.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The user whose mobile and password the call carries, or null. */
    public User auth(Call call) {
        User u = users.get(call.q("mob"));
        return u != null && u.password.equals(call.q("pass")) ? u : null;
    }

    public synchronized List<JSONObject> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The records of one kind that belong to a mobile, newest first. */
    public JSONArray recordsOf(String kind, String mobile) {
        JSONArray out = new JSONArray();
        List<JSONObject> list = records(kind);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (mobile.equals(list.get(i).optString("mobile"))) {
                out.put(list.get(i));
            }
        }
        return out;
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public String newOtp() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Moves the wallet of a user by amount (negative for a debit) and writes the ledger entry. */
    public JSONObject ledger(User u, double amount, String kind, String remark) throws Exception {
        JSONObject entry = new JSONObject()
                .put("mobile", u.mobile).put("Id", newId()).put("Kind", kind).put("Remark", remark)
                .put("Amount", Math.abs(amount)).put("CrDr", amount < 0 ? "Dr" : "Cr")
                .put("OpeningBal", u.balance).put("ClosingBal", u.balance + amount).put("Date", date());
        u.balance += amount;
        records("ledger").add(entry);
        return entry;
    }

    /** A plain one-colour image for a picture path the app fetches (banners, operator logos, item photos). */
    public static byte[] image(int argb) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, argb);
        }
        return png(img);
    }

    public static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** A rate per cent of an amount, to the paisa. */
    public static double percent(double amount, double rate) {
        return Math.round(amount * rate) / 100.0;
    }

    public static String date() {
        return "/Date(" + System.currentTimeMillis() + ")/";
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The non-empty, non-comment lines of a data file in stubs/data. */
    public static List<String> lines(String name) throws Exception {
        List<String> out = new ArrayList<>();
        InputStream in = ShopServer.class.getResourceAsStream("/stubdata/" + name);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    out.add(line.trim());
                }
            }
        }
        return out;
    }

    public static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("Status", status).put("Message", message);
    }
}
