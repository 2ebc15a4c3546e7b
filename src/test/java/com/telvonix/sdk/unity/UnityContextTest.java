/*
 * Robolectric tests that drive the game-facing methods of the harness's activity and check two
 * things: what each call returns at once, and what it later delivers to the game. The harness
 * collects deliveries as Result entries keyed by a channel ("internal" or "common") and a key, and
 * hands them out through await and all. Each test gets a fresh GameHarness, a tpf_plugins config
 * naming EchoPlugin and a class that cannot be loaded, and an empty Fakes call log, where
 * registered fake facades record their calls in order. Asynchronous answers are always awaited;
 * where a test must show that nothing arrived, it calls idle before counting.
 */
package com.telvonix.sdk.unity;

import static com.telvonix.sdk.module.Fakes.calls;
import static com.telvonix.sdk.module.Fakes.fake;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IAnalytics;
import com.telvonix.sdk.facade.IFusionPlatform;
import com.telvonix.sdk.module.ITPFPlugin;
import com.telvonix.sdk.module.TPFAnalytics;
import com.telvonix.sdk.module.TPFFusionPlatform;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** TPFUnityContext's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class UnityContextTest {
    /**
     * Rebuilt before every test by start(); it holds the activity under test and the results the
     * game has received.
     */
    private GameHarness h;

    /** Named in the settings: answers at once, then through its reply. */
    public static class EchoPlugin implements ITPFPlugin {
        /**
         * Static so a test can reach the reply handed over on the last accepted "news"
         * registration; each accepted registration overwrites it.
         */
        static ITPFPlugin.Reply news;

        public EchoPlugin(Activity activity) {
        }

        @Override
        public String runCmd(Activity activity, String cmd, String params, Reply reply) {
            reply.send("later " + cmd);
            return "now " + cmd + " " + params;
        }

        @Override
        public boolean registerNotification(String notification, Reply reply) {
            if (!"news".equals(notification)) {
                return false;
            }
            news = reply;
            return true;
        }
    }

    @Before
    public void start() throws Exception {
        h = GameHarness.start();
        // tpf_plugins maps a plugin name to a class name: "echo" to EchoPlugin and "broken" to a
        // class that does not exist, so making that plugin fails.
        TPFSdk.getInstance().getTpfConfig().put("tpf_plugins", new JSONObject()
                .put("echo", EchoPlugin.class.getName()).put("broken", "no.such.Plugin"));
        // Cleared last, so calls recorded while the harness started do not end up in the exact
        // call lists the tests compare.
        calls.clear();
    }

    @Test
    public void pluginCommandAnswersAndItsLaterAnswerReachesTheToken() {
        // Without a token only the immediate answer counts; the four-argument call with "t1" also
        // sends "later ping" on the internal channel, and the size of 1 shows the tokenless call
        // delivered nothing there.
        assertEquals("now ping p", h.activity.callPluginCmd("echo", "ping", "p"));
        assertEquals("now ping q", h.activity.callPluginCmd("echo", "ping", "q", "t1"));
        assertEquals("later ping", h.await("internal", "t1").msg);
        assertEquals(1, h.all("internal").size());
    }

    @Test
    public void pluginNotificationsReachTheTokenAndNoneWithoutOne() throws Exception {
        assertTrue(h.activity.registerPluginNotification("echo", "news", "t2"));
        EchoPlugin.news.send("n1");
        assertEquals("n1", h.await("internal", "t2").msg);
        // Registering again without a token still succeeds and replaces EchoPlugin.news, but "n2"
        // sent through it must reach nobody.
        assertTrue(h.activity.registerPluginNotification("echo", "news", null));
        EchoPlugin.news.send("n2");
        // Pending deliveries are drained before counting, so a late "n2" cannot slip in after the
        // check; only "n1" may be on the internal channel.
        h.idle();
        assertEquals(1, h.all("internal").size());
        assertFalse(h.activity.registerPluginNotification("echo", "weather", "t3"));
        // unknown or unmakeable plugins are answered, not thrown
        assertFalse(h.activity.registerPluginNotification("nope", "news", "t4"));
        // A code of -1 in the returned JSON is the failure answer, both for a name missing from
        // tpf_plugins and, in the next line, for "broken", whose class cannot be made.
        assertEquals(-1, new JSONObject(h.activity.callPluginCmd("nope", "x", "{}", "t5")).getInt("code"));
        assertEquals(-1, new JSONObject(h.activity.callPluginCmd("broken", "x", "{}")).getInt("code"));
    }

    @Test
    public void analyticsAndFusionCallsCarryTheFieldsTheContextBuilds() {
        // Each fake is registered before the matching module's init call; the call log below then
        // shows what the context passed to each facade.
        FacadeLocator.getInstance().register(5, fake(IAnalytics.class, "ta"));
        TPFAnalytics.getInstance().init();
        FacadeLocator.getInstance().register(27, fake(IFusionPlatform.class, "fusion", ""));
        TPFFusionPlatform.getInstance().init();
        // The expected list holds one pay entry for this call, with BuyNum 3 and the Amount value
        // fixed in the expectation.
        assertTrue(h.activity.pay(2.5, 3));
        assertTrue(h.activity.registerAnalytics("t", "u1", false));
        // With enter_game, the userId inside the params ends up as the login Account ("u2");
        // level_up in the next line and the unparsable params after it add nothing to the log,
        // though all three calls return true.
        assertTrue(h.activity.customEvent("enter_game", "x", "{\"userId\":\"u2\"}"));
        assertTrue(h.activity.customEvent("level_up", "x", "{\"userId\":\"u3\"}"));
        assertTrue(h.activity.customEvent("enter_game", "x", "no json"));
        // SdkExtra arrives as Extra and OrderId is kept; the Ali and Wechat calls differ in the
        // first argument they pass (4 and 2).
        assertTrue(h.activity.pluginPayAli("{\"OrderId\":\"o1\",\"SdkExtra\":\"ex\"}"));
        assertTrue(h.activity.pluginPayWechat("{\"OrderId\":\"o2\",\"SdkExtra\":\"ey\"}"));
        assertTrue(h.activity.launchMiniProgram("id1", "pages"));
        // The log is compared whole, so an extra entry (for example one for level_up), a missing
        // one or a changed order all fail the test.
        assertEquals(Arrays.asList("ta.pay[{\"Extra\":{\"BuyNum\":3,\"Amount\":800}}]",
                "ta.register[{\"Account\":\"u1\"}]", "ta.login[{\"Account\":\"u2\"}]",
                "fusion.onCreateOrderSuccess[4, {\"OrderId\":\"o1\",\"Extra\":\"ex\"}]",
                "fusion.onCreateOrderSuccess[2, {\"OrderId\":\"o2\",\"Extra\":\"ey\"}]",
                "fusion.openMiniProgram[2, {\"Id\":\"id1\",\"Path\":\"pages\"}]"), calls);
    }

    @Test
    public void deviceIdsAndChannelIds() {
        // An empty ANDROID_ID must still produce an answer, with an empty oaid, rather than no
        // result at all.
        Settings.Secure.putString(h.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        h.activity.getOAID();
        assertEquals("", h.await("common", "CommonEventKey_Oaid").info.getString("oaid"));
        // Cleared so that the next await cannot return the earlier result under the same key.
        h.results.clear();
        Settings.Secure.putString(h.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        h.activity.getOAID();
        GameHarness.Result oaid = h.await("common", "CommonEventKey_Oaid");
        assertEquals(0, oaid.code);
        // Only non-emptiness is checked; the test does not fix the oaid value derived from the id.
        assertFalse(oaid.info.getString("oaid").isEmpty());

        String id = h.activity.readDeviceIdentify();
        assertFalse(id.isEmpty());
        // A second read must give the same identifier.
        assertEquals(id, h.activity.readDeviceIdentify());
        TPFSdkInfo config = TPFSdk.getInstance().getTpfConfig();
        assertNotNull(config.getString("tpf_sub_channel_id"));
        assertEquals(config.getString("tpf_channel_id"), h.activity.getChannelID());
        assertEquals(config.getString("tpf_sub_channel_id"), h.activity.getSubChannelID());
    }

    @Test
    public void scanGoesThroughTheScannerAppAndItsResultReachesTheGame() {
        // The shadow records each startActivityForResult call, so the test can see the scanner
        // intent and feed a result back as the scanner app would.
        ShadowActivity sa = shadowOf(h.activity);
        assertTrue(h.activity.scanQRCode("{\"prompt\":\"Scan\"}"));
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(TPFUnitySdk.ACTION_SCAN, started.intent.getAction());
        assertEquals("Scan", started.intent.getStringExtra("PROMPT_MESSAGE"));
        // A RESULT_OK whose SCAN_RESULT is "hello" must reach the game as info.result with code 0.
        sa.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        GameHarness.Result r = h.await("common", TPFUnitySdk.EVENT_SCAN);
        assertEquals(0, r.code);
        assertEquals("hello", r.info.getString("result"));

        h.results.clear();
        // "{}" has no prompt but still starts the scanner; a cancel with no data intent must give
        // code -1.
        assertTrue(h.activity.scanQRCode("{}"));
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, h.await("common", TPFUnitySdk.EVENT_SCAN).code);
    }

    @Test
    public void installApkHandsTheFileToTheInstaller() throws Exception {
        File apk = new File(h.activity.getCacheDir(), "game.apk");
        // Writes 4 bytes, which is the SIZE the provider must report below.
        Files.write(apk.toPath(), "APK!".getBytes(StandardCharsets.UTF_8));
        assertTrue(h.activity.installApk(new JSONObject().put("path", apk.getPath()).toString()));
        Intent intent = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(TPFUnitySdk.APK_MIME, intent.getType());
        // The read grant lets the installer open the content URI, which points at a file inside
        // the game's own cache directory.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the installer reads the game's file through the provider
        try (Cursor c = h.activity.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // DISPLAY_NAME keeps the file's own name, and SIZE matches the 4 bytes written.
            assertEquals("game.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void downloadPausesAndGoesOnFromWhereItStopped() throws Exception {
        // 64 KiB of a varying byte pattern, so a chunk written at the wrong offset fails the final
        // assertArrayEquals.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // 32768: the first response sends this many bytes and then waits at the gate.
        int half = body.length / 2;
        // Holds the first response after its first half, so the client has a partial file and is
        // still reading when the pause arrives.
        CountDownLatch gate = new CountDownLatch(1);
        // Records the Range header of every request ("null" when absent); it is thread-safe
        // because the handler runs on the server's threads.
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            OutputStream out = ex.getResponseBody();
            try {
                if (range == null) {
                    ex.sendResponseHeaders(200, body.length);
                    out.write(body, 0, half);
                    out.flush();
                    gate.await(10, TimeUnit.SECONDS);
                    out.write(body, half, body.length - half);
                } else {
                    // Removes every non-digit from an open-ended range such as "bytes=32768-",
                    // leaving 32768; this only works because the resume sends a single number.
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    ex.sendResponseHeaders(206, body.length - from);
                    out.write(body, from, body.length - from);
                }
            } catch (IOException | InterruptedException ignored) {
            }
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
            // The download is written to target plus ".part" until it completes; the test checks
            // that the part file exists and the target is absent, and later the reverse.
            File target = new File(h.activity.getCacheDir(), "dl/f.bin");
            File part = new File(target.getPath() + ".part");
            String params = new JSONObject().put("url", url).put("path", target.getPath()).toString();
            assertTrue(h.activity.download(params));
            // Polls for up to 10 seconds until the part file holds at least the first half.
            for (long end = System.currentTimeMillis() + 10_000; part.length() < half && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            assertTrue(h.activity.pauseDownload(new JSONObject().put("url", url).toString()));
            // The gate is opened only after the pause, so the server's second half cannot finish
            // the file first.
            gate.countDown();
            // Code 1 is the answer expected for a paused download.
            assertEquals(1, h.await("common", TPFUnitySdk.EVENT_DOWNLOAD).code);
            long kept = part.length();
            assertTrue(kept >= half && kept < body.length && !target.exists());

            h.results.clear();
            assertTrue(h.activity.download(params));
            assertEquals(0, h.await("common", TPFUnitySdk.EVENT_DOWNLOAD).code);
            // Exactly two requests: the first without Range, and the resume asking from the byte
            // where the part file ended.
            assertEquals(Arrays.asList("null", "bytes=" + kept + "-"), ranges);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            assertFalse(part.exists());

            h.results.clear();
            // The server has no handler for missing.bin, so HttpServer answers 404, and the
            // download must report -1.
            assertTrue(h.activity.download(params.replace("f.bin", "missing.bin")));
            assertEquals(-1, h.await("common", TPFUnitySdk.EVENT_DOWNLOAD).code);
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void badParamsAreAnsweredFalse() throws Exception {
        // Each call below gets params it cannot use: unparsable JSON, no path, a file that does
        // not exist, a non-http URL, no target path, a URL never downloaded, and null.
        assertFalse(h.activity.scanQRCode("not json"));
        assertFalse(h.activity.installApk("{}"));
        assertFalse(h.activity.installApk("{\"path\":\"/none/x.apk\"}"));
        assertFalse(h.activity.download("{\"url\":\"ftp://127.0.0.1/f\",\"path\":\"f\"}"));
        assertFalse(h.activity.download("{\"url\":\"http://127.0.0.1:1/f\"}"));
        assertFalse(h.activity.pauseDownload("{\"url\":\"http://127.0.0.1:1/f\"}"));
        assertFalse(h.activity.pauseDownload(null));
        // None of the rejected calls may have started an activity.
        assertEquals(null, shadowOf(h.activity).getNextStartedActivity());
    }
}
