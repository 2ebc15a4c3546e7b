/*
 * Drives the event agent's public report calls and reads back what arrives at the data host's
 * single and batch paths. send notes the host's count on a path before running an action and waits
 * only for bodies after it, so posts left by earlier tests are never matched. params then picks an
 * event by one field of its params, so assertions do not depend on the order in which several
 * reports arrive. The tests cover which report codes are sent and with which params, the field
 * layout of track reports, game events, held tracks and emitTrackEvent, the session change on
 * logout, and the OAID stamped on events.
 */
package com.telvonix.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.provider.Settings;

import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFOaid;
import com.telvonix.sdk.net.login.TPFLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    private GameHarness h;

    @Before
    public void setUp() {
        h = GameHarness.start();
    }

    private List<JSONObject> send(String path, int n, Runnable action) throws Exception {
        // Counting first makes from the index of the first new body; with n of 0, as in the logout
        // test, the returned list is expected to be empty.
        int from = DataHost.count(path);
        action.run();
        return DataHost.await(h, path, from, n);
    }

    private static JSONObject params(List<JSONObject> events, String key, String value) {
        for (JSONObject e : events) {
            JSONObject p = e.optJSONObject("params");
            // Params that lack the key give null here, which never equals value, so those events
            // are skipped.
            if (value.equals(p.optString(key, null))) {
                return p;
            }
        }
        // fail throws, so the null return below is never reached.
        fail("no event with " + key + "=" + value + " in " + events);
        return null;
    }

    @Test
    public void eachReportCodeReachesTheDataHostAsItsEvent() throws Exception {
        for (final String code : new String[]{"app_start", "register", "login", "logout", "login_track",
                "user_event", "heart", "ad"}) {
            JSONObject e = send(DataHost.SINGLE, 1,
                    () -> TPFEventAgent.eventReport(code, new TPFSdkInfo().put("code", code))).get(0);
            assertEquals(code, e.getString("event"));
            // Every code is reported with params holding its own code, but only these three pass
            // them on; for the other five the arrived params lack the key, so the expected value
            // is null.
            boolean withParams = code.equals("login_track") || code.equals("user_event") || code.equals("ad");
            assertEquals(code, withParams ? code : null, e.getJSONObject("params").optString("code", null));
        }
        // The reporter's own kind for tracks, and a code it does not know: neither is sent.
        List<JSONObject> rest = send(DataHost.SINGLE, 1, () -> {
            TPFEventAgent.eventReport("track", new TPFSdkInfo());
            TPFEventAgent.eventReport("pay", new TPFSdkInfo());
            TPFEventAgent.eventReport("heart", null);
        });
        assertEquals(1, rest.size());
        assertEquals("heart", rest.get(0).getString("event"));
    }

    @Test
    public void trackReportsCarryTheFieldsTheAgentBuilds() throws Exception {
        // The login track copies this static log id into its extra field, so it is set before the
        // report.
        TPFLogin.sLogId = "log-1";
        final TPFSdkInfo order = new TPFSdkInfo().put("ProductId", "p1").put("Amount", 600L).put("OrderId", "o1");
        List<JSONObject> got = send(DataHost.SINGLE, 6, () -> {
            TPFEventAgent.loginTrack(3, false, "cls", 2, "timeout", "e1");
            TPFEventAgent.payTrack("10002", order, "ev", "rep", "0", true);
            TPFEventAgent.payTrack("10005", order, "ev2", "rep2", null, false);
            TPFEventAgent.payTrackForOldVersion("old1", new TPFSdkInfo().put("OrderId", "o2")
                    .put("Extra", "{\"ProductId\":\"p2\"}").put("ProductId", "top")
                    .put("SdkErrCode", "7").put("SdkErrMsg", "m"));
            TPFEventAgent.payTrackForOldVersion("old2", new TPFSdkInfo().put("Extra", "not json").put("ProductId", "top"));
            TPFEventAgent.payTrackForOldVersion("old3", new TPFSdkInfo().put("ProductId", "top"));
        });
        JSONObject login = params(got, "track", "3");
        // Comparing whole toString output pins the key order as well as the values: the call's 3,
        // "cls", 2, "timeout" and "e1" land in track, param3, extra2, param1 and error, and param2
        // comes out as "-1".
        assertEquals("{\"type\":0,\"track\":\"3\",\"param1\":\"timeout\",\"param2\":\"-1\",\"param3\":\"cls\","
                + "\"error\":\"e1\",\"extra\":\"log-1\",\"extra2\":2}", login.toString());
        JSONObject pay = params(got, "eventClass", "10002");
        // Order fields map as ProductId to extra, Amount 600 to extra3 and OrderId to str1, the
        // event and report strings go to str2 and str4, the true flag gives str3 "success", and
        // the "0" argument gives placeType "37".
        assertEquals("{\"eventId\":\"pay_process\",\"eventType\":\"pay_process\",\"eventClass\":\"10002\","
                + "\"placeType\":\"37\",\"extra\":\"p1\",\"extra2\":1,\"extra3\":600,\"str1\":\"o1\",\"str2\":\"ev\","
                + "\"str3\":\"success\",\"str4\":\"rep\"}", pay.toString());
        JSONObject failed = params(got, "eventClass", "10005");
        // With null in that argument placeType is left out, and the false flag makes str3 "fail".
        assertFalse(failed.has("placeType"));
        assertEquals("fail", failed.getString("str3"));
        // In the old form SdkErrCode, SdkErrMsg and OrderId fill extra, str1 and str2, and str3
        // takes the ProductId inside the Extra JSON over the top-level one.
        assertEquals("{\"eventId\":\"tpf_3000\",\"eventType\":\"old1\",\"extra\":\"7\",\"str1\":\"m\",\"str2\":\"o2\","
                + "\"str3\":\"p2\"}", params(got, "eventType", "old1").toString());
        // An Extra that is not JSON leaves str3 empty instead of falling back, while old3, with no
        // Extra at all, falls back to the top-level ProductId.
        assertEquals("", params(got, "eventType", "old2").getString("str3"));
        assertEquals("top", params(got, "eventType", "old3").getString("str3"));
    }

    @Test
    public void gameEventsCarryTheirParamsAndTheSdkData() throws Exception {
        List<JSONObject> got = send(DataHost.SINGLE, 2, () -> {
            // Set before both reports, so each event's data object carries role r1.
            TPFEventAgent.setSdkEventData("role", "r1");
            TPFEventAgent.gameEventReport("level_up", "{\"lv\":3}");
            TPFEventAgent.gameEventReport("note", "plain text");
        });
        // A params string that parses as JSON arrives as a nested object; one that does not is
        // kept as plain text.
        assertEquals(3, params(got, "name", "level_up").getJSONObject("params").getInt("lv"));
        assertEquals("plain text", params(got, "name", "note").getString("params"));
        for (JSONObject e : got) {
            assertEquals("game_event", e.getString("event"));
            assertEquals("r1", e.getJSONObject("data").getString("role"));
        }
    }

    @Test
    public void tracksWaitForEmit() throws Exception {
        // Taken before the tracks so the comparison below shows they produced no batch on their
        // own.
        int batches = DataHost.count(DataHost.BATCH);
        send(DataHost.SINGLE, 1, () -> {
            TPFEventAgent.eventTrack("1", "open");
            TPFEventAgent.eventTrack("2", "click");
            // heart goes out single at once and marks that the reports before it have been
            // handled.
            TPFEventAgent.eventReport("heart", null);
        });
        assertEquals(batches, DataHost.count(DataHost.BATCH));
        // emitTrackEvent sends both held tracks as one batch, in the order they were made, with
        // typeId and typeName in each event's params.
        JSONArray events = send(DataHost.BATCH, 1, TPFEventAgent::emitTrackEvent).get(0).getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("track", events.getJSONObject(0).getString("event"));
        assertEquals("open", events.getJSONObject(0).getJSONObject("params").getString("typeName"));
        assertEquals("2", events.getJSONObject(1).getJSONObject("params").getString("typeId"));
    }

    @Test
    public void logoutSendsWhatTheSessionHoldsThenStartsANewSession() throws Exception {
        JSONObject held = send(DataHost.SINGLE, 1, () -> {
            TPFEventAgent.eventTrack("3", "pay");
            // Logout sends the held track by itself on the single path.
            TPFEventAgent.onLogout();
        }).get(0);
        assertEquals("3", held.getJSONObject("params").getString("typeId"));
        JSONObject next = send(DataHost.SINGLE, 1, () -> TPFEventAgent.eventReport("heart", null)).get(0);
        // The heart after logout carries a different sessionId, showing logout began a new
        // session.
        assertNotEquals(held.getString("sessionId"), next.getString("sessionId"));
        // The track was already sent by logout, so emitting now yields nothing.
        assertEquals(0, send(DataHost.SINGLE, 0, TPFEventAgent::emitTrackEvent).size());
    }

    @Test
    public void getOAIDAnswersTheDevicesOaid() throws Exception {
        // Gives the emulated device a fixed Android ID before the OAID lookup.
        Settings.Secure.putString(h.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        final AtomicReference<String> device = new AtomicReference<>();
        TPFOaid.getInstance().getOAID(device::set);
        // The lookup answers asynchronously, so the loop idles the harness for up to ten seconds
        // until the callback has a value and the agent holds a non-empty OAID.
        long end = System.currentTimeMillis() + 10_000;
        while ((device.get() == null || TPFEventAgent.getOAID().isEmpty()) && System.currentTimeMillis() < end) {
            h.idle();
            Thread.sleep(10);
        }
        assertFalse(device.get().isEmpty());
        assertEquals(device.get(), TPFEventAgent.getOAID());
        JSONObject e = send(DataHost.SINGLE, 1, () -> TPFEventAgent.eventReport("heart", null)).get(0);
        // Events sent afterwards carry that same value in their oaid field.
        assertEquals(device.get(), e.getString("oaid"));
    }
}
