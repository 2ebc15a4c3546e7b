/*
 * Runs each processor from ALL through a Player that records every output and every returned input
 * as a line in events, then compares those lines. An output line holds the timestamp, a letter for
 * the output object in order of first appearance, and its size; a returned input shows as "back"
 * plus its timestamp. Player releases outputs only after each queuing call returns, and listener
 * tasks run inline, so the order in events is exactly the order of the calls.
 */
package com.oplus.tblplayer.processor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.oplus.tbl.exoplayer2.effect.m;
import com.oplus.tbl.exoplayer2.effect.q;
import com.oplus.tbl.exoplayer2.s;
import com.oplus.tbl.exoplayer2.t;
import com.oplus.tbl.exoplayer2.util.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The three frame-rate effects, run as the player runs them, read back from their listeners. */
@RunWith(RobolectricTestRunner.class)
public class FrameRateProcessorTest {
    /** Inputs at 0, 33 333 and 66 666 us: each copy from the effect's one output texture (A), each
     * midpoint frame from its blend program's own texture (B), each input back after its copy. */
    private static final List<String> DOUBLED = Arrays.asList(
            "0 A 64x32", "back 0",
            "16666 B 64x32", "33333 A 64x32", "back 33333",
            "49999 B 64x32", "66666 A 64x32", "back 66666");

    /**
     * Lets each Player build a fresh processor from the test's Context.
     */
    private interface Factory {
        m create(Context context) throws Exception;
    }

    /**
     * Tests pick entries by index, so the order here matches the three test methods.
     */
    private static final Factory[] ALL = {
            c -> new BlendingFrameProcessor(c, true, 0f, 60f),
            c -> new FrameBlendProcessor(c, true, 60f),
            c -> new SingleShaderProcessor(c, true, 60f),
    };

    /** The player's GL objects provider; when armed it fails its next request. */
    private static final class Provider extends s {
        /**
         * One-shot: the flag is cleared before throwing, so only the next request fails and later
         * ones reach s.
         */
        boolean failNext;

        @Override
        public t a(int texId, int width, int height) throws k.c {
            if (failNext) {
                failNext = false;
                throw new k.c("no framebuffer");
            }
            return super.a(texId, width, height);
        }
    }

    /** Sets the listeners, queues frames, and releases each output once the call returns. */
    private static final class Player {
        final m effect;
        final Provider provider = new Provider();
        /**
         * Output lines and "back" lines in arrival order; the tests compare this list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Distinct outputs in first-seen order; index 0 prints as A and index 2 as C.
         */
        final List<t> textures = new ArrayList<>();
        /**
         * Outputs not yet handed back; sized releases them after its queuing call.
         */
        final List<t> pending = new ArrayList<>();
        /**
         * Maps each queued input to its timestamp so the "back" line can name it.
         */
        final Map<t, Long> inputs = new HashMap<>();

        Player(Factory factory) throws Exception {
            effect = factory.create(RuntimeEnvironment.getApplication());
            effect.a(new q.b() {
                @Override
                public void a(t frame) {
                    // An object that sized did not queue would print as "back null".
                    events.add("back " + inputs.get(frame));
                }
            });
            effect.a((q.c) (frame, ts) -> {
                if (!textures.contains(frame)) {
                    textures.add(frame);
                }
                events.add(ts + " " + (char) ('A' + textures.indexOf(frame)) + " "
                        + frame.e + "x" + frame.f);
                pending.add(frame);
            });
            // Runnable::run executes each listener task at once on the calling thread. The error
            // line uses the cause's message, so Provider's failure prints as "error no
            // framebuffer".
            effect.a(Runnable::run, error -> events.add("error " + error.getCause().getMessage()));
        }

        Player sized(long ts, int w, int h) throws Exception {
            // Each frame gets a fresh w-by-h input, stored before queuing so its return can be
            // traced.
            t input = new s().a(k.a(w, h, true), w, h);
            inputs.put(input, ts);
            effect.a(provider, input, ts);
            // Outputs are handed back only after effect.a returns, so the processor still holds
            // them during that call.
            for (t out : pending) {
                effect.a(out);
            }
            pending.clear();
            return this;
        }

