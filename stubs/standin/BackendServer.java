package standin;

import com.jaldaro.sdk.data.JaldaroConstant;
import com.renvorio.channel.util.RenvorioConstant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the SDK's two back ends, which can't be had here: the account and payment
 * server (JaldaroConstant.DomainTrue, paths api/uc/..., api/user/..., site/...) and the channel's
 * reporting gateway (RenvorioConstant.DomainTrue, paths api/sdk/...). One small HTTP server on
 * 127.0.0.1 serves both, on the paths and with the parameters that the SDK's URL builders
 * (JaldaroURLMarker, RenvorioURLMarker) send.
 *
 * It answers from state it keeps, built from what it is sent (UserCenter: accounts, SMS codes,
 * sessions, sub-accounts, real names, notices; Billing: orders and coupons; Gateway: the
 * channel's reports). Parameters are read from the query and from the body alike; a body is read
 * as multipart/form-data when its Content-Type says so, else as form-urlencoded. Signs are
 * accepted as sent.
 *
 * Tests start it with {@link #start()}, which also points the four domain fields at it, and
 * drive what a person or an outside party would do through its public methods (read an SMS
 * code, mark an order paid, close a channel's top-up...).
 */
public final class BackendServer {

    /** What a handler answers: a status, a content type and a body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply page(String title, String bodyHtml) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                    + bodyHtml + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String path) {
            return new Reply(404, "text/plain; charset=utf-8",
                    ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService threads;
    private final String base;
    final UserCenter users;
    final Billing billing;
    final Gateway gateway;
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        users = new UserCenter(base);
        billing = new Billing(base, users);
        gateway = new Gateway(users);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a fresh server (empty state) on a free port and points the SDK's four domain fields
     * at it.
     */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.http.start();
            System.out.println("[standin] back end listening at " + server.base);
            pointAt(server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash the SDK's paths need. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /**
     * The setting that points the SDK at baseUrl: JaldaroConstant.DomainTrue/DomainTest and
     * RenvorioConstant.DomainTrue/DomainTest, mutable statics read on every request.
     */
    public static void pointAt(String baseUrl) {
        JaldaroConstant.DomainTrue = JaldaroConstant.DomainTest = baseUrl;
        RenvorioConstant.DomainTrue = RenvorioConstant.DomainTest = baseUrl;
    }

    // ---------------------------------------------------------------- for tests: a person's
    // or an outside party's part

    /** Opens an account, as a registration would; an 11-digit 1xxxxxxxxxx name is a phone account with that phone bound. Returns its user id. */
    public synchronized String registerAccount(String account, String password) {
        return users.register(account, password).id;
    }

    /** Records a real name for the account, as a verification would. Returns the age. */
    public synchronized int addRealName(String account, String name, String idCard) {
        return users.addRealName(account, name, idCard);
    }

    /** Whether check-realauth tells the SDK to force real-name verification (default true). */
    public synchronized void setForceRealName(boolean force) {
        users.forceRealName = force;
    }

    /** The last SMS code sent to this phone number, as its owner would read it; null if none. */
    public synchronized String lastSmsCode(String mobile) {
        return users.lastSmsCode(mobile);
    }

    /** The user's account fields (uid, account, mobile, nickname, age, cash, sub_accounts, unread). */
    public synchronized Map<String, String> userInfo(String account) {
        return users.describe(account);
    }

    public synchronized boolean passwordMatches(String account, String password) {
        UserCenter.User u = users.find(account);
        return u != null && u.password.equals(password);
    }

    /** Whether a session id the server issued is still live (false after logout). */
    public synchronized boolean hasSession(String sessionId) {
        return users.sessions.containsKey(sessionId);
    }

    /** Ends every session of the account, as the server does when they time out: its next requests get "400". */
    public synchronized void expireSessions(String account) {
        UserCenter.User u = users.require(account);
        users.sessions.values().removeIf(s -> s.user == u);
    }

    /** Adds a notice to the account's message list. Returns its id. */
    public synchronized String addNotice(String account, String title, String body) {
        return users.addNotice(users.require(account), title, body).id;
    }

    /** The announcement shown on entering the game; null title clears it. */
    public synchronized void setAnnouncement(String title, String htmlContent) {
        users.announceTitle = title;
        users.announceContent = htmlContent;
    }

    /**
     * Publishes a newer app version: force-update then offers it to clients with a lower
     * versionCode, with the URL of a small file this server serves. Returns that URL.
     */
    public synchronized String setNewerVersion(int versionCode, String content) {
        return users.setNewerVersion(versionCode, content);
    }

    /**
     * Gives the account a coupon. type "1": value is yuan off; type "2": value is the 折 rate
     * (e.g. "8" = 80%). minYuan is the least order price it applies to. Returns coupon_user_id.
     */
    public synchronized String addCoupon(String account, String type, String value, int minYuan) {
        return billing.addCoupon(users.require(account), type, value, minYuan).id;
    }

    /** Adds platform currency to the account, in cents (fen). */
    public synchronized void addCash(String account, long cents) {
        users.require(account).cash += cents;
    }

    /** The last order number created, or null. */
    public synchronized String lastOrderId() {
        return billing.lastOrderNo;
    }

    /** Marks an order paid, as the payment provider's notice would. False if there is no such unpaid order. */
    public synchronized boolean markOrderPaid(String orderNo) {
        return billing.settle(orderNo);
    }

    public synchronized boolean isOrderPaid(String orderNo) {
        Billing.Order o = billing.orders.get(orderNo);
        return o != null && o.paid;
    }

    /** Closes the channel's top-up: paysync then answers 3001. */
    public synchronized void closeTopUp(String channelId) {
        gateway.closedChannels.add(channelId);
    }

    public synchronized void openTopUp(String channelId) {
        gateway.closedChannels.remove(channelId);
    }

    /** The decoded parameters of the last request to this path (e.g. "api/sdk/user-clientup"), or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> p = lastRequests.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    /** How many requests this path has had (e.g. a report and its retries). */
    public synchronized int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new LinkedHashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), p);
            readBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), p);
            log(ex.getRequestMethod(), path, p);
            synchronized (this) {
                lastRequests.put(path, p);
                requestCounts.merge(path, 1, Integer::sum);
                reply = route(ex.getRequestMethod(), path, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            reply = new Reply(500, "text/plain; charset=utf-8",
                    ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> p) {
        boolean get = method.equalsIgnoreCase("GET");
        if (path.startsWith("api/sdk/")) return gateway.handle(path, p);
        switch (path) {
            case "api/uc/pay": return billing.baiduOrder(get, p);
            case "api/uc/pay/app": return billing.payApp(p);
            case "api/uc/pay/get-amount": return billing.getAmount(p);
            case "api/uc/dopay/app": return billing.doPay(p);
            case "api/uc/order-query": return billing.orderQuery(p);
            case "api/uc/userspend-list": return billing.spendList(p);
            case "api/uc/welfare-center": return billing.welfarePage(p);
            case "pay/page": case "pay/wechat": case "pay/qrcode": case "pay/alipay": return billing.payPage(path, p);
            default:
                Reply r = users.handle(method, path, p);
                return r != null ? r : Reply.notFound(path);
        }
    }

    private static void log(String method, String path, Map<String, String> p) {
        StringBuilder line = new StringBuilder("[standin] ").append(method).append(' ').append(path).append(" {");
        boolean first = true;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!first) line.append(", ");
            first = false;
            String v = String.valueOf(e.getValue()).replace("\n", "\\n");
            line.append(e.getKey()).append('=').append(v.length() > 48 ? v.substring(0, 45) + "..." : v);
        }
        System.out.println(line.append('}'));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** key=value&... (URL-encoded); a repeated key keeps its first value. */
    private static void readForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Body parameters override query ones. */
    private static void readBody(String type, byte[] body, Map<String, String> into) {
        if (body.length == 0) return;
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/")) {
            readMultipart(type, body, into);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Map<String, String> form = new LinkedHashMap<>();
        readForm(text, form);
        into.putAll(form);
    }

    private static void readMultipart(String type, byte[] body, Map<String, String> into) {
        int at = type.toLowerCase().indexOf("boundary=");
        if (at < 0) return;
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- small shared helpers

    /** A Base64 value as the SDK sends it (Base64.DEFAULT: line breaks, trailing "\n"), decoded; the raw text if it is not Base64. */
    static String unbase64(String s) {
        if (s == null) return null;
        try {
            return new String(Base64.getDecoder().decode(s.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Null, empty or the literal "null" (how the SDK sends a missing value). */
    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
