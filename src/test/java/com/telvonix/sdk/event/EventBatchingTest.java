/*
 * Checks the two triggers that flush waiting events to the data host: a full batch and an elapsed
 * interval. Time is driven through Robolectric's paused main looper instead of real waits.
 */
package com.telvonix.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.module.TPFEventAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBatchingTest {

    @Test
    public void eventsGoOutWhenTheBatchIsFullOrTheIntervalHasPassed() throws Exception {
        GameHarness h = GameHarness.start();
        // The assertions settle the last two numbers: three reports go out together after only 4
        // idle seconds, so 3 is the batch size, and a lone report needs 5 seconds, so 5 is the
        // interval in seconds.
        TPFEventAgent.init("app-9", "key-9", 5, 3);
        TPFEventAgent.eventReport("app_start", null);
        TPFEventAgent.eventReport("login", null);
        // Four seconds is still under the interval, so the third report below is what fills and
        // sends the batch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TPFEventAgent.eventReport("heart", null);
        List<JSONObject> batch = DataHost.await(h, DataHost.BATCH, 0, 1);
        assertEquals(1, batch.size());
        assertEquals("app-9", batch.get(0).getString("appId"));
        JSONArray events = batch.get(0).getJSONArray("events");
        assertEquals(3, events.length());
        assertEquals("app_start", events.getJSONObject(0).getString("event"));
        assertEquals("heart", events.getJSONObject(2).getString("event"));
        // The full batch went out as one post, so none of its three events reached the single
        // path.
        assertEquals(0, DataHost.count(DataHost.SINGLE));

        // The interval counts from the first event waiting; one event alone goes out single.
        TPFEventAgent.eventReport("register", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Gives any send made off the main looper time to land, so the zero count below means
        // nothing was sent rather than nothing had arrived yet.
        Thread.sleep(200);
        assertEquals(0, DataHost.count(DataHost.SINGLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<JSONObject> single = DataHost.await(h, DataHost.SINGLE, 0, 1);
        assertEquals("register", single.get(0).getString("event"));
        // The lone event left by itself, so the batch count is still the first one.
        assertEquals(1, DataHost.count(DataHost.BATCH));
    }
}
