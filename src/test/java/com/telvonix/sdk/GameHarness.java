/*
 * Drives the SDK from the game's side in Robolectric tests. The first call to server() starts one
 * TPFServer for the whole JVM and points four TPFUrl host fields at it. Each harness then builds
 * and sets up a TPFUnityContext activity and registers itself as the SDK listener. Every listener
 * callback becomes a Result tagged with a kind string and is appended to results. Tests call
 * start, then agree, then read outcomes with await, which keeps running the main looper until a
 * match appears, or with all for a snapshot.
 */
package com.telvonix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.listen.ITPFSdkListener;
import com.telvonix.sdk.unity.TPFUnityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import tpfserver.TPFServer;

/**
 * The game's side in tests: builds TPFUnityContext as Android would, listens to every result and
 * points the SDK's hosts at the TPF server stand-in.
 */
public final class GameHarness implements ITPFSdkListener {
    /**
     * One callback, flattened. key holds the event key of common results or the token of internal
     * ones, adInfo is set only for ad results, and fields a callback lacks stay null.
     */
    public static final class Result {
        public final String kind;
        public final int code;
        public final String msg;
        public final String key;
        public final TPFSdkInfo info;
        public final JSONObject adInfo;

        Result(String kind, int code, String msg, String key, TPFSdkInfo info, JSONObject adInfo) {
            this.kind = kind;
            this.code = code;
            this.msg = msg;
            this.key = key;
            this.info = info;
            this.adInfo = adInfo;
        }

        @Override
        public String toString() {
            return kind + " " + code + " " + msg + (key == null ? "" : " " + key) + (info == null ? "" : " " + info)
                    + (adInfo == null ? "" : " " + adInfo);
        }
    }

    /**
     * Shared by every harness in the JVM; the class lock on server() keeps a second start from
     * happening.
     */
    private static TPFServer server;
    public final TPFUnityContext activity;
    /**
     * Copy-on-write, so await and all can iterate while callbacks on other threads append, without
     * a ConcurrentModificationException.
     */
    public final List<Result> results = new CopyOnWriteArrayList<>();

    private GameHarness() {
        // Called before the activity is built, so the host fields already point at the server when
        // setup runs.
        server();
        activity = Robolectric.buildActivity(TPFUnityContext.class).setup().get();
        // TPFSdk is reached through getInstance, so each new harness installs itself on that same
        // instance.
        TPFSdk.getInstance().setSdkListener(this);
    }

    public static synchronized TPFServer server() {
        if (server == null) {
            // Port 0 is passed and baseUrl is read back, so the hosts follow whatever port the
            // server ended on.
            server = TPFServer.start(0);
            TPFUrl.Host.TPF_PAY = server.baseUrl();
            TPFUrl.Host.TPF_LOGIN_AUTH = server.baseUrl();
            TPFUrl.Host.NEW_TPF_PROXY = server.baseUrl();
            TPFUrl.Host.TPF_DATA = server.baseUrl();
        }
        return server;
    }

    public static GameHarness start() {
        GameHarness harness = new GameHarness();
        // Runs what setup posted to the main looper, so start returns with that queued work done.
        harness.idle();
        return harness;
    }

    public GameHarness agree() {
        activity.onAgreePrivacy();
        idle();
        return this;
    }

    public void idle() {
        // The paused main looper runs posted tasks only when told; this runs those due now without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s. Each pass idles the looper, returns the first result of that kind
     * whose key matches (a null key matches any), then sleeps 10 ms. On timeout fail throws, so
     * the trailing return null is never reached.
     */
    public Result await(String kind, String key) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (Result r : results) {
                if (r.kind.equals(kind) && (key == null || key.equals(r.key))) {
                    return r;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The flag is restored and polling goes on; every later sleep then throws at once,
                // so the loop runs without pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("no " + kind + " " + key + " result; got " + results);
        return null;
    }

    /**
     * Returns a new list in arrival order, so results added later do not change it.
     */
    public List<Result> all(String kind) {
        List<Result> list = new ArrayList<>();
        for (Result r : results) {
            if (r.kind.equals(kind)) {
                list.add(r);
            }
        }
        return list;
    }

    private void add(String kind, int code, String msg, String key, TPFSdkInfo info, JSONObject adInfo) {
        results.add(new Result(kind, code, msg, key, info, adInfo));
    }

    @Override
    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
        add("login", code, msg, null, info, null);
    }

    @Override
    public void onPayResult(int code, String msg, TPFSdkInfo info) {
        add("pay", code, msg, null, info, null);
    }

    @Override
    public void onExitResult(int code, String msg, TPFSdkInfo info) {
        add("exit", code, msg, null, info, null);
    }

    @Override
    public void onCommonResult(int code, String msg, String eventKey, TPFSdkInfo info) {
        add("common", code, msg, eventKey, info, null);
    }

    @Override
    public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject adInfo) {
        add("ad", code, msg, null, info, adInfo);
    }

    @Override
    public void onPaymentResult(int code, String msg, TPFSdkInfo info) {
        add("payment", code, msg, null, info, null);
    }

    @Override
    public void onInternalCallback(String token, String result) {
        // The callback has no code, so 0 is stored; the token goes into key, so await("internal",
        // token) can find it.
        add("internal", 0, result, token, null, null);
    }
}
