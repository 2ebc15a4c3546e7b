/*
 * Checks an ad load made before the privacy agreement. It reports nothing at first; once agree
 * runs the pending init, it completes with a single 10030 whose adInfo echoes the game's CpExtra
 * and the AdType given to loadAd.
 */
package com.telvonix.sdk.ad;

import static com.telvonix.sdk.ad.AdGame.codes;
import static com.telvonix.sdk.ad.AdGame.extra;
import static com.telvonix.sdk.ad.AdGame.last;
import static org.junit.Assert.assertEquals;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.module.TPFAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 in a JVM of its own: the privacy agreement holds for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdAgreementTest {
    @Test
    public void loadBeforeAgreementWaitsForTheInitItStarts() throws Exception {
        GameHarness h = GameHarness.start();
        TPFAd.getInstance().loadAd(3, extra("AdId", "early", "CpExtra", "c1"));
        // An empty list means no result at all before the agreement.
        assertEquals(List.of(), codes(h, "early"));
        h.agree();
        assertEquals(List.of(10030), codes(h, "early"));
        assertEquals("c1", last(h, "early").adInfo.getString("CpExtra"));
        assertEquals(3, last(h, "early").adInfo.getInt("AdType"));
    }
}
