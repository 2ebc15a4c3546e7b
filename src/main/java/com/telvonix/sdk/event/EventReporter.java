/*
 * Keeps all its state in static fields guarded by the class lock: the waiting reports, the
 * session's track points, the extra data map, the config and the session id. report stamps an
 * event and queues it, then either sends the queue or starts the interval timer on the main
 * looper. send builds one body, empties the list and posts it. init must come first: before it,
 * report drops events and send does nothing.
 */
package com.telvonix.sdk.event;

import android.os.Handler;
import android.os.Looper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.module.TPFDeviceId;
import com.telvonix.sdk.module.TPFOaid;
import com.telvonix.sdk.net.BaseRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the SDK's events to the data host: one event alone to gameEvent, several at once to
 * batchGameEvent. Reports wait until the config's batch size is reached or its interval has passed
 * since the first of them; track points wait for emitTrack or the end of the session. Reports
 * before init are dropped.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";
    /** The kinds of event the data host takes; gameReport and track send the last two. */
    private static final List<String> CODES = Arrays.asList("app_start", "register", "login",
            "logout", "login_track", "user_event", "heart", "ad", "game_event", "track");

    /**
     * The interval timer is posted here, so it fires on the main thread and then takes the class
     * lock.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<JSONObject> queue = new ArrayList<>();
    private static final List<JSONObject> tracks = new ArrayList<>();
    private static final Map<String, String> data = new LinkedHashMap<>();
    private static EventConfig config;
    /**
     * Stamped on each event when it is made, not when it is sent.
     */
    private static String sessionId = UUID.randomUUID().toString();
    /**
     * Volatile because the OAID callback may write these from another thread while events read
     * them.
     */
    private static volatile String oaid;
    private static volatile boolean askingOaid;

    private static final Runnable timer = new Runnable() {
        @Override
        public void run() {
            // The lock is needed because report and init change the same queue from other threads.
            synchronized (EventReporter.class) {
                send(queue);
            }
        }
    };

    private EventReporter() {
    }

    /**
     * A later init replaces the config; what waits is sent by the new one's rules. An init without
     * an app key changes nothing.
     */
    public static synchronized void init(EventConfig eventConfig) {
        // Checked before anything changes, so a rejected config leaves the previous one, and its
        // batching, in place.
        if (eventConfig.appKey == null || eventConfig.appKey.isEmpty()) {
            TPFLog.w(TAG, "no app key");
            return;
        }
        config = eventConfig;
        getOAID();
        // A new config with a smaller batch size sends what already waits. For example, 3 queued
        // with a new batchSize of 2 sends all 3 now.
        if (queue.size() >= config.batchSize) {
            send(queue);
        }
    }

    public static boolean isSupported(String eventCode) {
        return CODES.contains(eventCode);
    }

    public static void appStart() {
        report("app_start", null);
    }

    public static void reportRegister() {
        report("register", null);
    }

    public static void reportLoginState(boolean login) {
        report(login ? "login" : "logout", null);
    }

    public static void reportLoginTrack(TPFSdkInfo params) {
        report("login_track", params);
    }

    public static void reportUserEvent(TPFSdkInfo params) {
        report("user_event", params);
    }

    public static void reportHeart() {
        report("heart", null);
    }

    public static void reportAd(TPFSdkInfo params) {
        report("ad", params);
    }

    /** A game's own event; params is JSON text, kept as text when it is not. */
    public static void gameReport(String name, String params) {
        Object value = params;
        if (params != null) {
            try {
                // Text like {"a":1} is sent as an object and "abc" as a string. A null params
                // leaves no params key.
                value = new JSONObject(params);
            } catch (JSONException e) {
                // kept as text
            }
        }
        report("game_event", new TPFSdkInfo().put("name", name).put("params", value));
    }

    /** The device's OAID once known, else "" (and it is asked for). */
    public static String getOAID() {
        String known = oaid;
        // askingOaid stops a second request from starting while one is pending. Before TPFSdk.init
        // there is no Application, so nothing is asked.
        if (known == null && !askingOaid && TPFSdk.getInstance().getApplication() != null) {
            askingOaid = true;
            TPFOaid.getInstance().getOAID(new IOaidUpdater() {
                @Override
                public void onOaidUpdate(String value) {
                    // A null or empty answer leaves oaid null, so the next call asks again.
                    if (value != null && !value.isEmpty()) {
                        oaid = value;
                    }
                    askingOaid = false;
                }
            });
        }
        // The first call returns "" while the request runs, so events made before the answer carry
        // an empty oaid.
        return known == null ? "" : known;
    }

    /** Goes with every later event, under "data". */
    public static synchronized void setData(String key, String value) {
        // The map is copied into each event when the event is made, so earlier events keep the
        // values they had. Setting the same key again replaces its value.
        data.put(key, value);
    }

    /** A track point of the session, held until emitTrack or onLogout. */
    public static synchronized void track(String typeId, String typeName) {
        // Track points wait apart from the queue: neither the batch size nor the timer sends them.
        tracks.add(event("track", new TPFSdkInfo().put("typeId", typeId).put("typeName", typeName)));
    }

    public static synchronized void emitTrack() {
        // Before init, send returns without clearing, so the points stay for a later call.
        send(tracks);
    }

    /** Sends what the ending session still holds, reports and track points together. */
    public static synchronized void onLogout() {
        if (config == null) {
            return;
        }
        // Both lists go in one request, as a batch when more than one event waits. The pending
        // timer is not cancelled; when it fires, it finds the queue empty and send returns.
        List<JSONObject> all = new ArrayList<>(queue);
        all.addAll(tracks);
        queue.clear();
        tracks.clear();
        send(all);
    }

    /** A new session: a new id, and the track points not sent are dropped. */
    public static synchronized void clearSession() {
        // Reports already queued keep the old session id, since it was stamped when they were
        // made.
        tracks.clear();
        sessionId = UUID.randomUUID().toString();
    }

    private static synchronized void report(String name, TPFSdkInfo params) {
        if (config == null) {
            TPFLog.w(TAG, "not init, dropped " + name);
            return;
        }
        // With batchSize 5 and interval 10, the first report starts a 10000 ms timer, and the
        // fifth sends all five and cancels it. If only two arrive, the timer sends those two.
        queue.add(event(name, params));
        if (queue.size() >= config.batchSize) {
            send(queue);
        } else if (queue.size() == 1) {
            handler.postDelayed(timer, config.interval * 1000L);
        }
    }

    private static JSONObject event(String name, TPFSdkInfo params) {
        JSONObject e = new JSONObject();
        try {
            e.put("event", name);
            e.put("appId", appId());
            e.put("channelId", TPFSdk.getInstance().getChannelID());
            e.put("deviceId", TPFDeviceId.getInstance().getDeviceId());
            e.put("oaid", oaid == null ? "" : oaid);
            e.put("userId", TPFLogin.getInstance().getUserId());
            e.put("sessionId", sessionId);
            e.put("time", System.currentTimeMillis());
            // params is copied through its JSON text, so later changes to the caller's TPFSdkInfo
            // do not reach the queued event.
            e.put("params", params == null ? new JSONObject() : new JSONObject(params.toJson()));
            e.put("data", new JSONObject(data));
        } catch (JSONException ex) {
            // A failed put is logged, and the partly filled event is still returned and sent.
            TPFLog.e(TAG, "bad event " + name, ex);
        }
        return e;
    }

    private static String appId() {
        String appId = config == null ? null : config.appId;
        // The config's appId is used first. With none, the app id from TPFSdk's settings is used,
        // which is "0" when that is missing too.
        return appId != null ? appId : TPFSdk.getInstance().getAppIDEx();
    }

    /** Sends and empties the list; nothing is sent before init. */
    private static void send(List<JSONObject> events) {
        if (config == null || events.isEmpty()) {
            return;
        }
        final String path;
        final String body;
        // One event is sent as its own object; two or more are wrapped, with the app id, under
        // events.
        if (events.size() == 1) {
            path = TPFUrl.Path.DATA_REPORT;
            body = events.get(0).toString();
        } else {
            JSONObject batch = new JSONObject();
            try {
                batch.put("appId", appId());
                batch.put("events", new JSONArray(events));
            } catch (JSONException e) {
                TPFLog.e(TAG, "bad batch", e);
            }
            path = TPFUrl.Path.DATA_BATCH_REPORT;
            body = batch.toString();
        }
        final int count = events.size();
        // Body, count and key are taken before the list is cleared, so the request keeps them even
        // as new events arrive.
        final String appKey = config.appKey;
        events.clear();
        // Only the queue has a timer. Once the queue is sent, the timer has nothing left to send,
        // so it is removed.
        if (events == queue) {
            handler.removeCallbacks(timer);
        }
        new BaseRequest() {
            @Override
            protected Map<String, String> header() {
                Map<String, String> header = new HashMap<>();
                header.put("X-Tpf-App-Key", appKey);
                return header;
            }

            @Override
            protected String postBody() {
                return body;
            }

            @Override
            protected String url() {
                return TPFUrl.Host.TPF_DATA + path;
            }

            @Override
            protected TPFHttpCallback callback() {
                return new TPFHttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        TPFLog.d(TAG, "sent " + count + " events");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request is only logged. The events were already cleared and are
                        // not queued again.
                        TPFLog.w(TAG, "dropped " + count + " events: " + code + " " + msg);
                    }
                };
            }
        }.post();
    }
}
