/*
 * Holds the process-wide SDK state and links the game to the modules. init must run first with the
 * game's Activity: it loads the settings JSON from assets, builds the facades from its tpf_facades
 * entry, starts each module in a fixed order and registers the network receiver. The getters read
 * single settings keys and give null, false or 0 when a key is missing. Results from any thread
 * are posted to the main looper and handed to the one game listener. Agreement and Activity
 * listeners are kept in thread-safe lists.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.ITPFSdkListener;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFAd;
import com.telvonix.sdk.module.TPFAnalytics;
import com.telvonix.sdk.module.TPFAudioComponent;
import com.telvonix.sdk.module.TPFChannelDist;
import com.telvonix.sdk.module.TPFCloudGame;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFGameComponents;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.module.TPFPayService;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.module.TPFPluginLogin;
import com.telvonix.sdk.module.TPFShare;
import com.telvonix.sdk.module.TPFUGC;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.receiver.NetworkChangedReceiver;
import com.telvonix.sdk.util.TPFLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The SDK's core: keeps the game's Activity and settings, creates the channel facades, starts the
 * modules and hands every result to the game's listener on the main thread.
 */
public final class TPFSdk {
    private static final String TAG = "TPFSdk";
    /** The settings file in the main code's assets. */
    static final String CONFIG_FILE = "tpf_sdk_config.json";
    private static final TPFSdk instance = new TPFSdk();

    /**
     * Tied to the main looper, so anything posted through runOnMainThread runs on the UI thread,
     * whichever thread posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets agreeProtocol iterate while another thread adds a listener, with no
     * ConcurrentModificationException. The loop sees the list as it was when the loop began.
     */
    private final List<ITPFAgreeProtocolListener> agreeListeners = new CopyOnWriteArrayList<>();
    private final List<TPFDefaultActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private Activity context;
    private Intent launchIntent;
    /**
     * Starts empty rather than null, so getters called before init read defaults (getAppID() gives
     * 0) instead of failing.
     */
    private TPFSdkInfo config = new TPFSdkInfo();
    private ITPFSdkListener sdkListener;
    private boolean agreed;

    private TPFSdk() {
    }

    public static TPFSdk getInstance() {
        return instance;
    }

    /**
     * Reads the settings, creates the facades they list and starts every module. The agreement to
     * the privacy protocol holds for the whole process.
     */
    public void init(Activity activity) {
        // Calling init again replaces the Activity and intent and rebuilds the facades, since
        // createFacades clears the map first.
        context = activity;
        launchIntent = activity.getIntent();
        config = readConfig(activity);
        // Runs before the module inits, so a module that looks up FacadeLocator in its init finds
        // the facades. A missing or malformed tpf_facades value gives null here, which leaves the
        // map empty.
        FacadeLocator.getInstance().createFacades(activity, jsonObject(config.getString("tpf_facades")));
        TPFEventAgent.init();
        TPFAd.getInstance().init();
        TPFAnalytics.getInstance().init();
        TPFAudioComponent.getInstance().init();
        TPFChannelDist.getInstance().init();
        TPFCloudGame.getInstance().init();
        TPFFusionPlatform.getInstance().init();
        TPFGameComponents.getInstance().init();
        TPFPayService.getInstance().init();
        TPFPlatform.getInstance().init();
        TPFPluginLogin.getInstance().init();
        TPFShare.getInstance().init();
        TPFUGC.getInstance().init();
        TPFPay.getInstance().init();
        TPFUser.getInstance().init();
        NetworkChangedReceiver.instance.register();
    }

    private static TPFSdkInfo readConfig(Activity activity) {
        // A missing asset or failed read is logged and gives empty settings. Malformed JSON also
        // ends empty, through the TPFSdkInfo constructor.
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            return new TPFSdkInfo(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            TPFLog.e(TAG, "no settings: " + CONFIG_FILE, e);
            return new TPFSdkInfo();
        }
    }

