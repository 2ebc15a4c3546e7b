/*
 * Tests OppoPush registration through the HeytapPushManager double. Registration waits for the
 * privacy agreement, then sends the id to the data host as a tpf_3002 user event; with
 * tpf_payment_pattern -1 the id is also handed to the game as CommonEventKey_PushRegId. The
 * helpers read messages logged under the TPF_Oppo_Push tag and scan results for the id event.
 */
package com.telvonix.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.DataMessage;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.event.DataHost;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The agreement holds for the whole JVM, so the test that runs before it goes first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OppoPushTest {

    /**
     * Collects the messages logged under the push tag, where the channel's callbacks are written.
     */
    private static List<String> pushLogs() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TPF_Oppo_Push")) {
            list.add(item.msg);
        }
        return list;
    }

    private static boolean gotRegId(GameHarness h) {
        for (GameHarness.Result r : h.all("common")) {
            if ("CommonEventKey_PushRegId".equals(r.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first event whose params carry eventId tpf_3002, or null when there is none.
     */
    private static JSONObject pushIdEvent(List<JSONObject> events) {
        for (JSONObject e : events) {
            if ("tpf_3002".equals(e.optJSONObject("params").optString("eventId"))) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void a_registersAfterAgreementAndReportsTheIdToTheDataHost() throws Exception {
        GameHarness h = GameHarness.start();
        // Gives any early registration time to run before checking that nothing was sent.
        Thread.sleep(100);
        // Before the agreement, no push-id event has reached the data host and the game has heard
        // nothing.
        assertNull(pushIdEvent(DataHost.await(h, DataHost.SINGLE, 0, 0)));
        assertFalse(gotRegId(h));

        h.agree();
        // After the agreement, the event arrives with the id in extra.
        JSONObject event = pushIdEvent(DataHost.await(h, DataHost.SINGLE, 0, 1));
        JSONObject params = event.getJSONObject("params");
        assertEquals("user_event", event.getString("event"));
        assertEquals("tpf_push_id", params.getString("eventType"));
        assertFalse(params.getString("extra").isEmpty());
        // With the default payment pattern, the game is never handed the id.
        assertFalse(gotRegId(h));
    }

    @Test
    public void b_paymentPatternMinusOneHandsTheIdToTheGameAndAMissingKeyIsLogged() throws Exception {
        GameHarness h = GameHarness.start().agree();
        TPFSdk.getInstance().getTpfConfig().put("tpf_payment_pattern", -1);
        // Created after the config change, so it picks up the -1 pattern.
        new OppoPush(h.activity);
        GameHarness.Result result = h.await("common", "CommonEventKey_PushRegId");
        assertEquals(0, result.code);
        String regId = result.info.getString("CommonEventKey_PushRegId");
        assertFalse(regId.isEmpty());

        h.results.clear();
        // Results and logs are cleared so that only this second attempt is checked.
        ShadowLog.clear();
        // An empty app secret makes registration fail with ERROR_PARAM in an onError log line, and
        // the game gets no id.
        TPFSdk.getInstance().getTpfConfig().put("Oppo_Push_AppSecret", "");
        new OppoPush(h.activity);
        // Idling lets the registration callbacks run before the checks.
        h.idle();
        assertFalse(gotRegId(h));
        assertTrue(pushLogs().toString(), pushLogs().get(pushLogs().size() - 1)
                .startsWith("onError:" + HeytapPushManager.ERROR_PARAM + ","));
    }

    @Test
    public void c_aPushMessageReachesBothDeclaredServices() {
        GameHarness h = GameHarness.start().agree();
        ShadowLog.clear();
        // Delivering one message should make both declared services log processMessage with the
        // message id.
        HeytapPushManager.deliver(h.activity, new DataMessage("msg-7"));
        List<String> logs = pushLogs();
        assertTrue(logs.toString(), logs.contains("OppoPushMessageService processMessage:msg-7"));
        assertTrue(logs.toString(), logs.contains("PushMessageService processMessage:msg-7"));
    }
}
