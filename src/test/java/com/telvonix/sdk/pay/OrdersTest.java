/*
 * Exercises TPFPayService's order list, confirm and resume-paid-orders calls against the TPFServer
 * test server, first on the new pay path and then with tpf_new_pay turned off. The tests run in
 * name order so that a_ runs before anyone signs in; b_ and c_ sign in through PayTests. Each of
 * these calls answers with a "common" event keyed by its event name, which the common helper waits
 * for. paidLater creates an order the game was told is unpaid and then marks it paid on the
 * server, so the three calls have an order to find. The request bodies the server recorded are
 * checked for their MD5 sign.
 */
package com.telvonix.sdk.pay;

import static com.telvonix.sdk.pay.PayTests.order;
import static com.telvonix.sdk.pay.PayTests.payment;
import static com.telvonix.sdk.pay.PayServiceTest.md5;
import static org.junit.Assert.assertEquals;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.module.TPFPayService;
import com.telvonix.sdk.net.login.TPFLogin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import tpfserver.TPFServer;

/** Order list, confirm, resume paid orders, and the same calls without the new pay. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrdersTest {
    /**
     * Shared singleton, so its state persists across the test methods.
     */
    private static final TPFPayService PAY = TPFPayService.getInstance();

    /**
     * Clears results before the call so that await cannot match an older result with the same key.
     */
    private static GameHarness.Result common(GameHarness h, String key, Runnable call) {
        h.results.clear();
        call.run();
        return h.await("common", key);
    }

    /** An order whose pay flow ended unpaid, then paid on the server (the player paid later). */
    private static String paidLater(GameHarness h, String productId) throws Exception {
        h.results.clear();
        // payment advances the clock until the pay flow gives up with 11, so the order exists on
        // the server while the game was told it is unpaid.
        PAY.createOrder(order(productId, "600"));
        assertEquals(11, payment(h).code);
        h.results.clear();
        // Read right after the order was created, so it names that order.
        String orderId = GameHarness.server().lastOrderId();
        GameHarness.server().markPaid(orderId);
        return orderId;
    }

    /**
     * Request body for confirmOrder, naming one order.
     */
    private static TPFSdkInfo id(String orderId) {
        return new TPFSdkInfo().put("OrderId", orderId).put("Namespace", "ns");
    }

    /** Runs first, before any login. */
    @Test
    public void a_beforeLogin() {
        GameHarness h = GameHarness.start().agree();
        // With no one logged in, resume answers 54 "not login" and the order list answers 50.
        GameHarness.Result r = common(h, "CommonEventKey_ResumePaidOrders", () -> PAY.resumePaidOrders(new TPFSdkInfo()));
        assertEquals(54, r.code);
        assertEquals("not login", r.msg);
        assertEquals(50, common(h, "CommonEventKey_QueryOrderList", () -> PAY.queryOrderList(new TPFSdkInfo())).code);
        // the server refuses an order without a signed-in account: token invalid
        h.results.clear();
        // createOrder is still sent to the server, and its refusal comes back under the "payment"
        // key rather than "common".
        PAY.createOrder(order("p0", "600"));
        r = h.await("payment", null);
        assertEquals(-5, r.code);
        assertEquals("token invalid", r.msg);
    }

    @Test
    public void b_newPayOrders() throws Exception {
        GameHarness h = PayTests.signedIn();
        TPFServer server = GameHarness.server();
        // Order a is the one that is resumed, listed and confirmed below.
        String a = paidLater(h, "pa");

        GameHarness.Result r = common(h, "CommonEventKey_ResumePaidOrders", () -> PAY.resumePaidOrders(new TPFSdkInfo()));
        assertEquals(53, r.code);
        // Resume's Extra is a JSON array; its first entry is the order just paid, with Status "1"
        // and the CpExtra from creation, "cp-" plus "pa".
        JSONObject resumed = r.info.getJsonArray("Extra").getJSONObject(0);
        assertEquals(a, resumed.getString("OrderId"));
        assertEquals("1", resumed.getString("Status"));
        assertEquals("cp-pa", resumed.getString("CpExtra"));
        JSONObject body = new JSONObject(last(server.bodies(TPFUrl.Path.RESUME_PAID_ORDERS)));
        String uid = TPFLogin.getInstance().getUserId();
        // The sign is MD5 over app_id, account and key in that order, for example
        // "app_id=1000003&account=U&key=" plus the pay key for a user id U; other_account carries
        // the channel account set in signedIn.
        assertEquals(md5("app_id=1000003&account=" + uid + "&key=" + TPFSdk.getInstance().getPayKey()), body.getString("sign"));
        assertEquals("ssoid-7", body.getString("other_account"));

        r = common(h, "CommonEventKey_QueryOrderList", () -> PAY.queryOrderList(new TPFSdkInfo()));
        assertEquals(49, r.code);
        // Unlike resume, the order list's Extra is a string holding the JSON array, so it is
        // parsed here.
        assertEquals(a, new JSONArray(r.info.getString("Extra")).getJSONObject(0).getString("OrderId"));

        confirms(h, a, server);
    }

    /** confirmOrder: 51 when delivered now or before, 10089 when replenished, 52 otherwise. */
    private static void confirms(GameHarness h, String a, TPFServer server) throws Exception {
        // The first confirm delivers the order and answers 51 with its OrderId and Amount; the
        // repeat on the next line also answers 51, because an earlier delivery counts too.
        GameHarness.Result r = common(h, "CommonEventKey_ConfirmOrder", () -> PAY.confirmOrder(id(a)));
        assertEquals(51, r.code);
        JSONObject extra = new JSONObject(r.info.getString("Extra"));
        assertEquals(a, extra.getString("OrderId"));
        assertEquals("600", extra.getString("Amount"));
        assertEquals(51, common(h, "CommonEventKey_ConfirmOrder", () -> PAY.confirmOrder(id(a))).code);

        String b = paidLater(h, "pb");
        // Order b is paid and then marked replenished on the server, which turns the confirm
        // answer into 10089.
        server.markReplenished(b);
        assertEquals(10089, common(h, "CommonEventKey_ConfirmOrder", () -> PAY.confirmOrder(id(b))).code);
        // An id the server does not know answers 52.
        assertEquals(52, common(h, "CommonEventKey_ConfirmOrder", () -> PAY.confirmOrder(id("no-such"))).code);
    }

    /** Without the new pay, TPFSinglePay asks the pay host's confirm_order and query_order_list. */
    @Test
    public void c_singlePayOrders() throws Exception {
        GameHarness h = PayTests.signedIn();
        // Turned off after signing in, so only the calls below take the path without the new pay.
        TPFSdk.getInstance().getTpfConfig().put("tpf_new_pay", false);
        TPFServer server = GameHarness.server();
        String c = paidLater(h, "pc");

        GameHarness.Result r = common(h, "CommonEventKey_QueryOrderList", () -> PAY.queryOrderList(new TPFSdkInfo()));
        assertEquals(49, r.code);
        assertEquals(c, new JSONArray(r.info.getString("Extra")).getJSONObject(0).getString("OrderId"));
        String uid = TPFLogin.getInstance().getUserId();
        String key = "key=" + TPFSdk.getInstance().getPayKey();
        JSONObject body = new JSONObject(last(server.bodies(TPFUrl.Path.QUERY_ORDER_LIST)));
        // The order list sign covers only app_id and account, followed by key.
        assertEquals(md5("app_id=1000003&account=" + uid + "&" + key), body.getString("sign"));

        confirms(h, c, server);
        body = new JSONObject(last(server.bodies(TPFUrl.Path.CONFIRM_ORDER)));
        // The last confirm body is the "no-such" call made in confirms, and its sign places
        // order_id between account and key.
        assertEquals(md5("app_id=1000003&account=" + uid + "&order_id=no-such&" + key), body.getString("sign"));

        // Points the pay host at an address where nothing answers and restores it in finally, so
        // later tests in this JVM still reach the server even if an assertion fails.
        String payHost = TPFUrl.Host.TPF_PAY;
        TPFUrl.Host.TPF_PAY = "http://127.0.0.1:1";
        try {
            // When the network fails, confirm answers 52 and the order list answers 50.
            assertEquals(52, common(h, "CommonEventKey_ConfirmOrder", () -> PAY.confirmOrder(id(c))).code);
            assertEquals(50, common(h, "CommonEventKey_QueryOrderList", () -> PAY.queryOrderList(new TPFSdkInfo())).code);
        } finally {
            TPFUrl.Host.TPF_PAY = payHost;
        }
    }

    /**
     * The body most recently recorded for a path; the list is never empty here, because each
     * caller first made a request to that path.
     */
    private static String last(List<String> bodies) {
        return bodies.get(bodies.size() - 1);
    }
}
