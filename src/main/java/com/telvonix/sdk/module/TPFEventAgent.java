/*
 * Static gateway from SDK code to EventReporter. init reads an app key from the SDK config and
 * initialises the reporter once, and the mInit flag then gates gameEventReport and eventReport.
 * loginTrack, payTrack and payTrackForOldVersion build TPFSdkInfo records and send them through
 * eventReport. The later helpers forward straight to EventReporter, and the four-argument init
 * configures the reporter from explicit values.
 */
package com.telvonix.sdk.module;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.event.EventConfig;
import com.telvonix.sdk.event.EventReporter;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TPFEventAgent {

    private static final String TAG = "TPFEventAgent";

    /**
     * volatile so the unsynchronised readers in the report methods see the value that init wrote.
     */
    private static volatile boolean mInit = false;

    public static synchronized void init() {
        if (mInit) {
            return;
        }

        String appKey = TPFSdk.getInstance().getTpfConfig().getString("tpf_event_report_app_key");
        // With no key, mInit stays false, so every gated report is dropped and a later init call
        // tries again.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        EventConfig config = new EventConfig.Builder().appKey(appKey).build();
        EventReporter.init(config);
        // Set only after EventReporter.init returns; if that call throws, mInit stays false.
        mInit = true;
    }

    public static void gameEventReport(String name, String params) {
        if (mInit) {
            EventReporter.gameReport(name, params);
        }
    }

    /**
     * Two gates: reports are dropped before init and for codes that EventReporter.isSupported
     * rejects. A supported code with no case here is logged as a warning.
     */
    public static void eventReport(String eventCode, TPFSdkInfo params) {
        if (!mInit) {
            return;
        }

        if (!EventReporter.isSupported(eventCode)) {
            return;
        }

        switch (eventCode) {
            case "app_start":
                EventReporter.appStart();
                break;
            case "register":
                EventReporter.reportRegister();
                break;
            case "login":
                // login and logout share one reporter call and differ only in the boolean state
                // passed.
                EventReporter.reportLoginState(true);
                break;
            case "logout":
                EventReporter.reportLoginState(false);
                break;
            case "login_track":
                EventReporter.reportLoginTrack(params);
                break;
            case "user_event":
                EventReporter.reportUserEvent(params);
                break;
            case "heart":
                EventReporter.reportHeart();
                break;
            case "ad":
                EventReporter.reportAd(params);
                break;
            default:
                TPFLog.w(TAG, "don't support event:" + eventCode);
                break;
        }
    }


    /**
     * Example: loginTrack(3, false, ...) sends track "3" and param2 "-1", and a success sends "0".
     * The "type" entry is always 0, the caller's type goes into extra2, and TPFLogin.sLogId goes
     * into extra.
     */
    public static void loginTrack(int track, boolean success, String eventClass, int type, String errorReason, String extra) {
        TPFSdkInfo trackParams = new TPFSdkInfo();
        trackParams.put("type", 0);
        trackParams.put("track", Integer.toString(track));
        trackParams.put("param1", errorReason);
        trackParams.put("param2", success ? "0" : "-1");
        trackParams.put("param3", eventClass);
        trackParams.put("error", extra);
        trackParams.put("extra", TPFLogin.sLogId);
        trackParams.put("extra2", type);
        eventReport("login_track", trackParams);
    }

    /**
     * type "0" is reported as the current pay id
     */
    public static void payTrack(String eventClass, TPFSdkInfo params, String eventId, String reportId, String type, boolean success) {
        TPFSdkInfo trackParams = new TPFSdkInfo();
        trackParams.put("eventId", "pay_process");
        trackParams.put("eventType", "pay_process");
        trackParams.put("eventClass", eventClass);
        // A null type leaves placeType out.
        if (type != null) {
            trackParams.put("placeType", type.equals("0") ? TPFSdk.getInstance().getPayID() : type);
        }
        trackParams.put("extra", params.getString("ProductId"));
        trackParams.put("extra2", params.getInt("BuyNum", 1));
        trackParams.put("extra3", params.getLong("Amount"));
        trackParams.put("str1", params.getString("OrderId"));
        trackParams.put("str2", eventId);
        trackParams.put("str3", success ? "success" : "fail");
        trackParams.put("str4", reportId);

        // Sent as user_event, so the record is dropped before init or if EventReporter does not
        // support that code.
        eventReport("user_event", trackParams);
    }

    public static void payTrackForOldVersion(String eventType, TPFSdkInfo payExtra) {
        String orderId = payExtra.getString("OrderId");

        // Stays empty when Extra is present but not valid JSON, since the JSONException is
        // swallowed; valid JSON without ProductId also gives an empty string through optString.
        String productId = "";
        String extra = payExtra.getString("Extra");
        // A non-empty Extra takes precedence, so ProductId is read from it and not from payExtra
        // itself.
        if (TextUtils.isEmpty(extra)){
            productId = payExtra.getString("ProductId");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                productId = jsonObject.optString("ProductId");
            }catch (JSONException e){

            }

        }

        TPFSdkInfo trackParams = new TPFSdkInfo();
        trackParams.put("eventId", "tpf_3000");
        trackParams.put("eventType", eventType);
        trackParams.put("extra", payExtra.getString("SdkErrCode"));
        trackParams.put("str1", payExtra.getString("SdkErrMsg"));
        trackParams.put("str2", orderId);
        trackParams.put("str3", productId);
        eventReport("user_event", trackParams);
    }

    public static String getOAID(){
        return EventReporter.getOAID();
    }

    /**
     * These helpers call EventReporter directly, without the mInit check the report methods use.
     */
    public static void setSdkEventData(String key, String data){
        EventReporter.setData(key,data);
    }

    public static void eventTrack(String typeId, String typeName) {
        EventReporter.track(typeId, typeName);
    }

    public static void onLogout(){
        EventReporter.onLogout();
        EventReporter.clearSession();
    }

    public static void emitTrackEvent() {
        EventReporter.emitTrack();
    }
    /**
     * Unlike init(), this sets mInit before EventReporter.init, has no empty-key check, and does
     * not test whether init already ran. A second call therefore calls EventReporter.init again
     * with the new config.
     */
    public static void init(String appId, String appKey, int interval, long batchSize) {
        mInit = true;
        EventConfig config = new EventConfig.Builder().appId(appId).appKey(appKey).batchSize(batchSize).interval(interval).build();
        EventReporter.init(config);
    }
}
