/*
 * Checks that TPFEventAgent reports made before the SDK starts never reach the data host, and that
 * TPFSdk's start initialises the agent, so later reports arrive carrying the SDK's app id.
 */
package com.telvonix.sdk.event;

import static org.junit.Assert.assertEquals;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.module.TPFEventAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventAgentInitTest {

    @Test
    public void reportsWaitForAnInitWithTheSettingsKey() throws Exception {
        // Before the SDK starts there are no settings, so no app key: init leaves the agent off.
        TPFEventAgent.eventReport("app_start", null);
        TPFEventAgent.gameEventReport("level", "{}");
        TPFEventAgent.init();
        TPFEventAgent.eventReport("register", null);

        // TPFSdk.init tries again, with the settings' key.
        GameHarness h = GameHarness.start();
        TPFEventAgent.eventReport("heart", null);
        // Starting from index 0 takes every single report the server got, so a size of one shows
        // that app_start and register were never sent.
        List<JSONObject> got = DataHost.await(h, DataHost.SINGLE, 0, 1);
        assertEquals(1, got.size());
        assertEquals("heart", got.get(0).getString("event"));
        assertEquals(TPFSdk.getInstance().getAppIDEx(), got.get(0).getString("appId"));
    }
}
