/*
 * Checks the splash ad, type 1, which shows straight from loadAd. Closing it gives 10033 and 10035
 * only once, even across a later resume. A pause before the splash ends on its own holds back
 * 10035 until the activity resumes. The lifecycle is driven through Instrumentation on the harness
 * activity.
 */
package com.telvonix.sdk.ad;

import static com.telvonix.sdk.ad.AdGame.codes;
import static com.telvonix.sdk.ad.AdGame.extra;
import static com.telvonix.sdk.ad.AdGame.later;
import static com.telvonix.sdk.ad.AdGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.widget.TextView;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.module.TPFAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: its own JVM, since every Activity started adds resume and pause listeners. */
@RunWith(RobolectricTestRunner.class)
public class OppoSplashAdTest {
    private final Instrumentation instrumentation = new Instrumentation();

    @Test
    public void splashShowsThenCompletesAndClosesOnce() throws Exception {
        GameHarness h = GameHarness.start().agree();
        TPFAd.getInstance().loadAd(1, extra("AdId", "splash-1", "AdTitle", "My game"));
        // Only 10031: the load itself shows the splash, with no separate load code.
        assertEquals(List.of(10031), codes(h, "splash-1"));
        // AdTitle from the extra is expected in the text of the view described "ad".
        assertTrue(((TextView) view(h, "ad")).getText().toString().contains("My game"));

        view(h, "close").performClick();
        assertEquals(List.of(10031, 10033, 10035), codes(h, "splash-1"));
        assertNull(view(h, "ad"));
        // A resume after the close must not report a second close, so the list stays the same.
        instrumentation.callActivityOnResume(h.activity);
        assertEquals(List.of(10031, 10033, 10035), codes(h, "splash-1"));
    }

    @Test
    public void pauseBeforeDismissalHoldsTheCloseUntilResume() throws Exception {
        GameHarness h = GameHarness.start().agree();
        TPFSdk.getInstance().getTpfConfig().put("tpf_orientation", "landscape");
        TPFAd.getInstance().loadAd(1, extra("AdId", "splash-2"));
        assertEquals(List.of(10031), codes(h, "splash-2"));
        instrumentation.callActivityOnPause(h.activity);
        // Six seconds pass while paused; the splash reaches 10033 on its own, but 10035 waits for
        // the resume.
        later(6);
        assertEquals(List.of(10031, 10033), codes(h, "splash-2"));
        instrumentation.callActivityOnResume(h.activity);
        assertEquals(List.of(10031, 10033, 10035), codes(h, "splash-2"));
    }
}
