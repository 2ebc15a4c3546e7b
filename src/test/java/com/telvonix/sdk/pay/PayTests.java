/*
 * Helpers shared by the pay tests, which run on the Robolectric main looper. Waiting therefore
 * means idling the looper and moving the shadow clock rather than plain sleeping. signedIn gives
 * each test a fresh harness with a logged-in player. until and payment loop over idle and clock
 * steps until a condition holds or a payment result arrives. proxied and queries read back the
 * request bodies the test server recorded at its proxy path.
 */
package com.telvonix.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import com.nearme.game.sdk.GameCenterSDK;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFUser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the pay tests: a signed-in game, orders, and the pay service's query clock. */
final class PayTests {
    static final String PROXY = "/jsonMsgCheckToken";

    private PayTests() {
    }

    /** TPFUnityContext started, privacy agreed, and a player signed in through the user module. */
    static GameHarness signedIn() {
        GameHarness h = GameHarness.start().agree();
        forgetWaitDialog();
        // reset runs before setAccount, so the login that follows uses this account; "ssoid-7" is
        // the value OrdersTest expects as other_account.
        GameCenterSDK.getInstance().reset();
        GameCenterSDK.getInstance().setAccount("ssoid-7", "oppo-token-7", "Ann");
        TPFUser.getInstance().login();
        // The login must end with code 4; clearing the results leaves later awaits only pay events
        // to see.
        assertEquals(4, h.await("login", null).code);
        h.results.clear();
        return h;
    }

    /**
     * Each test method builds a new Activity, while the pay service keeps the wait dialog it built
     * on the Activity before; that window is gone, so the dialog is dropped.
     */
    private static void forgetWaitDialog() {
        try {
            Class<?> sdk = Class.forName("com.telvonix.sdk.pay.service.PayServiceSdk");
            Field instance = sdk.getDeclaredField("INSTANCE");
            Field dialog = sdk.getDeclaredField("mWaitDialog");
            instance.setAccessible(true);
            dialog.setAccessible(true);
            // INSTANCE is static, so it is read with a null target; this must run before any
            // createOrder on the new Activity.
            dialog.set(instance.get(null), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static TPFSdkInfo order(String productId, String amount) {
        // CpExtra is built from the product id, so "p1" gives "cp-p1", which lets tests match a
        // resumed order to the one they created.
        return new TPFSdkInfo().put("ProductId", productId).put("ProductName", "Gems").put("Amount", amount)
                .put("RoleId", "role-1").put("RegionId", "s1").put("CpExtra", "cp-" + productId).put("Namespace", "ns");
    }

    /** Waits (idling the main looper) until the condition holds, failing after 10 s. */
    static void until(GameHarness h, BooleanSupplier condition) throws InterruptedException {
        // Uses the wall clock, not the shadow clock that later() moves.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is tested before any idling, so a condition that is already true returns
        // after only the 100 ms pause and one idle, which is how PayWaitTest.settle works.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; results " + h.results);
            h.idle();
            Thread.sleep(5);
        }
        // lets an answer already on its way reach the main looper
        Thread.sleep(100);
        h.idle();
    }

    /** The msgContent entries the proxy received for a msgId. */
    static List<JSONObject> proxied(String msgId) {
        List<JSONObject> list = new java.util.ArrayList<>();
        try {
            for (String b : GameHarness.server().bodies(PROXY)) {
                JSONObject body = new JSONObject(b);
                if (msgId.equals(body.getString("msgId"))) {
                    // msgContent is a string holding a JSON array, and only its first entry is
                    // kept.
                    list.add(new JSONArray(body.getString("msgContent")).getJSONObject(0));
                }
            }
        } catch (Exception e) {
            // Any parse error fails the test.
            throw new AssertionError(e);
        }
        return list;
    }

    /**
     * Counts every query since the server started, which is why callers subtract a value they read
     * earlier.
     */
    static int queries() {
        return proxied("queryOrderAndDelivery").size();
    }

    /** Moves the clock in one step (no frame-by-frame run of the wait dialog's animation). */
    static void later(GameHarness h, int seconds) {
        // Idling after the jump runs the delayed main-looper tasks that have come due, such as
        // retry timers.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        h.idle();
    }

    /** Moves the clock 5 s at a time until the game gets a payment result; returns it. */
    static GameHarness.Result payment(GameHarness h) throws InterruptedException {
        // Allows 15 s of wall time; each round moves shadow time 5 s, so retries set seconds apart
        // fire quickly.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            h.idle();
            // Returns the first payment result, even if more have arrived.
            if (!h.all("payment").isEmpty()) return h.all("payment").get(0);
            Thread.sleep(30);
            h.idle();
            later(h, 5);
        }
        fail("no payment result; got " + h.results);
        // Never reached, since fail throws.
        return null;
    }
}
