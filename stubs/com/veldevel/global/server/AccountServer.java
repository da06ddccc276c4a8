/*
 * Stand-in for the game's account server (configure.json "api_url", which can't be had here): a plain
 * in-memory HTTP server on 127.0.0.1 that answers every com.sdk.game.network.Api endpoint under any
 * version prefix (it matches on the path suffix), always HTTP 200 with JSON {"code", "msg", "body"},
 * code 0 = success. GET /.../pages/... answers a tiny HTML page for the SDK's web views.
 * Run alone: java -cp gson.jar:. com.veldevel.global.server.AccountServer [port, default 18080].
 *
 * Request fields (POST: JSON body; GET: ?k=v&; both are merged, the body wins). The device is the
 * "deviceId" field, else the "device-uid" header. appId, where sent, must be a known app (10001, 10011).
 *   /init                    appId
 *   /user/reg                appId account password deviceId [aid firebaseToken]
 *   /user/login              appId account password deviceId [aid firebaseToken]
 *   /user/verify             appId token deviceId
 *   /user/guest              appId deviceId
 *   /user/google_auth        appId token account(e-mail, the Google id; else token) deviceId
 *   /user/facebook_auth      appId token userId deviceId
 *   /user/apple_auth         appId token (JWT "sub", else the token, is the Apple id) deviceId
 *   /user/naver_auth         appId accessToken deviceId
 *   /user/binding/common     appId bindingToken account password deviceId
 *   /user/binding/{google,facebook,apple}  bindingToken + the fields of the matching *_auth
 *   /user/usual_accounts     appId deviceId
 *   /user/location           (headers only: language)
 *   /user/active             token
 *   /report                  token data{type dataType roleId roleName roleLevel serverId serverName}
 *   /push/bind/firebase      token firebaseToken
 *   /order/place             token productId tradeSN extra roleId roleName serverId serverName region
 *   /order/google_pay        token productId orderSN purchaseToken
 *   /order/samsung_pay       token productId orderSN purchaseId
 *   /order/onestore_pay      token productId orderSN purchaseToken paymentSN
 * Response bodies: built by the handler of each endpoint (dispatch, then init, register, ...), with
 * userBody and orderBody for the shared shapes.
 */
