/*
 * Stand-in for the servers the SDKs talk to, which can't be had here: the publishing SDK's
 * account, order, popup, activation and SMS server, the outer-IP lookup services, the APK update
 * download, a popup picture (popup.png beside this file) and the analytics collector. A small JDK
 * HttpServer on 127.0.0.1 whose replies are computed from the requests. Start it alone with
 * `java -cp ... stubserver.SdkServer [port]`, or let the host (start.sh) start it; the system
 * property sdk.server points the SDKs at it.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Requests go through handle: fixed paths serve the APK bytes (seeded by the port, with Range and
 * HEAD handling), the popup picture, the caller's IP in two lookup formats and analytics records;
 * any other path is read as a URL-encoded form and answered by answer, whose null for an unknown
 * path becomes a 404. State links the calls: app_init issues a preid that login, order and popup
 * calls require, login maps a fresh login_token to a user id derived from the MD5 of
 * cp_login_token, and later calls find the user by that token. Replies are JSON with retCode,
 * optional retMsg and data.
 */
public class SdkServer {
    /** app_init offers an update when the app's version code is lower. */
    public volatile int latestVersionCode = 0;
    /** The "tpns" switch sent in the third-party SDK data. */
    public volatile boolean tpnsOpen = true;
    /** When set, a user must enter one of activeCodes before login completes. */
    public volatile boolean requireActivation = false;
    public final Set<String> activeCodes = ConcurrentHashMap.newKeySet();
    /** Popups by location: each {"img_url", "url"}. */
    public final Map<String, List<Map<String, String>>> popups = new ConcurrentHashMap<>();
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> afsReports = new CopyOnWriteArrayList<>();
    public final List<String> gataRecords = new CopyOnWriteArrayList<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private final Set<String> preids = ConcurrentHashMap.newKeySet();
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    private final Set<String> activatedUsers = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> smsTimes = new ConcurrentHashMap<>();
    private final Map<String, String> userMobiles = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final byte[] apk = new byte[200 * 1024];
    private final Gson gson = new Gson();
    private HttpServer server;

