/*
 * Helpers the ad tests share. extra builds the JSON string passed to TPFAd calls. codes and last
 * filter a harness's ad results by the AdId in their adInfo, after idling the looper so posted
 * callbacks are counted. view finds views in the activity window by content description, and later
 * advances the looper clock.
 */
package com.telvonix.sdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.telvonix.sdk.GameHarness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** What the ad tests share: the game's extra JSON and the ad results it got, per AdId. */
final class AdGame {
    private AdGame() {
    }

    /**
     * Takes alternating keys and values: extra("AdId", "a", "PosX", 11) gives an object with AdId
     * "a" and PosX 11. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
     * throws ClassCastException.
     */
    static String extra(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    /** The ad result codes of one AdId, once the main looper has run what was posted. */
    static List<Integer> codes(GameHarness h, String adId) {
        List<Integer> codes = new ArrayList<>();
        for (GameHarness.Result r : results(h, adId)) {
            codes.add(r.code);
        }
        return codes;
    }

    static GameHarness.Result last(GameHarness h, String adId) {
        List<GameHarness.Result> list = results(h, adId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static List<GameHarness.Result> results(GameHarness h, String adId) {
        h.idle();
        List<GameHarness.Result> list = new ArrayList<>();
        for (GameHarness.Result r : h.all("ad")) {
            // optString yields an empty string when AdId is absent, so codes(h, "") also collects
            // results whose adInfo has no AdId.
            if (adId.equals(r.adInfo.optString("AdId"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last shown view of the Activity with that content description, or null. */
    static View view(GameHarness h, String description) {
        ArrayList<View> found = new ArrayList<>();
        h.activity.getWindow().getDecorView().findViewsWithText(found, description,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The last match wins, so a view added later is preferred over an earlier one with the
        // same description.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static void later(long seconds) {
        // Advances the paused looper's clock and runs every task that falls due, so timed steps in
        // the ad code happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
