/*
 * Reads the request bodies the TPFServer recorded on the two data-report paths, named SINGLE and
 * BATCH. await polls until enough bodies have arrived and parses them as JSON.
 */
package com.telvonix.sdk.event;

import static org.junit.Assert.fail;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.constant.TPFUrl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads what the data host of the TPF server stand-in received. */
public final class DataHost {
    public static final String SINGLE = TPFUrl.Path.DATA_REPORT;
    public static final String BATCH = TPFUrl.Path.DATA_BATCH_REPORT;

    private DataHost() {
    }

    public static int count(String path) {
        return GameHarness.server().bodies(path).size();
    }

    /**
     * The bodies on a path after the first {@code from}, once at least n of them arrived (failing
     * after 10 s), and after a short wait for any more.
     */
    public static List<JSONObject> await(GameHarness h, String path, int from, int n) throws Exception {
        // Waits until the path holds from + n bodies, idling the looper every 10 ms; after 10 s
        // fail throws with what did arrive. For example, from 2 and n 1 waits for a third body and
        // returns the bodies from index 2 on.
        long end = System.currentTimeMillis() + 10_000;
        while (count(path) < from + n) {
            if (System.currentTimeMillis() > end) {
                fail("data host got " + GameHarness.server().bodies(path));
            }
            h.idle();
            Thread.sleep(10);
        }
        // The extra 200 ms and idle let late bodies land, so the list may hold more than n.
        Thread.sleep(200);
        h.idle();
        List<String> bodies = GameHarness.server().bodies(path);
        List<JSONObject> list = new ArrayList<>();
        for (String body : bodies.subList(from, bodies.size())) {
            list.add(new JSONObject(body));
        }
        return list;
    }
}
