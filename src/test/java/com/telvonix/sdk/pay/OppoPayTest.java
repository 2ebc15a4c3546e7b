/*
 * Drives TPFPay.pay against the GameCenterSDK test double through GameHarness, then checks the
 * result code, the channel method called and the PayInfo the channel received. The tests run in
 * name order because a_ must set is_offline_game before the privacy agreement happens. The
 * GameCenterSDK instance is a single shared object, so later tests call reset to drop the calls
 * and payments it recorded earlier. Every pay goes through the helper, which clears old results,
 * calls pay and waits for this call's "pay" event.
 */
package com.telvonix.sdk.pay;

import static org.junit.Assert.assertEquals;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFPay;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** OPPO pay through TPFPay. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OppoPayTest {
    /**
     * The calls, payments and queued answers recorded here carry over from one test to the next
     * unless reset is called.
     */
    private static final GameCenterSDK OPPO = GameCenterSDK.getInstance();

    /**
     * Builds a new complete request on every call, so a test can remove or add keys without
     * changing the request another call sees.
     */
    private static TPFSdkInfo pay() {
        return new TPFSdkInfo().put("OrderId", "o-1").put("Amount", "600").put("NotifyUrl", "http://127.0.0.1/n")
                .put("ProductName", "Gems").put("CpExtra", "cp");
    }

    private static GameHarness.Result pay(GameHarness h, TPFSdkInfo info) {
        // Clearing first makes await return this call's result rather than one left by an earlier
        // pay.
        h.results.clear();
        TPFPay.getInstance().pay(info);
        return h.await("pay", null);
    }

    /** Runs first: the offline setting is read when the privacy protocol is agreed. */
    @Test
    public void a_offlineGameUsesSinglePay() {
        GameHarness h = GameHarness.start();
        // Set before h.agree() below, which is the point where the setting takes effect.
        TPFSdk.getInstance().getTpfConfig().put("is_offline_game", true);
        h.agree();
        OPPO.setNextPayResult(0, "paid");
        assertEquals(10, pay(h, pay()).code);
        // Reads the last call rather than the first, because nothing was reset and calls from
        // earlier in the JVM may still be in the list.
        assertEquals("doSinglePay", OPPO.calls().get(OPPO.calls().size() - 1));
    }

    @Test
    public void b_onlinePayAnswersAsTheBillingServiceSays() {
        GameHarness h = GameHarness.start().agree();
        // Without a queued result, the first pay below gets the double's default answer, which is
        // unpaid; the reset also makes the final call list hold exactly this test's three doPay
        // calls.
        OPPO.reset();
        GameHarness.Result r = pay(h, pay());
        assertEquals(11, r.code);
        assertEquals("unpaid", r.msg);
        assertEquals(String.valueOf(GameCenterSDK.ERR_UNPAID), r.info.getString("SdkErrCode"));

        OPPO.setNextPayResult(0, "paid");
        assertEquals(10, pay(h, pay()).code);
        // A queued cancel from the channel comes back to the game as 10082, not 11.
        OPPO.setNextPayResult(GameCenterSDK.PAY_CANCELLED, "user cancel");
        r = pay(h, pay());
        assertEquals(10082, r.code);
        assertEquals("1004", r.info.getString("SdkErrCode"));
        assertEquals("[doPay, doPay, doPay]", OPPO.calls().toString());
    }

    @Test
    public void c_payParamsAndExtra() throws Exception {
        GameHarness h = GameHarness.start().agree();
        OPPO.reset();
        // Removes each required key in turn; the payments count of 0 after the loop shows that
        // none of the failing requests reached the channel.
        for (String missing : new String[]{"OrderId", "Amount", "NotifyUrl"}) {
            TPFSdkInfo info = pay();
            info.remove(missing);
            GameHarness.Result r = pay(h, info);
            assertEquals(11, r.code);
            assertEquals("param error", r.info.getString("SdkErrMsg"));
        }
        assertEquals(0, OPPO.payments().size());

        // Extra fills only missing fields; ChannelPayMethod 3 and 4 give pay types 3 and 5
        JSONObject extra = new JSONObject().put("OrderId", "o-2").put("ProductDesc", "d").put("ChannelPayMethod", "4");
        // Top-level OrderId o-1 beats o-2 from Extra, ProductDesc d comes only from Extra, and
        // ChannelPayMethod "4" becomes pay type 5.
        TPFSdkInfo info = pay().put("Extra", extra.toString());
        pay(h, info);
        PayInfo p = OPPO.payments().get(0);
        assertEquals("o-1", p.getOrder());
        assertEquals("d", p.getProductDesc());
        assertEquals(5, p.getType());
        // Here ChannelPayMethod is given at top level, and the result is the second recorded
        // payment, at index 1.
        pay(h, pay().put("ChannelPayMethod", "3"));
        assertEquals(3, OPPO.payments().get(1).getType());

        // The real-name info is a JSON string; its type and value fields are compared as strings.
        JSONObject realName = new JSONObject(TPFPay.getInstance().getPayRealNameInfo());
        assertEquals("1", realName.getString("type"));
        assertEquals("-1", realName.getString("value"));
    }
}
