/*
 * Checks TPFPayService.createOrder from end to end. The order is signed and sent as
 * pre_buy_request to TPFServer, passed to the GameCenterSDK double, and then polled with
 * queryOrderAndDelivery through the server's proxy until the server reports it paid or the retries
 * run out. Query counts come from PayTests.queries and are taken before each order, so the
 * difference shows how many polls one order cost. createFails and verifiedAge drive the refusal
 * cases, and md5 rebuilds the sign the client is expected to send.
 */
package com.telvonix.sdk.pay;

import static com.telvonix.sdk.pay.PayTests.order;
import static com.telvonix.sdk.pay.PayTests.payment;
import static com.telvonix.sdk.pay.PayTests.proxied;
import static com.telvonix.sdk.pay.PayTests.queries;
import static com.telvonix.sdk.pay.PayTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nearme.game.sdk.GameCenterSDK;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.module.TPFPayService;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tpfserver.TPFServer;

/** The pay service's order flow and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /** createOrder -> pre_buy_request -> OPPO pay (unpaid) -> query -> paid on the server -> 10. */
    @Test
    public void orderFlowEndsPaidOnceTheServerHasThePayment() throws Exception {
        GameHarness h = PayTests.signedIn();
        TPFServer server = GameHarness.server();
        // The proxy's bodies build up across tests, so every count below is taken relative to this
        // one.
        int before = queries();
        TPFPayService.getInstance().createOrder(order("p1", "600"));
        // Waits for the first query, which follows the channel's unpaid answer.
        until(h, () -> queries() > before);
        String orderId = server.lastOrderId();

        // the OPPO pay got what the server's extra carried
        assertEquals(orderId, GameCenterSDK.getInstance().payments().get(0).getOrder());
        assertEquals(600, GameCenterSDK.getInstance().payments().get(0).getAmount());
        // the unpaid OPPO answer went on to the pay service's query
        JSONObject query = proxied("queryOrderAndDelivery").get(before);
        assertEquals(orderId, query.getString("orderId"));
        assertEquals(TPFLogin.getInstance().getUserId(), query.getString("userId"));

        // Marked paid after the first query, so payment, by moving the clock, lets the next retry
        // find the order paid.
        server.markPaid(orderId);
        GameHarness.Result r = payment(h);
        assertEquals(10, r.code);
        assertEquals(orderId, new JSONObject(r.info.getString("Extra")).getString("OrderId"));
        // Two queries in all: the first found the order unpaid and the second found it paid.
        assertEquals(before + 2, queries());
    }

    /** The pre_buy_request body and its sign, as CreateOrderRequest builds them. */
    @Test
    public void createOrderSendsTheSignedOrder() throws Exception {
        GameHarness h = PayTests.signedIn();
        TPFPayService.getInstance().createOrder(order("p2", "300"));
        payment(h);
        List<String> bodies = GameHarness.server().bodies(TPFUrl.Path.PRE_PAY);
        JSONObject body = new JSONObject(bodies.get(bodies.size() - 1));
        String uid = TPFLogin.getInstance().getUserId();
        // The signed fields are in alphabetical order: account, item_id, pay_id, pf_id, pk_id,
        // total_price, then key.
        String signed = "account=" + uid + "&item_id=p2&pay_id=37&pf_id=oppo&pk_id=37&total_price=300&key="
                + TPFSdk.getInstance().getPayKey();
        assertEquals(md5(signed), body.getString("sign"));
        assertEquals("1000003", body.getString("app_id"));
        assertEquals("300", body.getString("item_price"));
        assertEquals("1", body.getString("item_count"));
        // extra is a JSON string that carries the order's role id.
        assertEquals("role-1", new JSONObject(body.getString("extra")).getString("roleId"));
        assertEquals(TPFPay.getInstance().getPayRealNameInfo(), body.getString("user_info"));
    }

    /** A paid OPPO answer gets 10 more queries, then 11; an unpaid one 2 more, then its own code. */
    @Test
    public void retriesDependOnTheChannelResult() throws Exception {
        GameHarness h = PayTests.signedIn();
        int before = queries();
        // The queued answer makes the channel report a payment for the next pay.
        GameCenterSDK.getInstance().setNextPayResult(0, "paid");
        TPFPayService.getInstance().createOrder(order("p3", "100"));
        GameHarness.Result r = payment(h);
        assertEquals(11, r.code);
        assertEquals("未完成支付", r.msg);
        // Order p3 costs 11 queries and ends with the pay service's own message; p4 below adds 3
        // more, for before + 14, and keeps the channel's "unpaid" message.
        assertEquals(before + 11, queries());

        h.results.clear();
        // No answer is queued, so the channel gives its default unpaid answer.
        TPFPayService.getInstance().createOrder(order("p4", "100"));
        r = payment(h);
        assertEquals(11, r.code);
        assertEquals("unpaid", r.msg);
        assertEquals(before + 14, queries());
    }

    /** A second order while one is pending is refused; the first goes on. */
    @Test
    public void secondOrderWhilePendingGets10081() throws Exception {
        GameHarness h = PayTests.signedIn();
        TPFPayService.getInstance().createOrder(order("p5", "100"));
        // Sent at once, while p5 is still pending.
        TPFPayService.getInstance().createOrder(order("p6", "100"));
        // The first result to arrive is the refusal, and the ProductId in its Extra identifies p6.
        GameHarness.Result first = h.await("payment", null);
        assertEquals(10081, first.code);
        assertEquals("p6", new JSONObject(first.info.getString("Extra")).getString("ProductId"));
        h.results.clear();
        // p5 then carries on to the usual unpaid end.
        assertEquals(11, payment(h).code);
    }

    /** The server's create-order refusals and failures reach the game as ResponseDataResolver maps them. */
    @Test
    public void createOrderErrorsAreMapped() throws Exception {
        GameHarness h = PayTests.signedIn();
        // an unknown retcode (the server's price error) is a system error
        assertEquals(48, createFails(h, "0"));
        // a network error
        String payHost = TPFUrl.Host.TPF_PAY;
        // Same swap to an unreachable host as in OrdersTest; restored in finally.
        TPFUrl.Host.TPF_PAY = "http://127.0.0.1:1";
        try {
            assertEquals(-1, createFails(h, "100"));
        } finally {
            TPFUrl.Host.TPF_PAY = payHost;
        }
        // a verified age of 7: the server refuses with 8
        verifiedAge(h, 7);
        try {
            assertEquals(10083, createFails(h, "100"));
        } finally {
            // Clearing the age in finally keeps later orders in this JVM from being refused.
            verifiedAge(h, null);
        }
    }

    /** Sets the player's verified age through the user module's real-name call. */
    private static void verifiedAge(GameHarness h, Integer age) {
        h.results.clear();
        GameCenterSDK.getInstance().setVerifiedAge(age);
        // Waiting for the CommonEventKey_RealName result makes sure the new age is in place before
        // the next order.
        TPFUser.getInstance().realNameRegister(new TPFSdkInfo());
        h.await("common", "CommonEventKey_RealName");
    }

    /**
     * Asserts that the channel pay was never called, since the payments count is unchanged, and
     * that Extra is present even on failure; returns the result code.
     */
    private static int createFails(GameHarness h, String amount) {
        h.results.clear();
        int pays = GameCenterSDK.getInstance().payments().size();
        TPFPayService.getInstance().createOrder(order("px", amount));
        GameHarness.Result r = h.await("payment", null);
        assertEquals(pays, GameCenterSDK.getInstance().payments().size());
        assertNotNull(r.info.getString("Extra"));
        return r.code;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes the digest a positive number, and %032x pads it to 32 lowercase hex
        // digits, putting back the leading zeros that BigInteger drops.
        return String.format("%032x", new BigInteger(1, d));
    }
}