    static JSONObject jsonObject(String text) {
        try {
            // Any exception, including one for null text, gives null, so callers must handle null.
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        // Null until init has set context.
        return context == null ? null : context.getApplication();
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public TPFSdkInfo getTpfConfig() {
        return config;
    }

    public String getTpfSdkConfigParam(String key) {
        return config.getString(key);
    }

    public int getAppID() {
        return config.getInt("tpf_app_id", 0);
    }

    public String getAppIDEx() {
        // With no tpf_app_id this gives "0".
        return String.valueOf(getAppID());
    }

    public String getChannelID() {
        return config.getString("tpf_channel_id");
    }

    public String getChannelIDEx() {
        return getChannelID();
    }

    public String getSubChannelID() {
        return config.getString("tpf_sub_channel_id");
    }

    public String getPayID() {
        return config.getString("tpf_pay_id");
    }

    public String getPKID() {
        return config.getString("tpf_pk_id");
    }

    public String getPFID() {
        return config.getString("tpf_pf_id");
    }

    public String getAdId() {
        return config.getString("tpf_ad_id");
    }

    /** The app's key for the pay host's signs. */
    public String getPayKey() {
        // Unlike the plain string getters, a missing key gives "" rather than null.
        return config.getString("tpf_pay_key", "");
    }

    public boolean isOfficial() {
        // getBoolean gives false for a missing key, so every flag here is off by default.
        return config.getBoolean("tpf_is_official");
    }

    public boolean isNewPay() {
        return config.getBoolean("tpf_new_pay");
    }

    public boolean logDebug() {
        return config.getBoolean("tpf_log_debug");
    }

    public int getRegionIndex() {
        return config.getInt("tpf_region_index", 0);
    }

    public String getPayHost() {
        return config.getString("tpf_pay_host");
    }

    public String getLoginHost() {
        // A missing key falls back to TPFUrl.DEFAULT_LOGIN_AUTH_HOST. A key set to JSON null does
        // too, since getString treats it as missing.
        return config.getString("tpf_login_host", TPFUrl.DEFAULT_LOGIN_AUTH_HOST);
    }

    public String getProxyHost() {
        return config.getString("tpf_proxy_host");
    }

    public String getDataHost() {
        return config.getString("tpf_data_host");
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Adds a listener; once the user has agreed, a new one runs at once.
     */
    public void setAgreeProtocolListener(ITPFAgreeProtocolListener listener) {
        // The listener is called on the caller's thread, not posted to the main thread. Adding the
        // same listener twice makes it run twice.
        agreeListeners.add(listener);
        if (agreed) {
            listener.onAgree();
        }
    }

    /**
     * The user agreed to the privacy protocol: each listener runs once.
     */
    public void agreeProtocol() {
        // Later calls return here, so each listener added before the first call runs once, on the
        // calling thread, in the order it was added.
        if (agreed) {
            return;
        }
        agreed = true;
        for (ITPFAgreeProtocolListener listener : agreeListeners) {
            listener.onAgree();
        }
    }

    public void setActivityListener(TPFDefaultActivityListener listener) {
        activityListeners.add(listener);
    }

    /** What GameActivity hands the Activity's life to. */
    public List<TPFDefaultActivityListener> getActivityListeners() {
        // Returns a copy, so the caller can iterate or change it without touching the registered
        // list.
        return new ArrayList<>(activityListeners);
    }

    /** The game's listener, which every result reaches. */
    public void setSdkListener(ITPFSdkListener listener) {
        sdkListener = listener;
    }

    /**
     * One result call bound to its arguments, so deliver can post any result the same way.
     */
    private interface Delivery {
        void to(ITPFSdkListener listener);
    }

    private void deliver(Delivery delivery) {
        // sdkListener is read when the post runs, not when it is made. A listener set in between
        // still gets the result; with no listener set, the result is dropped.
        runOnMainThread(() -> {
            if (sdkListener != null) {
                delivery.to(sdkListener);
            }
        });
    }

    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
        deliver(l -> l.onLoginResult(code, msg, info));
    }

    /**
     * A channel pay's result goes first to the pay service, which queries its order, and then to
     * the game.
     */
    public void onPayResult(int code, String msg, TPFSdkInfo info) {
        // The pay service is told synchronously, on the caller's thread, before the game's
        // delivery is posted. The order id is null when info is null or lacks OrderId.
        if (TPFPayService.getInstance().isSupportMethod("queryOrderAfterPay")) {
            TPFPayService.getInstance().queryOrderAfterPay(code, msg, info == null ? null : info.getString("OrderId"));
        }
        deliver(l -> l.onPayResult(code, msg, info));
    }

    public void onExitResult(int code, String msg, TPFSdkInfo info) {
        deliver(l -> l.onExitResult(code, msg, info));
    }

    public void onCommonResult(int code, String msg, String eventKey, TPFSdkInfo info) {
        deliver(l -> l.onCommonResult(code, msg, eventKey, info));
    }

    public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject adInfo) {
        deliver(l -> l.onAdResult(code, msg, info, adInfo));
    }

    public void onPaymentResult(int code, String msg, TPFSdkInfo info) {
        deliver(l -> l.onPaymentResult(code, msg, info));
    }

    public void onInternalCallback(String token, String result) {
        deliver(l -> l.onInternalCallback(token, result));
    }
}
