/*
 * Base class for the ad implementations. Each lifecycle hook logs the event, turns it into a
 * result code and reports it through TPFSdk.onAdResult via sendCallback. Subclasses set posId and
 * supply getAdType, loadAd, showAd and destroy, and call the hooks from their library listeners.
 * onReady also calls showAd when the request asked for AutoShow. Codes pair with messages: 10030
 * ready, 10031 show, 10032 click, 10033 complete, 10034 reward, 10035 close, 10036 error, 10037
 * load fail.
 */
package com.telvonix.sdk.ad;

import android.view.ViewGroup;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OppoAbstractAd {
    private static final String TAG = "TPF.OPPO_AD";
    private static final String KEY_AUTO_SHOW_AD = "AutoShow";
    /**
     * AdId that every callback reports as AdId; subclasses must set it before any hook fires.
     */
    String posId;

    void onReady(TPFSdkInfo info) {
        TPFLog.d(TAG, getAdType() + "ad ready");
        sendCallback(10030, "ad ready", 0, info);
        if (info.getBoolean(KEY_AUTO_SHOW_AD)) {
            showAd(info);
        }
    }

    /**
     * Reports ready with the ad's content attached as AdContent; unlike the single-argument form
     * it never calls showAd, even when AutoShow is set.
     */
    void onReady(TPFSdkInfo info, JSONObject adContent) {
        TPFLog.d(TAG, getAdType() + "ad ready");
        sendCallback(10030, "ad ready", 0, info, adContent);
    }


    void onShow(TPFSdkInfo info) {
        TPFLog.d(TAG, getAdType() + "ad show");
        sendCallback(10031, "ad show", 0, info);
    }

    void onClick(TPFSdkInfo info) {
        TPFLog.d(TAG, getAdType() + "ad click");
        sendCallback(10032, "ad click", 0, info);
    }

    void onComplete(TPFSdkInfo info) {
        TPFLog.d(TAG, getAdType() + "ad complete");
        sendCallback(10033, "ad complete", 0, info);
    }

    void onClose(TPFSdkInfo info) {
        TPFLog.d(TAG, getAdType() + "ad close");
        sendCallback(10035, "ad close", 0, info);
    }

    void onFail(String error, int errCode, TPFSdkInfo info) {
        TPFLog.e(TAG, getAdType() + "ad load fail:" + error);
        sendCallback(10037, error, errCode, info);
    }

    void onError(String error, int errCode, TPFSdkInfo info) {
        TPFLog.e(TAG, getAdType() + "ad ad error:" + error);
        sendCallback(10036, error, errCode, info);
    }

    void onReward(TPFSdkInfo info) {
        TPFLog.d(TAG, posId + " onReward");
        sendCallback(10034, "ad reward", 0, info);
    }

    private void sendCallback(int resultCode, String msg, int errCode, TPFSdkInfo info) {
        sendCallback(resultCode, msg, errCode, info, null);
    }

    /**
     * Builds two payloads. resultInfo holds the error code as a string plus the message. adInfo
     * JSON holds AdId, AdType, AdResult, the numeric SdkErrCode and CpExtra copied from the
     * request, and AdContent only when one is given. A JSONException is printed and the callback
     * still goes out with whatever fields were already set.
     */
    private void sendCallback(int resultCode, String msg, int errCode,
                              TPFSdkInfo info, JSONObject adContent) {
        TPFSdkInfo resultInfo = new TPFSdkInfo();
        resultInfo.put("SdkErrCode", Integer.toString(errCode));
        resultInfo.put("SdkErrMsg", msg);
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("AdId", posId);
            adInfo.put("AdType", getAdType());
            adInfo.put("AdResult", msg);
            adInfo.put("SdkErrCode", errCode);
            if (adContent != null) {
                adInfo.put("AdContent", adContent.toString());
            }
            adInfo.put("CpExtra", info.getString("CpExtra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFSdk.getInstance().onAdResult(resultCode, msg, resultInfo, adInfo);
    }

    abstract int getAdType();

    public abstract void loadAd(TPFSdkInfo info);

    /**
     * Does nothing here; implementations that draw into a caller-supplied view override it.
     */
    public void setAdContainer(ViewGroup container) {
    }

    public abstract void showAd(TPFSdkInfo info);

    /**
     * Default click and close hooks do nothing; subclasses that react to these requests override
     * them.
     */
    public void click(TPFSdkInfo info) {
    }

    public void close(TPFSdkInfo info) {
    }

    public abstract void destroy();
}