package com.veldevel.global.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountServer {
    /**
     * Error codes go in the reply's "code" field; the HTTP status is always 200, so a client tells
     * failure only by a nonzero code.
     */
    public static final int ERR_PARAM = 1001;
    public static final int ERR_APP = 1002;
    public static final int ERR_ACCOUNT_EXISTS = 2001;
    public static final int ERR_NO_ACCOUNT = 2002;
    public static final int ERR_PASSWORD = 2003;
    public static final int ERR_FORMAT = 2004;
    public static final int ERR_TOKEN = 2005;
    public static final int ERR_TOKEN_EXPIRED = 2006;
    public static final int ERR_BOUND = 2007;
    public static final int ERR_PLATFORM_TAKEN = 2008;
    public static final int ERR_PRODUCT = 3001;
    public static final int ERR_ORDER = 3002;
    public static final int ERR_ORDER_OWNER = 3003;
    public static final int ERR_PURCHASE = 3004;
    public static final int ERR_PAID = 3005;
    /**
     * Sent as a "code" value like the others, never as the HTTP status.
     */
    public static final int ERR_API = 404;
    public static final int ERR_SERVER = 500;

    /**
     * Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. The 30L keeps the
     * product in long arithmetic, because it is larger than Integer.MAX_VALUE.
     */
    static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    /**
     * Checked by app() after the appId is parsed as a number, so "10001" and "10001.0" both pass.
     */
    static final Set<Integer> APPS = Set.of(10001, 10011);
    /** The app's product list: product id -> price in USD. */
    static final Map<String, Double> PRODUCTS = new LinkedHashMap<>();
    static {
        // Insertion order is kept; placeOrder copies the price of the chosen id into Order.amount,
        // and any id not listed here fails with ERR_PRODUCT.
        PRODUCTS.put("gem_60", 0.99);
        PRODUCTS.put("gem_300", 4.99);
        PRODUCTS.put("gem_980", 14.99);
        PRODUCTS.put("gem_1980", 29.99);
        PRODUCTS.put("gem_6480", 99.99);
        PRODUCTS.put("month_card", 4.99);
    }
    /** Account types as the history list shows them (AccountActivity.getAccountType). */
    static final Map<String, Integer> PLATFORM_TYPES = Map.of("facebook", 2, "apple", 3, "google", 4, "naver", 5);
    /**
     * Values stored in User.type and sent as "account_type"; platform users take theirs from
     * PLATFORM_TYPES.
     */
    static final int TYPE_ACCOUNT = 1;
    static final int TYPE_GUEST = 9;

    /**
     * handle matches a request path against these by suffix, so any version prefix works, e.g.
     * "/v3/user/login" resolves to "/user/login"; dispatch needs a case for every entry.
     */
    private static final String[] APIS = {"/init", "/report", "/user/verify", "/user/login",
            "/user/facebook_auth", "/user/apple_auth", "/user/google_auth", "/user/naver_auth", "/user/reg",
            "/user/location", "/user/active", "/user/guest", "/user/usual_accounts", "/user/binding/common",
            "/user/binding/google", "/user/binding/facebook", "/user/binding/apple", "/push/bind/firebase",
            "/order/place", "/order/google_pay", "/order/samsung_pay", "/order/onestore_pay"};

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * All of the maps below are guarded by this object's monitor: handle touches them inside
     * synchronized (this), and the read methods for tests are synchronized.
     */
    private final Map<Long, User> mUsers = new HashMap<>();
    /**
     * Account name to user id for every user, guests and platform users included, which is what
     * keeps names unique in rename.
     */
    private final Map<String, Long> mAccounts = new HashMap<>();
    private final Map<String, Long> mPlatformIds = new HashMap<>();
    /**
     * Device to the guest user made on it; guest() replaces the entry once that user is no longer
     * a guest.
     */
    private final Map<String, Long> mDeviceGuests = new HashMap<>();
    /**
     * Device to the users seen on it, most recent first; touchDevice keeps each id at most once.
     */
    private final Map<String, LinkedList<Long>> mDeviceUsers = new HashMap<>();
    /**
     * Every issued token stays here; a login adds a new session without removing older ones.
     */
    private final Map<String, Session> mSessions = new HashMap<>();
    /**
     * Linked so orders() lists them in placement order.
     */
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    /**
     * Entries are "store:purchase", so the same purchase string may be used once per store.
     */
    private final Set<String> mUsedPurchases = new HashSet<>();
    private final List<Map<String, Object>> mReports = new ArrayList<>();
    /**
     * Keyed by the matched API or, for an unknown path, the raw path.
     */
    private final Map<String, Map<String, Object>> mLastRequests = new HashMap<>();
    /**
     * User ids start at 100001 and only grow, so "guest_" + id names never repeat.
     */
    private long mNextUserId = 100001;
    /**
     * One counter shared by all users, so the order numbers within one user's serials can skip.
     */
    private long mNextOrder = 1;

    static class User {
        long id;
        String account;
        String password;
        boolean guest;
        int type;
        /**
         * Milliseconds; userBody reports it in seconds and derives retain_day from it.
         */
        long created = System.currentTimeMillis();
        String firebaseToken = "";
        /**
         * Platform name to the platform's user id; it mirrors the entries of mPlatformIds that
         * point to this user.
         */
        final Map<String, String> platforms = new HashMap<>();
        /**
         * Keyed "serverId/roleId"; report moves a key to the end when it reports it again, so the
         * order is by last report.
         */
        final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    }

    static class Session {
        long userId;
        long expires;
    }

    static class Order {
        String sn;
        long userId;
        String productId;
        double amount;
        String currency;
        /**
         * The raw request fields of /order/place, returned by orders() for tests to inspect.
         */
        Map<String, Object> request;
        boolean paid;
        String store = "";
        String purchase = "";
    }

    /**
     * Thrown anywhere below a handler; handle turns it into a reply whose code and msg are this
     * code and message.
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: merged query + body fields, headers, caller address. */
    static class Req {
        JsonObject params = new JsonObject();
        HttpExchange exchange;

        /**
         * A missing or JSON-null field gives "", and an object or array gives its JSON text, so
         * callers test only isEmpty().
         */
        String str(String name) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /**
         * An empty string counts as missing, so "" fails the same way an absent field does.
         */
        String need(String name) {
            String v = str(name);
            if (v.isEmpty()) throw new Fail(ERR_PARAM, name + " is missing");
            return v;
        }

        /**
         * Needs exchange; report's inner Req for "data" has none and uses only str.
         */
        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /**
         * The body or query field wins over the header; an empty result means no device, which
         * guest and usualAccounts reject.
         */
        String device() {
            String d = str("deviceId");
            return d.isEmpty() ? header("device-uid") : d;
        }
    }

    private AccountServer(int port) throws IOException {
        // Bound to loopback only; a backlog of 0 leaves the queue length to the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon threads, so open connections do not keep the JVM alive after stop or after a test
        // ends.
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        // One context at "/" receives every path; handle does the routing itself.
        mServer.createContext("/", this::handle);
    }

    /**
     * Port 0 asks the system for a free port; getPort then gives the one actually bound.
     */
    public static AccountServer start(int port) {
        try {
            AccountServer s = new AccountServer(port);
            s.mServer.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        // Stops at once, with no wait for exchanges still in progress, then interrupts the worker
        // threads.
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        AccountServer s = start(port);
        System.out.println("AccountServer on http://127.0.0.1:" + s.getPort());
        // The latch is never counted down, so main blocks forever; it has to, because the worker
        // threads are daemons and would not keep the process up.
        new CountDownLatch(1).await();
    }

    // ---------------- read methods for tests ----------------

    /** Every /report the server accepted, oldest first (user_id, account, type, data_type, role and server fields, data). */
    public synchronized List<Map<String, Object>> reports() {
        // A new list, though the maps in it are the stored ones.
        return new ArrayList<>(mReports);
    }

    /** The fields of the last request to the endpoint whose path ends with {@code path} (e.g. "/user/login"), or null. */
    public synchronized Map<String, Object> lastRequest(String path) {
        // Matches when the given path ends with a recorded key, so both "/user/login" and
        // "/v1/user/login" find the entry stored under "/user/login".
        for (Map.Entry<String, Map<String, Object>> e : mLastRequests.entrySet()) {
            if (path.endsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    /** Every placed order, oldest first: order_sn, user_id, product_id, amount, currency, paid, store, purchase, request. */
    public synchronized List<Map<String, Object>> orders() {
        // Starts from the same shape a client receives and adds the fields only tests see.
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : mOrders.values()) {
            Map<String, Object> m = orderBody(o);
            m.put("user_id", o.userId);
            m.put("paid", o.paid);
            m.put("store", o.store);
            m.put("purchase", o.purchase);
            m.put("request", o.request);
            list.add(m);
        }
        return list;
    }

    // ---------------- HTTP ----------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Any path holding "/pages/" gets an HTML page titled with its last segment; e.g.
            // "/pages/10001/terms" shows "terms". These are the URLs that init hands out.
            if (path.contains("/pages/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>" + path + "</p></body></html>");
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                // Parsing happens outside the lock; a malformed body throws Fail here and still
                // gets a JSON reply.
                Req req = parse(ex);
                String api = null;
                for (String a : APIS) {
                    // The loop keeps the last match found.
                    if (path.endsWith(a)) api = a;
                }
                synchronized (this) {
                    // Recorded before the unknown-API check, so tests can also see calls that
                    // failed.
                    mLastRequests.put(api == null ? path : api, toJavaMap(req.params));
                    if (api == null) throw new Fail(ERR_API, "unknown api " + path);
                    Object body = dispatch(api, req);
                    reply.put("code", 0);
                    reply.put("msg", "success");
                    reply.put("body", body);
                }
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                reply.put("code", ERR_SERVER);
                reply.put("msg", "server error: " + e);
            }
            send(ex, "application/json; charset=utf-8", mGson.toJson(reply));
        } finally {
            // Closing in finally ends the exchange even when sending the reply throws.
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is the UTF-8 byte count, not the character count; e.g. "é" is one character
        // but two bytes.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.exchange = ex;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // Query keys and values are split on the raw text and decoded one by one, so an
            // encoded "&" or "=" inside a value stays part of it; a pair with no "=" gets "".
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                req.params.addProperty(decode(k), decode(v));
            }
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            JsonElement body;
            try {
                // An empty or blank body is skipped above, so a GET without a body is fine.
                body = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new Fail(ERR_PARAM, "body is not JSON");
            }
            if (!body.isJsonObject()) throw new Fail(ERR_PARAM, "body must be a JSON object");
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                // Body fields are added after the query ones, and JsonObject.add replaces an
                // existing key, so the body wins.
                req.params.add(e.getKey(), e.getValue());
            }
        }
        return req;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns "+" into a space; a malformed escape such as "%zz" throws, and
            // the text is then kept as sent.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Object dispatch(String api, Req r) {
        switch (api) {
            case "/init": return init(r);
            case "/user/reg": return register(r);
            case "/user/login": return login(r);
            case "/user/verify": return verify(r);
            case "/user/guest": return guest(r);
            case "/user/google_auth": return auth("google", r);
            case "/user/facebook_auth": return auth("facebook", r);
            case "/user/apple_auth": return auth("apple", r);
            case "/user/naver_auth": return auth("naver", r);
            case "/user/binding/common": return bindCommon(r);
            case "/user/binding/google": return bindPlatform("google", r);
            case "/user/binding/facebook": return bindPlatform("facebook", r);
            case "/user/binding/apple": return bindPlatform("apple", r);
            case "/user/usual_accounts": return usualAccounts(r);
            case "/user/location": return location(r);
            case "/user/active": return active(r);
            case "/report": return report(r);
            case "/push/bind/firebase": return bindFirebase(r);
            case "/order/place": return placeOrder(r);
            case "/order/google_pay": return verifyPay("google", r.str("purchaseToken"), r);
            case "/order/samsung_pay": return verifyPay("samsung", r.str("purchaseId"), r);
            case "/order/onestore_pay":
                // paymentSN is only required to be present; it is kept in no order.
                r.need("paymentSN");
                return verifyPay("onestore", r.str("purchaseToken"), r);
            default: throw new Fail(ERR_API, "unknown api " + api);
        }
    }

    // ---------------- endpoints ----------------

    private Object init(Req r) {
        // The only endpoint where appId is mandatory; the others check it just when sent.
        int app = app(r, true);
        String base = "http://127.0.0.1:" + getPort() + "/pages/" + app + "/";
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("ico", 1);
        b.put("cs", 1);
        b.put("cs_s", base + "customer");
        b.put("rec", 1);
        b.put("rec_s", base + "recharge");
        b.put("terms_url", base + "terms");
        b.put("privacy_url", base + "privacy");
        b.put("facebook_like_url", base + "facebook_like");
        b.put("share_url", base + "share");
        b.put("apple_login", 1);
        b.put("google_login", 1);
        b.put("facebook_login", 1);
        b.put("naver_login", 1);
        b.put("guest_login", 1);
        b.put("facebook_available", 1);
        b.put("m_i", 0);
        b.put("w_i", 0);
        b.put("l_i", 0);
        b.put("t_l", 0);
        b.put("m_url", base + "m");
        b.put("apple_client_id", "");
        b.put("apple_redirect_uri", "");
        b.put("apple_login_prefix", "apple_");
        Map<String, String> events = new LinkedHashMap<>();
        // Keys "1" to "3", each with its own event page.
        for (int i = 1; i <= 3; i++) events.put(String.valueOf(i), base + "event/" + i);
        b.put("events", events);
        return b;
    }

    private Object register(Req r) {
        app(r, false);
        String account = r.str("account");
        String password = r.str("password");
        // Empty fields fail here with ERR_FORMAT rather than ERR_PARAM, unlike login.
        checkFormat(account, password);
        if (mAccounts.containsKey(account)) throw new Fail(ERR_ACCOUNT_EXISTS, "account " + account + " already exists");
        User u = newUser(account, false, TYPE_ACCOUNT);
        u.password = password;
        return loggedIn(u, r, true);
    }

    private Object login(Req r) {
        app(r, false);
        String account = r.need("account");
        String password = r.need("password");
        Long id = mAccounts.get(account);
        if (id == null) throw new Fail(ERR_NO_ACCOUNT, "account " + account + " does not exist");
        User u = mUsers.get(id);
        // Guests and platform users have no password, so they cannot use this endpoint even though
        // their names are in mAccounts.
        if (u.password == null) throw new Fail(ERR_PASSWORD, "account " + account + " has no password; log in the way it was made");
        if (!u.password.equals(password)) throw new Fail(ERR_PASSWORD, "wrong password");
        return loggedIn(u, r, false);
    }

    private Object verify(Req r) {
        app(r, false);
        String token = r.need("token");
        User u = user(token);
        touchDevice(u, r);
        // Answers with the same token and is_register 0; the session's expiry is left as it was.
        return userBody(u, token, false);
    }

    private Object guest(Req r) {
        app(r, false);
        String device = r.device();
        if (device.isEmpty()) throw new Fail(ERR_PARAM, "deviceId is missing");
        Long id = mDeviceGuests.get(device);
        User u = id == null ? null : mUsers.get(id);
        // A guest that has since been bound is no longer reused: a new guest is made and the
        // device entry moves to it.
        boolean created = u == null || !u.guest;
        if (created) {
            u = newUser(null, true, TYPE_GUEST);
            mDeviceGuests.put(device, u.id);
        }
        return loggedIn(u, r, created);
    }

    private Object auth(String platform, Req r) {
        app(r, false);
        String id = platformId(platform, r);
        Long uid = mPlatformIds.get(platform + ":" + id);
        User u = uid == null ? null : mUsers.get(uid);
        boolean created = u == null;
        if (created) {
            // The user type comes from PLATFORM_TYPES; every platform that reaches here has an
            // entry there.
            u = newUser(platformAccount(platform, id, r), false, PLATFORM_TYPES.get(platform));
            u.platforms.put(platform, id);
            mPlatformIds.put(platform + ":" + id, u.id);
        }
        return loggedIn(u, r, created);
    }

    private Object bindCommon(Req r) {
        app(r, false);
        String token = r.need("bindingToken");
        User u = user(token);
        String account = r.str("account");
        String password = r.str("password");
        // Checks run in order: token, then format, then guest status, then name taken; the first
        // failure decides the code.
        checkFormat(account, password);
        if (!u.guest) throw new Fail(ERR_BOUND, "account " + u.account + " is not a guest and is bound already");
        if (mAccounts.containsKey(account)) throw new Fail(ERR_ACCOUNT_EXISTS, "account " + account + " already exists");
        // Frees the old "guest_<id>" name and takes the new one.
        rename(u, account);
        u.password = password;
        u.guest = false;
        u.type = TYPE_ACCOUNT;
        touchDevice(u, r);
        return userBody(u, token, false);
    }

    private Object bindPlatform(String platform, Req r) {
        app(r, false);
        String token = r.need("bindingToken");
        User u = user(token);
        String id = platformId(platform, r);
        // A second binding for the same platform is refused before the taken check, so this case
        // gives ERR_BOUND even when the id is taken elsewhere.
        if (u.platforms.containsKey(platform)) throw new Fail(ERR_BOUND, "account " + u.account + " has a " + platform + " account bound already");
        Long other = mPlatformIds.get(platform + ":" + id);
        if (other != null) throw new Fail(ERR_PLATFORM_TAKEN, "this " + platform + " account is bound to another account");
        u.platforms.put(platform, id);
        mPlatformIds.put(platform + ":" + id, u.id);
        // A non-guest keeps its name and type and only gains the binding; a guest becomes a
        // platform user named as auth would name it.
        if (u.guest) {
            u.guest = false;
            u.type = PLATFORM_TYPES.get(platform);
            rename(u, platformAccount(platform, id, r));
        }
        touchDevice(u, r);
        return userBody(u, token, false);
    }

    private Object usualAccounts(Req r) {
        app(r, false);
        String device = r.device();
        if (device.isEmpty()) throw new Fail(ERR_PARAM, "deviceId is missing");
        List<Map<String, Object>> list = new ArrayList<>();
        // Most recent first, as touchDevice keeps the list; an unknown device gives an empty list.
        for (Long id : mDeviceUsers.getOrDefault(device, new LinkedList<>())) {
            User u = mUsers.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("account", u.account);
            m.put("account_type", u.type);
            List<Map<String, Object>> roles = new ArrayList<>();
            for (Map<String, String> role : u.roles.values()) {
                Map<String, Object> rm = new LinkedHashMap<>();
                rm.put("role_id", role.get("role_id"));
                rm.put("role_name", role.get("role_name"));
                rm.put("role_level", number(role.get("role_level")));
                rm.put("server_id", role.get("server_id"));
                rm.put("server_name", role.get("server_name"));
                roles.add(rm);
            }
            m.put("roles", roles);
            list.add(m);
        }
        return list;
    }

    private Object location(Req r) {
        String language = r.header("language");
        // For a header of "ko-KR" this gives country and region "KR" and language "ko". "en" gives
        // an empty country, and a missing header gives all three empty.
        String[] parts = language.split("[-_]");
        String country = parts.length > 1 ? parts[1].toUpperCase() : "";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
        m.put("country", country);
        m.put("region", country);
        m.put("language", parts[0]);
        return m;
    }

    private Object active(Req r) {
        Session s = mSessions.get(r.need("token"));
        if (s == null) throw new Fail(ERR_TOKEN, "token is not valid");
        // Unlike user(), an expired token is not an error here: the body is 0 instead of 1.
        return s.expires > System.currentTimeMillis() ? 1 : 0;
    }

    private Object report(Req r) {
        User u = user(r.need("token"));
        JsonElement e = r.params.get("data");
        if (e == null || !e.isJsonObject()) throw new Fail(ERR_PARAM, "data is missing");
        Req d = new Req();
        d.params = e.getAsJsonObject();
        String type = d.str("type");
        if (type.isEmpty()) throw new Fail(ERR_PARAM, "data.type is missing");
        Map<String, String> role = new LinkedHashMap<>();
        // Each role field accepts camelCase first, then snake_case.
        role.put("role_id", either(d, "roleId", "role_id"));
        role.put("role_name", either(d, "roleName", "role_name"));
        role.put("role_level", either(d, "roleLevel", "role_level"));
        role.put("server_id", either(d, "serverId", "server_id"));
        role.put("server_name", either(d, "serverName", "server_name"));
        // Only a report with a role id updates the user's roles; one without is still recorded
        // below.
        if (!role.get("role_id").isEmpty()) {
            String key = role.get("server_id") + "/" + role.get("role_id");
            // Removing first moves the key to the end of the linked map; put alone would keep its
            // old place.
            u.roles.remove(key);
            u.roles.put(key, role);
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("user_id", u.id);
        rec.put("account", u.account);
        rec.put("type", type);
        rec.put("data_type", either(d, "dataType", "data_type"));
        rec.putAll(role);
        rec.put("data", toJavaMap(d.params));
        mReports.add(rec);
        // The body is just the reported type string.
        return type;
    }

    private Object bindFirebase(Req r) {
        User u = user(r.need("token"));
        u.firebaseToken = r.need("firebaseToken");
        return "ok";
    }

    private Object placeOrder(Req r) {
        User u = user(r.need("token"));
        String product = r.need("productId");
        Double price = PRODUCTS.get(product);
        if (price == null) throw new Fail(ERR_PRODUCT, "unknown product " + product);
        // These three are required but used nowhere else; they are kept only in the order's
        // request copy.
        r.need("roleId");
        r.need("serverId");
        r.need("region");
        Order o = new Order();
        // User id followed by the global counter padded to six digits; e.g. user 100001 with
        // counter 3 gives "SN100001000003". Past 999999 the number just gets longer.
        o.sn = String.format("SN%d%06d", u.id, mNextOrder++);
        o.userId = u.id;
        o.productId = product;
        o.amount = price;
        o.currency = "USD";
        o.request = toJavaMap(r.params);
        mOrders.put(o.sn, o);
        return orderBody(o);
    }

    private Object verifyPay(String store, String purchase, Req r) {
        User u = user(r.need("token"));
        String sn = r.need("orderSN");
        Order o = mOrders.get(sn);
        if (o == null) throw new Fail(ERR_ORDER, "order " + sn + " does not exist");
        if (o.userId != u.id) throw new Fail(ERR_ORDER_OWNER, "order " + sn + " belongs to another account");
        // productId is optional here; when sent, it must be the ordered product.
        String product = r.str("productId");
        if (!product.isEmpty() && !product.equals(o.productId)) throw new Fail(ERR_PRODUCT, "product " + product + " does not match order " + sn);
        if (purchase.isEmpty()) throw new Fail(ERR_PURCHASE, "purchase token is missing");
        // Checks run in order: order exists, then owner, then product, then purchase present, then
        // purchase reused, then paid. So a resent purchase on a paid order fails with
        // ERR_PURCHASE, not ERR_PAID.
        if (mUsedPurchases.contains(store + ":" + purchase)) throw new Fail(ERR_PURCHASE, "purchase token was used already");
        if (o.paid) throw new Fail(ERR_PAID, "order " + sn + " is paid already");
        // The purchase is marked used only once every check has passed, so a failed attempt does
        // not use it up.
        mUsedPurchases.add(store + ":" + purchase);
        o.paid = true;
        o.store = store;
        o.purchase = purchase;
        Map<String, Object> b = orderBody(o);
        b.put("sev", 0.0);
        b.put("sev_currency", "");
        return b;
    }

    // ---------------- helpers ----------------

    /** Checks appId when sent (or always, when required). */
    private int app(Req r, boolean required) {
        String v = r.str("appId");
        // The snake_case name is read only when appId is empty.
        if (v.isEmpty()) v = r.str("app_id");
        if (v.isEmpty()) {
            if (required) throw new Fail(ERR_APP, "appId is missing");
            return 0;
        }
        int app;
        try {
            // Parsed through double and cast, so "10001.0" becomes 10001; a fraction is truncated,
            // e.g. "10001.7" also becomes 10001.
            app = (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(ERR_APP, "unknown app " + v);
        }
        if (!APPS.contains(app)) throw new Fail(ERR_APP, "unknown app " + v);
        return app;
    }

    /** The SDK's own input rule (NormalLogin/BindXm): account non-empty, password 6 to 20 characters. */
    private static void checkFormat(String account, String password) {
        if (account.isEmpty()) throw new Fail(ERR_FORMAT, "account is empty");
        // The length counts UTF-16 chars, so 6 and 20 are accepted and 5 or 21 fail.
        if (password.length() < 6 || password.length() > 20) throw new Fail(ERR_FORMAT, "password must be 6 to 20 characters");
    }

    private User user(String token) {
        Session s = mSessions.get(token);
        if (s == null) throw new Fail(ERR_TOKEN, "token is not valid");
        // An expiry equal to the current time already counts as expired.
        if (s.expires <= System.currentTimeMillis()) throw new Fail(ERR_TOKEN_EXPIRED, "token has expired; log in again");
        return mUsers.get(s.userId);
    }

    private User newUser(String account, boolean guest, int type) {
        User u = new User();
        u.id = mNextUserId++;
        u.guest = guest;
        u.type = type;
        mUsers.put(u.id, u);
        // A guest's name is "guest_" + id, e.g. "guest_100001"; rename still makes any name
        // unique.
        rename(u, account == null ? "guest_" + u.id : account);
        return u;
    }

    /** Gives the user an account name, unique on the server (a taken name gets the user id appended). */
    private void rename(User u, String account) {
        // A name owned by another user gets "_" + id appended, e.g. "fb_123" for user 100005
        // becomes "fb_123_100005"; reusing the user's own name keeps it.
        if (mAccounts.containsKey(account) && mAccounts.get(account) != u.id) account = account + "_" + u.id;
        if (u.account != null) mAccounts.remove(u.account);
        u.account = account;
        mAccounts.put(account, u.id);
    }

    private String platformId(String platform, Req r) {
        // Evaluated before the switch, so every platform needs its token, even facebook, whose id
        // comes from userId.
        String token = r.need("naver".equals(platform) ? "accessToken" : "token");
        switch (platform) {
            case "facebook":
                return r.need("userId");
            case "google":
                return r.str("account").isEmpty() ? token : r.str("account");
            case "apple":
                String[] jwt = token.split("\\.");
                if (jwt.length == 3) {
                    try {
                        // Decodes the middle JWT segment as base64url JSON; any decode or parse
                        // error falls through to using the whole token as the id.
                        JsonElement p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
                        if (p.isJsonObject() && p.getAsJsonObject().has("sub")) return p.getAsJsonObject().get("sub").getAsString();
                    } catch (RuntimeException ignored) {
                    }
                }
                return token;
            default:
                return token;
        }
    }

    private static String platformAccount(String platform, String id, Req r) {
        if ("google".equals(platform) && !r.str("account").isEmpty()) return r.str("account");
        // Ids longer than 12 characters are cut; e.g. facebook id "1234567890123456" gives
        // "fb_123456789012". rename then deals with clashes.
        String shortId = id.length() > 12 ? id.substring(0, 12) : id;
        return ("facebook".equals(platform) ? "fb" : platform) + "_" + shortId;
    }

    /** Issues a token, records the device login and firebase token, answers the user. */
    private Object loggedIn(User u, Req r, boolean created) {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        StringBuilder token = new StringBuilder();
        // Sixteen random bytes as two hex digits each give a 32-character token.
        for (byte x : b) token.append(String.format("%02x", x));
        Session s = new Session();
        s.userId = u.id;
        s.expires = System.currentTimeMillis() + TOKEN_TTL_MS;
        mSessions.put(token.toString(), s);
        // Every login also refreshes the device history and, if one is sent, the firebase token.
        touchDevice(u, r);
        return userBody(u, token.toString(), created);
    }

    private void touchDevice(User u, Req r) {
        String fb = r.str("firebaseToken");
        // An empty firebaseToken leaves the stored one in place.
        if (!fb.isEmpty()) u.firebaseToken = fb;
        String device = r.device();
        if (device.isEmpty()) return;
        LinkedList<Long> list = mDeviceUsers.computeIfAbsent(device, k -> new LinkedList<>());
        // u.id boxes to a Long, so this is remove(Object): it drops the earlier entry by value
        // before the id goes to the front.
        list.remove(u.id);
        list.addFirst(u.id);
    }

    private static Map<String, Object> userBody(User u, String token, boolean created) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("account", u.account);
        m.put("display_name", u.guest ? "Guest " + u.id : u.account);
        m.put("token", token);
        m.put("guest", u.guest ? 1 : 0);
        m.put("account_type", u.type);
        // Seconds since the epoch; retain_day counts whole days, so a user made 47 hours ago gives
        // 1.
        m.put("created", u.created / 1000);
        m.put("is_register", created ? 1 : 0);
        m.put("retain_day", (int) ((System.currentTimeMillis() - u.created) / (24L * 3600 * 1000)));
        return m;
    }

    private static Map<String, Object> orderBody(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_sn", o.sn);
        m.put("product_id", o.productId);
        m.put("amount", o.amount);
        m.put("currency", o.currency);
        return m;
    }

    private static String either(Req d, String a, String b) {
        String v = d.str(a);
        return v.isEmpty() ? d.str(b) : v;
    }

    private static Object number(String s) {
        // Up to 18 digits always fits in a long, so parseLong cannot overflow; e.g. "45" gives
        // 45L, and "lv45" stays a string.
        return s.matches("-?\\d{1,18}") ? (Object) Long.parseLong(s) : s;
    }

    private static Map<String, Object> toJavaMap(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), toJava(e.getValue()));
        return m;
    }

    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return toJavaMap(e.getAsJsonObject());
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toJava(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        // Whole numbers within int range become Integer, e.g. 10001. Larger whole numbers below
        // 9e15, where a double is still exact, become Long, e.g. 3e10. Anything else stays Double,
        // e.g. 1.5.
        if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) return (int) d;
        if (d == Math.rint(d) && Math.abs(d) < 9e15) return (long) d;
        return d;
    }
}
