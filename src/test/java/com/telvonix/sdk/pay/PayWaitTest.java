/*
 * Tests the wait dialog that the pay service shows while it polls for an order, moving the shadow
 * clock with PayTests.later to drive the countdown and the retries. dialog finds the
 * OrderConfirmDialog when it is showing, settle lets answers already sent arrive, and resume
 * pauses and resumes the Activity to trigger the pay service's resume handling. The third test
 * replaces the facade at slot 2 with a pay that never answers, then restores the original and runs
 * init again in finally.
 */
package com.telvonix.sdk.pay;

import static com.telvonix.sdk.pay.PayTests.later;
import static com.telvonix.sdk.pay.PayTests.order;
import static com.telvonix.sdk.pay.PayTests.queries;
import static com.telvonix.sdk.pay.PayTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.Button;

import com.nearme.game.sdk.GameCenterSDK;
import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IFacade;
import com.telvonix.sdk.facade.TPFDefaultPay;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.module.TPFPayService;
import com.telvonix.sdk.pay.service.OrderConfirmDialog;
import com.telvonix.sdk.pay.service.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The pay service's wait dialog, one result per OrderId, timeout query on resume. */
@RunWith(RobolectricTestRunner.class)
public class PayWaitTest {

    /** The dialog counts down, its back button opens after 10 s and ends the wait with 11. */
    @Test
    public void waitDialogBackButtonCancelsTheWait() throws Exception {
        GameHarness h = start();
        int before = queries();
        TPFPayService.getInstance().createOrder(order("w1", "600"));
        until(h, () -> queries() > before);
        Button back = dialog().findViewById(R.id.back_btn);
        // The label may read 10 or 9, depending on whether a tick passed before the check; after 4
        // s it may read 6 or 5.
        assertTrue(back.getText().toString().matches("Back \\((10|9) s\\)"));
        later(h, 4);
        assertTrue(back.getText().toString().matches("Back \\((6|5) s\\)"));
        // Still disabled at about 4 s, since the button opens only at 10 s.
        assertFalse(back.isEnabled());
        later(h, 6);
        // After 10 s in all, a retry query has been sent, so there are two queries by the time the
        // button opens.
        until(h, () -> queries() == before + 2);
        assertTrue(back.isEnabled());

        back.performClick();
        GameHarness.Result r = h.await("payment", null);
        assertEquals(11, r.code);
        assertEquals("cancel wait", r.msg);
        assertNull(dialog());
        // the pending retry was dropped
        later(h, 10);
        settle(h);
        assertEquals(before + 2, queries());
    }

    /** Back tapped while a query finding the order paid is in flight: the game hears 11 only. */
    @Test
    public void resultPerOrderReachesTheGameOnce() throws Exception {
        GameHarness h = start();
        // A paid channel answer keeps the service retrying, as retriesDependOnTheChannelResult
        // shows.
        GameCenterSDK.getInstance().setNextPayResult(0, "paid");
        int before = queries();
        TPFPayService.getInstance().createOrder(order("w2", "600"));
        until(h, () -> queries() > before);
        later(h, 10);
        until(h, () -> queries() == before + 2);
        // Marked paid after the second query, so only the third query can find it paid.
        GameHarness.server().markPaid(GameHarness.server().lastOrderId());
        // runs up to the next retry; its paid answer waits
        for (int i = 0; i < 200 && queries() < before + 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(50);
        }
        ((Button) dialog().findViewById(R.id.back_btn)).performClick();
        settle(h);
        later(h, 10);
        settle(h);
        assertEquals(before + 3, queries());
        // Only one payment result reaches the game: the 11 from the back button. The later paid
        // answer for the same order is dropped.
        assertEquals(1, h.all("payment").size());
    }

    /** A resume under 3 s after the pay is ignored; a later one starts the timeout query. */
    @Test
    public void lateResumeStartsTheTimeoutQuery() throws Exception {
        GameHarness h = start();
        // Kept so it can be restored in finally.
        IFacade oppo = FacadeLocator.getInstance().getFacade(2);
        List<TPFSdkInfo> pays = new CopyOnWriteArrayList<>();
        // a channel pay that never answers
        FacadeLocator.getInstance().register(2, new TPFDefaultPay(h.activity) {
            @Override
            public boolean isSupportMethod(String method) {
                return true;
            }

            @Override
            public boolean pay(TPFSdkInfo info) {
                // Records the request and returns true, because adding to a list always succeeds;
                // it never reports a result.
                return pays.add(info);
            }
        });
        // init after register, so the pay module picks up the replacement facade.
        TPFPay.getInstance().init();
        try {
            int before = queries();
            TPFPayService.getInstance().createOrder(order("w3", "600"));
            until(h, () -> pays.size() == 1);
            // Resuming 2 s after the pay is under the 3 s limit, so no dialog appears and, 6 s
            // later, still no query has been sent.
            later(h, 2);
            resume(h);
            assertNull(dialog());
            later(h, 6);
            settle(h);
            assertEquals(before, queries());

            // This resume comes about 8 s after the pay, so it counts, and a query follows within
            // 5 s.
            resume(h);
            later(h, 5);
            until(h, () -> queries() > before);
            String orderId = pays.get(0).getString("OrderId");
            // The query names the same order the channel received.
            assertEquals(orderId, PayTests.proxied("queryOrderAndDelivery").get(before).getString("orderId"));
            GameHarness.server().markPaid(orderId);
            assertEquals(10, PayTests.payment(h).code);
        } finally {
            FacadeLocator.getInstance().register(2, oppo);
            TPFPay.getInstance().init();
        }
    }

    /** The spinner ends at once instead of running the clock on. */
    private static GameHarness start() {
        // A duration scale of 0 makes animators end at once.
        ValueAnimator.setDurationScale(0f);
        return PayTests.signedIn();
    }

    private static void resume(GameHarness h) {
        Instrumentation i = ShadowInstrumentation.getInstrumentation();
        // Pause and then resume, so the Activity goes through onResume.
        i.callActivityOnPause(h.activity);
        i.callActivityOnResume(h.activity);
        h.idle();
    }

    /** The wait dialog when it shows, else null. */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is of another type or has been dismissed.
        return d instanceof OrderConfirmDialog && d.isShowing() ? d : null;
    }

    /** Lets answers on their way reach the game. */
    private static void settle(GameHarness h) throws InterruptedException {
        // An always-true condition makes until return after its single pause and idle.
        until(h, () -> true);
    }
}
