/*
 * Facade that the TPF layer calls for ads. Each method logs the request, forwards it to the
 * OppoAdSDK singleton and returns true whether or not the ad later loads, because results arrive
 * separately through onAdResult. The constructor calls initActivity, which must run before any
 * load so that the containers and listeners exist.
 */
package com.telvonix.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAd;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

public class OppoAd extends TPFDefaultAd {
    private static final String TAG = "TPF.OPPO_AD";
    /***
     * OPPO广告 支持的方法
     */
    private static final String[] SUPPORT_METHODS = {"initAd", "loadAd", "showAd", "clickAd", "closeAd", "destroyAd"};

    public OppoAd(Activity activity) {
        super(activity);
        OppoAdSDK.getInstance().initActivity(activity);
    }
    @Override
    public boolean loadAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "loadAd type=" + adType + ",info:" + info.toJson());
        OppoAdSDK.getInstance().load(adType, null, info);
        return true;
    }

    /**
     * Passing a view sends the request down the native-ad path in OppoAdSDK; the other overload
     * passes null and is routed by adType.
     */
    @Override
    public boolean loadAd(int adType, ViewGroup view, TPFSdkInfo info) {
        TPFLog.d(TAG, "loadAd type=" + adType + ",view:" + view + ",info:" + info.toJson());
        OppoAdSDK.getInstance().load(adType, view, info);
        return true;
    }

    @Override
    public boolean showAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "showAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().showAd(adType, info);
        return true;
    }

    @Override
    public boolean clickAd(TPFSdkInfo info) {
        OppoAdSDK.getInstance().clickAd(info);
        return true;
    }

    @Override
    public boolean closeAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "closeAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().closeAd(adType, info);
        return true;
    }

    @Override
    public boolean destroyAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "destroyAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().destroyAd(info);
        return true;
    }

    /**
     * Tells the caller which facade methods are implemented by looking methodName up in
     * SUPPORT_METHODS.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return TPFUtil.contain(SUPPORT_METHODS, methodName);
    }
}