        Player queue(long... timestamps) throws Exception {
            for (long ts : timestamps) {
                sized(ts, 64, 32);
            }
            return this;
        }

        /**
         * Parses the first word of each line except "back" lines, which leaves the output
         * timestamps.
         */
        List<Long> outputTimes() {
            List<Long> times = new ArrayList<>();
            for (String e : events) {
                if (!e.startsWith("back")) {
                    times.add(Long.parseLong(e.split(" ")[0]));
                }
            }
            return times;
        }
    }

    /**
     * Three inputs 33 333 us apart give midpoints 16 666 (33 333 / 2 = 16 666.5, rounded down) and
     * 49 999 (99 999 / 2). Calling c() and then d() must add no line.
     */
    private static void assertDoublesTheRate(Factory factory) throws Exception {
        Player p = new Player(factory).queue(0, 33_333, 66_666);
        p.effect.c();
        p.effect.d();
        assertEquals(DOUBLED, p.events);
    }

    @Test
    public void blendingFrameProcessorAddsABlendAtEachMidpoint() throws Exception {
        assertDoublesTheRate(ALL[0]);
    }

    @Test
    public void frameBlendProcessorAddsABlendAtEachMidpoint() throws Exception {
        assertDoublesTheRate(ALL[1]);
    }

    @Test
    public void singleShaderProcessorAddsTheCachedFrameAtEachMidpoint() throws Exception {
        assertDoublesTheRate(ALL[2]);
    }

    @Test
    public void aNewFrameSizeGetsANewCacheTexture() throws Exception {
        for (Factory f : ALL) {
            // The size changes at the second frame. The 16 666 midpoint keeps 64x32, 49 999 gets a
            // new object D at 128x64, and each copy of a 128x64 input shares C.
            Player p = new Player(f).sized(0, 64, 32).sized(33_333, 128, 64)
                    .sized(66_666, 128, 64);
            // The midpoint frame has the size of the frame before it; each copy that of its input.
            assertEquals(Arrays.asList(
                    "0 A 64x32", "back 0",
                    "16666 B 64x32", "33333 C 128x64", "back 33333",
                    "49999 D 128x64", "66666 C 128x64", "back 66666"), p.events);
        }
    }

    @Test
    public void flushAndReleaseClearTheCache() throws Exception {
        for (Factory f : ALL) {
            // Traces to 0, 16 666 and 33 333. After c(), 66 666 comes out with no midpoint, and
            // after d(), 100 000 does the same.
            Player p = new Player(f).queue(0, 33_333);
            p.effect.c();
            p.queue(66_666);
            p.effect.d();
            p.queue(100_000);
            assertEquals(Arrays.asList(0L, 16_666L, 33_333L, 66_666L, 100_000L), p.outputTimes());
        }
    }

    @Test
    public void anErrorOnTheBlendPathReachesTheErrorListener() throws Exception {
        for (Factory f : ALL) {
            Player p = new Player(f).queue(0);
            // Makes the provider request on the second frame fail: its midpoint is lost, while 33
            // 333 still goes out through A.
            p.provider.failNext = true;
            p.queue(33_333);
            // The midpoint frame is lost; the current frame still goes out.
            assertEquals(Arrays.asList("0 A 64x32", "back 0",
                    "error no framebuffer", "33333 A 64x32", "back 33333"), p.events);
        }
    }

    @Test
    public void theMidpointIsRoundedDownAndDoesNotOverflow() throws Exception {
        for (Factory f : ALL) {
            // The -33 333 to 0 midpoint is -16 667, rounded down rather than toward zero. The 0 to
            // MAX-100 001 midpoint is MAX/2 - 50 000. The midpoint between MAX-100 001 and MAX-1
            // is MAX-50 001, although their sum would overflow.
            Player p = new Player(f).queue(-33_333, 0, Long.MAX_VALUE - 100_001, Long.MAX_VALUE - 1);
            assertEquals(Arrays.asList(-33_333L, -16_667L, 0L, Long.MAX_VALUE / 2 - 50_000,
                    Long.MAX_VALUE - 100_001, Long.MAX_VALUE - 50_001, Long.MAX_VALUE - 1),
                    p.outputTimes());
        }
    }
}
