/*
 * Checks the SDK's start through TPFUnityContext. The first test covers which facades and module
 * methods exist before the privacy agreement, what agree initialises, and how a late agreement
 * listener runs. The second covers how connectivity broadcasts reach the game as common results.
 * Both run the main looper explicitly and read either harness results or the bodies the server
 * recorded.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nearme.game.sdk.GameCenterSDK;
import com.telvonix.sdk.ad.OppoAd;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.module.TPFAd;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.module.TPFPayService;
import com.telvonix.sdk.module.TPFUser;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The SDK starts from TPFUnityContext. */
@RunWith(RobolectricTestRunner.class)
public class TPFSdkStartTest {

    @Test
    public void startReachesTheOppoFacadesAndAgreementInitialisesTheOppoSdks() {
        GameHarness h = GameHarness.start();
        // Facade type 8 is expected to be the OppoAd right after start, before any agreement.
        assertTrue(FacadeLocator.getInstance().getFacade(8) instanceof OppoAd);
        assertTrue(TPFUser.getInstance().isSupportMethod("login"));
        assertTrue(TPFPay.getInstance().isSupportMethod("pay"));
        assertTrue(TPFPayService.getInstance().isSupportMethod("createOrder"));
        // The secret stays unset until agree, which shows that this init waits for the agreement.
        assertNull("nothing before the agreement", GameCenterSDK.getInstance().appSecret());

        h.agree();
        assertEquals("local-oppo-secret", GameCenterSDK.getInstance().appSecret());
        // The ad SDK took Oppo_Ad_AppID: a load now reaches a ready ad.
        TPFAd.getInstance().loadAd(3, "{\"AdId\":\"start-1\"}");
        assertEquals(10030, h.await("ad", null).code);
        // Push registered with its key and secret: its id went to the data host once the
        // reporter's interval passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertTrue(awaitBody(h, "tpf_3002"));

        AtomicInteger late = new AtomicInteger();
        // The count is read after a second agree, so the assertion also shows that a repeated
        // agreement does not run the listener again.
        TPFSdk.getInstance().setAgreeProtocolListener(late::incrementAndGet);
        h.agree();
        assertEquals("a listener added after the agreement runs once, at once", 1, late.get());
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s in all), for text in the bodies on the single
     * and batch report paths. An interrupt ends the wait with false.
     */
    private static boolean awaitBody(GameHarness h, String text) {
        for (int i = 0; i < 500; i++) {
            h.idle();
            // Both paths are joined into one string, so the text is found whether it was reported
            // alone or in a batch.
            String all = GameHarness.server().bodies(TPFUrl.Path.DATA_REPORT).toString()
                    + GameHarness.server().bodies(TPFUrl.Path.DATA_BATCH_REPORT);
            if (all.contains(text)) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void networkChangeReachesTheGameOnceForEachNewType() {
        GameHarness h = GameHarness.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is set on the shadow before the broadcast, so the receiver
        // sees TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        h.idle();
        // The same broadcast again with the type unchanged; the count of 1 below shows that a
        // repeat of the same type is not passed on.
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        h.idle();
        assertEquals(1, h.all("common").size());
        GameHarness.Result r = h.await("common", "CommonEventKey_Network_State_Change");
        assertTrue(r.info.getString("Extra").contains("\"NetworkType\":" + ConnectivityManager.TYPE_MOBILE));

        // With no active network, the game is expected to get NetworkType -1 as a second, distinct
        // change.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        h.idle();
        assertEquals(2, h.all("common").size());
        assertTrue(h.all("common").get(1).info.getString("Extra").contains("\"NetworkType\":-1"));
        assertFalse(h.results.isEmpty());
    }
}
