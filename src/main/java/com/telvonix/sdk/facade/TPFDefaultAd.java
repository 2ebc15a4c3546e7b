/*
 * Implements IAd with no behavior. The constructor ignores its Activity, every boolean method
 * returns false, getAdPosId returns an empty string and the void methods do nothing, so a caller
 * checking the booleans sees each action fail.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;
import android.view.ViewGroup;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultAd implements IAd {
    public TPFDefaultAd(Activity activity) {
    }


    @Override
    public boolean loadAd(int adType, ViewGroup container, TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean loadAd(int adType, TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean showAd(int adType, TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean closeAd(int adType, TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean clickAd(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean destroyAd(int adType, TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public String getAdPosId(int adType) {
        // Returns an empty string, not null, for any ad type.
        return "";
    }

    @Override
    public void customizeAdRule(String rule) {
    }


    /**
     * Returns false for every method name, so a caller consulting it finds none of the IAd methods
     * here doing work.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void initAd() {

    }

    @Override
    public void onClickNativeAd(TPFSdkInfo tpfSdkInfo) {
    }
}