    public static SdkServer start(int port) throws IOException {
        SdkServer s = new SdkServer();
        new Random(port).nextBytes(s.apk);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        }));
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("SDK server stand-in at " + s.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public byte[] apkBytes() {
        return apk;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String caller = ex.getRemoteAddress().getAddress().getHostAddress();
            if (path.equals("/apk/update.apk")) {
                sendApk(ex);
            } else if (path.equals("/popup.png")) {
                // A popup's picture (the start's "server popup LOCATION /popup.png URL").
                byte[] png = readAll(SdkServer.class.getResourceAsStream("popup.png"));
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(png);
                }
            } else if (path.equals("/cityjson")) {
                send(ex, 200, "var returnCitySN = {\"cip\": \"" + caller + "\", \"cid\": \"00\", \"cname\": \"local\"};");
            } else if (path.equals("/json")) {
                send(ex, 200, "{\"ip\":\"" + caller + "\"}");
            } else if (path.equals("/gata/report")) {
                String record = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                gataRecords.add(record);
                System.out.println("gata: " + record);
                send(ex, 200, reply(0, null, null));
            } else {
                Map<String, String> p = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String body = answer(path, p);
                send(ex, body == null ? 404 : 200, body == null ? "not found" : body);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private String answer(String path, Map<String, String> p) {
        String user = tokenUsers.get(String.valueOf(p.get("login_token")));
        switch (path) {
            case "/sdk/app_init": {
                if (empty(p.get("package_id"))) return reply(500001, "package_id is empty", null);
                String preid = md5(p.get("package_id") + p.get("udid") + System.nanoTime()).substring(0, 16);
                preids.add(preid);
                boolean update = latestVersionCode > parseInt(p.get("version_code"));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("preid", preid);
                d.put("is_open_forum", "1");
                d.put("need_update", update ? "1" : "0");
                d.put("update_url", update ? url() + "/apk/update.apk" : "");
                d.put("afs_start", "1");
                d.put("pop_windows", "1");
                d.put("pop_activity", "1");
                d.put("third_party_sdk_data", "[{\"sdk_name\":\"tpns\",\"is_open\":" + (tpnsOpen ? 1 : 0) + "}]");
                return reply(0, null, d);
            }
            case "/sdk/login": {
                if (!preids.contains(String.valueOf(p.get("preid")))) return reply(500011, "preid invalid", null);
                if (empty(p.get("cp_login_token"))) return reply(500023, "token invalid", null);
                String userId = String.valueOf(Long.parseLong(md5(p.get("cp_login_token")).substring(0, 8), 16));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokenUsers.put(token, userId);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("user_id", userId);
                info.put("login_ext", p.get("login_ext") == null ? "" : p.get("login_ext"));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("is_active", requireActivation && !activatedUsers.contains(userId) ? "1" : "0");
                d.put("login_token", token);
                d.put("user_info", info);
                return reply(0, null, d);
            }
            case "/api/check_login":
                return user == null ? reply(500023, "token invalid", null) : reply(0, null, Collections.singletonMap("user_id", user));
            case "/sdk/active":
                if (user == null) return reply(500023, "token invalid", null);
                if (!activeCodes.remove(String.valueOf(p.get("active_code")))) return reply(500036, "资格码无效", null);
                activatedUsers.add(user);
                return reply(0, null, null);
            case "/sdk/order": {
                if (!preids.contains(String.valueOf(p.get("preid")))) return reply(500011, "preid invalid", null);
                if (user == null) return reply(500023, "token invalid", null);
                Map<String, String> order = new LinkedHashMap<>(p);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                order.put("hj_order_id", "HJ" + System.currentTimeMillis() + orders.size());
                order.put("user_id", user);
                order.put("status", "unpaid");
                order.put("time", time);
                orders.add(order);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("hj_order_id", order.get("hj_order_id"));
                d.put("cp_order_id", p.get("game_order_id"));
                d.put("time", time);
                d.put("sign", md5(order.get("hj_order_id") + p.get("game_order_id") + p.get("amount") + time).toLowerCase());
                d.put("extra", p.get("pay_ext"));
                return reply(0, null, d);
            }
            case "/app/sdk/pop_window":
            case "/app/sdk/pop_activity":
                if (!preids.contains(String.valueOf(p.get("preid")))) return reply(500011, "preid invalid", null);
                return reply(0, null, popups.getOrDefault(String.valueOf(p.get("location")), new ArrayList<>()));
            case "/sdk/afs_start": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("time", System.currentTimeMillis() / 1000);
                d.put("need_report", user == null ? 0 : 1);
                return reply(0, null, d);
            }
            case "/sdk/active_report":
                afsReports.add(p);
                return reply(user == null ? 500023 : 0, null, null);
            case "/app/sdk/sms_list": {
                List<Map<String, String>> codes = new ArrayList<>();
                for (String[] c : new String[][]{{"86", "中国大陆"}, {"852", "中国香港"}, {"853", "中国澳门"}, {"886", "中国台湾"}, {"1", "美国"}}) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("code", c[0]);
                    m.put("name", c[1]);
                    codes.add(m);
                }
                return reply(0, null, codes);
            }
            case "/app/sdk/send_token": {
                String mobile = String.valueOf(p.get("mobile"));
                if (user == null) return reply(500023, "token invalid", null);
                if (!mobile.matches("\\d{6,}")) return reply(500029, "手机号无效", null);
                Long last = smsTimes.get(mobile);
                if (last != null && System.currentTimeMillis() - last < 60000) return reply(500030, "短信发送次数过多", null);
                if (userMobiles.containsKey(user)) return reply(500037, "账号已绑定", null);
                if (userMobiles.containsValue(mobile)) return reply(500038, "手机已绑定", null);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                smsTimes.put(mobile, System.currentTimeMillis());
                System.out.println("sms to " + mobile + ": " + code);
                return reply(0, null, null);
            }
            case "/app/sdk/bind_mobile": {
                String mobile = String.valueOf(p.get("mobile"));
                if (user == null) return reply(500023, "token invalid", null);
                if (!mobile.matches("\\d{6,}")) return reply(500029, "手机号无效", null);
                if (userMobiles.containsKey(user)) return reply(500037, "账号已绑定", null);
                if (userMobiles.containsValue(mobile)) return reply(500038, "手机已绑定", null);
                if (!String.valueOf(p.get("bind_token")).equals(smsCodes.get(mobile))) return reply(500033, "验证码无效", null);
                userMobiles.put(user, mobile);
                smsCodes.remove(mobile);
                return reply(0, null, null);
            }
            default:
                return null;
        }
    }

    private void sendApk(HttpExchange ex) throws IOException {
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : apk.length - from);
        if (head) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(apk.length));
        }
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(apk, from, apk.length - from);
        }
    }

    private String reply(int retCode, String retMsg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", retCode);
        if (retMsg != null) m.put("retMsg", retMsg);
        if (data != null) m.put("data", data);
        return gson.toJson(m);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
