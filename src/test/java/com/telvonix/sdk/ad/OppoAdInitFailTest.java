/*
 * Forces the ad init to fail by clearing Oppo_Ad_AppID in the shared TPF config before agree. The
 * pending video load is expected to report 10037 with the init's message. After the id is
 * restored, later loads are expected to init again and succeed.
 */
package com.telvonix.sdk.ad;

import static com.telvonix.sdk.ad.AdGame.codes;
import static com.telvonix.sdk.ad.AdGame.extra;
import static com.telvonix.sdk.ad.AdGame.last;
import static org.junit.Assert.assertEquals;

import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Needs a JVM where the agreement is still to come, so its init is the one that fails. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdInitFailTest {
    @Test
    public void failedInitReportsAndTheNextLoadInitsAgain() throws Exception {
        GameHarness h = GameHarness.start();
        TPFSdkInfo config = TPFSdk.getInstance().getTpfConfig();
        String appId = config.getString("Oppo_Ad_AppID");
        // The config object is edited in place, so the init started by agree reads the empty id.
        config.put("Oppo_Ad_AppID", "");
        TPFAd.getInstance().loadAd(5, extra("AdId", "video"));
        h.agree();
        assertEquals(List.of(10037), codes(h, "video"));
        assertEquals("init fail:app id is empty", last(h, "video").msg);

        config.put("Oppo_Ad_AppID", appId);
        // The next load, a native ad with its container, waits for the new init and then loads.
        TPFAd.getInstance().loadAd(4, new NativeAdvanceContainer(h.activity), extra("AdId", "native"));
        assertEquals(List.of(10030), codes(h, "native"));
        TPFAd.getInstance().loadAd(5, extra("AdId", "video"));
        // The earlier failure under the same AdId stays in the results, hence 10037 ahead of the
        // new 10030.
        assertEquals(List.of(10037, 10030), codes(h, "video"));
    }
}
