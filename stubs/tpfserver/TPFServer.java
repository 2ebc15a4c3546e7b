package tpfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TPF server (a sign-in and billing service that can't be had here): the login,
 * pay, pay proxy and data hosts, all on one base URL, on the JDK's HTTP server. It answers only
 * what the SDK sends, with no fixed account and no canned answer.
 *
 * Start it from a test with {@code TPFServer.start(0)} (a free port) and point the TPFUrl.Host
 * fields at {@link #baseUrl()}; a person starts it with
 * {@code java -cp <classes>:<org.json> tpfserver.TPFServer 8080}.
 *
 * Paths (a host's base path in front of them is allowed):
 * - /auth/channelAuth: body {app_id, channel_id, ad_id, log_id, login_data} where login_data holds
 *   SdkLoginDetail {token, ssoid}. Without both: {"code":1,"msg":"invalid login data"}. Otherwise
 *   {"code":0,"msg":"success","data":{user_id (derived from app, channel and ssoid), token (new on
 *   each login), channel_uid (the ssoid), register_adid (the ad id of the first login)}}.
 * - /channel/identityS: body {user_id, token, callType, extra {"age":N}}; an unknown user or token
 *   gives {"code":405,"msg":"token invalid"}, else {"code":0,"msg":"success","data":{age,
 *   realname (age known), adult (age 18 or more), callType}}.
 * - /pre_buy_request: creates an unpaid order for a known account; answers {retcode, msg, order_id,
 *   extra} where extra (JSON text) holds Amount, ProductName and NotifyUrl for the channel pay.
 *   retcode 405 for an unknown account, 14 without a sign; minors (user_info {"value": age},
 *   amounts in cents): under 8 -> 8, under 16 more than 5000 -> 9, under 18 more than 10000 -> 10,
 *   under 16 month total over 20000 -> 11, under 18 month total over 40000 -> 12.
 * - /query_all_orders: {retcode, msg, orders: [paid orders of the account, ok_at set once
 *   delivered]}.
 * - /confirm_order and /query_order_list (single pay): {retcode, msg, data} as below.
 * - /jsonMsgCheckToken (headers X-Tpf-User-Id and X-Tpf-Token must match a login, else code 405):
 *   {"code":0,"msg":"success","msgContent":"{retcode, msg, data}"}; msgId queryOrderAndDelivery
 *   delivers a paid order (retcode 0, or 3 when it was delivered before, 7 when a test marked it
 *   replenished) and answers 2 while unpaid, 1 for an unknown order; queryOrderList lists the
 *   user's paid, undelivered orders. An order in data: order_id, item_id, item_name, order_money,
 *   cp_param, buy_result.
 * - /bigdata/record/gameEvent and /bigdata/record/batchGameEvent: kept, {"code":0,"msg":"success"}.
 *
 * Every request body is kept and can be read back with {@link #bodies(String)}. Orders stay unpaid
 * until a test calls {@link #markPaid(String)}.
 */
public final class TPFServer {

    private static final String[] PATHS = {"/auth/channelAuth", "/channel/identityS", "/pre_buy_request",
            "/query_all_orders", "/confirm_order", "/query_order_list", "/jsonMsgCheckToken",
            "/bigdata/record/gameEvent", "/bigdata/record/batchGameEvent"};

    private final HttpServer server;
    private final List<String[]> received = new ArrayList<>();
    /** user id -> {token, channel_uid, register_adid} */
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderSeq;

    private static final class Order {
        String id, account, itemId, itemName, cpParam, count, price;
        long total;
        boolean paid, delivered, replenished;
        long paidAt;
    }

    private TPFServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static TPFServer start(int port) {
        try {
            return new TPFServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start TPF server on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Request bodies received on a path (matched at the end of the request path), in order. */
    public synchronized List<String> bodies(String path) {
        List<String> list = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].endsWith(path)) list.add(r[1]);
        }
        return list;
    }

    /** The id of the order created last, or null. */
    public synchronized String lastOrderId() {
        String id = null;
        for (String k : orders.keySet()) id = k;
        return id;
    }

    public synchronized void markPaid(String orderId) {
        Order o = order(orderId);
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
    }

    /** The billing side made the order up (补单): its next delivery answers retcode 7. */
    public synchronized void markReplenished(String orderId) {
        markPaid(orderId);
        order(orderId).replenished = true;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TPFServer s = start(port);
        System.out.println("TPF server stand-in at " + s.baseUrl());
    }

    private Order order(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        String endpoint = null;
        for (String p : PATHS) {
            if (path.endsWith(p)) endpoint = p;
        }
        int status = 200;
        String answer;
        synchronized (this) {
            received.add(new String[]{path, body});
            try {
                if (endpoint == null || !"POST".equals(ex.getRequestMethod())) {
                    status = 404;
                    answer = "{\"code\":404,\"msg\":\"not found\"}";
                } else {
                    JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                    answer = answer(endpoint, req, ex).toString();
                }
            } catch (JSONException e) {
                status = 400;
                answer = "{\"code\":400,\"msg\":\"bad request\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String endpoint, JSONObject req, HttpExchange ex) throws JSONException {
        switch (endpoint) {
            case "/auth/channelAuth":
                return channelAuth(req);
            case "/channel/identityS":
                return identity(req);
            case "/pre_buy_request":
                return preBuy(req);
            case "/query_all_orders":
                return allOrders(req);
            case "/confirm_order":
                return deliver(req.optString("account"), req.optString("order_id"));
            case "/query_order_list":
                return pendingOrders(req.optString("account"));
            case "/jsonMsgCheckToken":
                return proxy(req, ex.getRequestHeaders().getFirst("X-Tpf-User-Id"),
                        ex.getRequestHeaders().getFirst("X-Tpf-Token"));
            default:
                return result(0, "success");
        }
    }

    private JSONObject channelAuth(JSONObject req) throws JSONException {
        JSONObject login = asObject(req.opt("login_data"));
        JSONObject detail = login == null ? null : asObject(login.opt("SdkLoginDetail"));
        String channelToken = detail == null ? "" : detail.optString("token");
        String ssoid = detail == null ? "" : detail.optString("ssoid");
        if (channelToken.isEmpty() || ssoid.isEmpty()) {
            return result(1, "invalid login data");
        }
        String userId = Long.toString(Long.parseLong(hash(req.optString("app_id") + "|"
                + req.optString("channel_id") + "|" + ssoid).substring(0, 12), 16));
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String token = hash(userId + "|" + channelToken + "|" + hex(nonce));
        String[] old = users.get(userId);
        String registerAdId = old != null ? old[2] : req.optString("ad_id");
        users.put(userId, new String[]{token, ssoid, registerAdId});
        JSONObject data = new JSONObject();
        data.put("user_id", userId);
        data.put("token", token);
        data.put("channel_uid", ssoid);
        data.put("register_adid", registerAdId);
        return result(0, "success").put("data", data);
    }

    private boolean validToken(String userId, String token) {
        String[] u = userId == null ? null : users.get(userId);
        return u != null && u[0].equals(token);
    }

    private JSONObject identity(JSONObject req) throws JSONException {
        if (!validToken(req.optString("user_id"), req.optString("token"))) {
            return result(405, "token invalid");
        }
        JSONObject extra = asObject(req.opt("extra"));
        int age = extra == null ? -1 : extra.optInt("age", -1);
        JSONObject data = new JSONObject();
        data.put("age", age);
        data.put("realname", age >= 0);
        data.put("adult", age >= 18);
        data.put("callType", req.optString("callType"));
        return result(0, "success").put("data", data);
    }

    private JSONObject preBuy(JSONObject req) throws JSONException {
        String account = req.optString("account");
        if (!users.containsKey(account)) {
            return retcode(405, "token invalid");
        }
        if (req.optString("sign").isEmpty()) {
            return retcode(14, "sign error");
        }
        long total = req.optLong("total_price", -1);
        if (total <= 0) {
            return retcode(15, "price error");
        }
        JSONObject userInfo = asObject(req.opt("user_info"));
        int age = userInfo == null ? -1 : userInfo.optInt("value", -1);
        long month = monthTotal(account);
        if (age >= 0 && age < 8) return retcode(8, "under 8");
        if (age >= 0 && age < 16 && total > 5000) return retcode(9, "under 16, single pay limit");
        if (age >= 0 && age < 18 && total > 10000) return retcode(10, "under 18, single pay limit");
        if (age >= 0 && age < 16 && month + total > 20000) return retcode(11, "under 16, month limit");
        if (age >= 0 && age < 18 && month + total > 40000) return retcode(12, "under 18, month limit");

        Order o = new Order();
        o.id = "TPF" + (System.currentTimeMillis() / 1000) + String.format("%04d", ++orderSeq);
        o.account = account;
        o.itemId = req.optString("item_id");
        o.itemName = req.optString("item_name");
        o.cpParam = req.optString("cp_param");
        o.count = req.optString("item_count");
        o.price = req.optString("item_price");
        o.total = total;
        orders.put(o.id, o);

        JSONObject extra = new JSONObject();
        extra.put("Amount", Long.toString(total));
        extra.put("ProductName", o.itemName);
        extra.put("NotifyUrl", baseUrl() + "/pay_notify/" + o.id);
        return retcode(0, "success").put("order_id", o.id).put("extra", extra.toString());
    }

    private long monthTotal(String account) {
        long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        long sum = 0;
        for (Order o : orders.values()) {
            if (o.account.equals(account) && o.paid && o.paidAt >= since) sum += o.total;
        }
        return sum;
    }

    private JSONObject allOrders(JSONObject req) throws JSONException {
        String account = req.optString("account");
        if (!users.containsKey(account)) {
            return retcode(405, "token invalid");
        }
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if (!o.account.equals(account) || !o.paid) continue;
            JSONObject j = new JSONObject();
            j.put("order_id", o.id);
            j.put("item_name", o.itemName);
            j.put("item_id", o.itemId);
            j.put("total_price", Long.toString(o.total));
            j.put("item_price", o.price);
            j.put("item_count", o.count);
            j.put("cp_param", o.cpParam);
            j.put("ok_at", o.delivered ? Long.toString(o.paidAt / 1000) : "");
            list.put(j);
        }
        return retcode(0, "success").put("orders", list);
    }

    /** Delivers a paid order of the account: 0 now, 3 delivered before, 7 replenished. */
    private JSONObject deliver(String account, String orderId) throws JSONException {
        Order o = orders.get(orderId);
        if (o == null || !o.account.equals(account)) {
            return retcode(1, "order not found");
        }
        if (!o.paid) {
            return retcode(2, "order not paid").put("data", delivery(o));
        }
        int code = o.replenished ? 7 : o.delivered ? 3 : 0;
        o.delivered = true;
        return retcode(code, code == 0 ? "success" : code == 3 ? "order already delivered" : "order replenished")
                .put("data", delivery(o));
    }

    private JSONObject pendingOrders(String account) throws JSONException {
        if (!users.containsKey(account)) {
            return retcode(405, "token invalid");
        }
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if (o.account.equals(account) && o.paid && !o.delivered) list.put(delivery(o));
        }
        return retcode(0, "success").put("data", list);
    }

    private JSONObject delivery(Order o) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("order_id", o.id);
        j.put("item_id", o.itemId);
        j.put("item_name", o.itemName);
        j.put("order_money", Long.toString(o.total));
        j.put("cp_param", o.cpParam);
        j.put("buy_result", o.paid ? 1 : 0);
        return j;
    }

    private JSONObject proxy(JSONObject req, String userId, String token) throws JSONException {
        if (!validToken(userId, token)) {
            return result(405, "token invalid");
        }
        JSONArray content = new JSONArray(req.optString("msgContent", "[]"));
        JSONObject arg = content.length() > 0 ? content.getJSONObject(0) : new JSONObject();
        JSONObject inner;
        switch (req.optString("msgId")) {
            case "queryOrderAndDelivery":
                inner = deliver(userId, arg.optString("orderId"));
                break;
            case "queryOrderList":
                inner = pendingOrders(userId);
                break;
            default:
                return result(404, "unknown msgId");
        }
        return result(0, "success").put("msgContent", inner.toString());
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject retcode(int code, String msg) throws JSONException {
        return new JSONObject().put("retcode", code).put("msg", msg);
    }

    /** A JSON object given as an object or as JSON text; null otherwise. */
    private static JSONObject asObject(Object v) {
        if (v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof String && !((String) v).isEmpty()) {
            try {
                return new JSONObject((String) v);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    private static String hash(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
