/*
 * Implements IFusionPlatform without any channel work. The constructor keeps no reference to its
 * Activity, the void login, pay, result, share and reward methods do nothing, and the
 * value-returning methods give fixed answers.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultFusionPlatform implements IFusionPlatform {

    public TPFDefaultFusionPlatform(Activity activity) {
    }

    @Override
    public void login(int sdkType, TPFSdkInfo callBack) {

    }

    /**
     * Returns false for every method name.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void onLoginResult(int sdkType, TPFSdkInfo callBack) {

    }

    @Override
    public void pay(int sdkType, TPFSdkInfo callBack) {

    }

    @Override
    public void onPayResult(int resultCode, int sdkType, String channelOrderId, TPFSdkInfo callBack) {

    }

    @Override
    public void onCreateOrderSuccess(int sdkType, TPFSdkInfo callBack) {

    }

    @Override
    public void share(String transactionId) {

    }

    @Override
    public void onShareResult(TPFSdkInfo baseResp) {

    }

    /**
     * Returns false for any id. The parameter is named userName here rather than appId, which Java
     * allows because parameter names need not match the interface.
     */
    @Override
    public boolean openMiniProgram(int sdkType, String userName) {
        return false;
    }

    /**
     * Returns null rather than an empty JSON string, so a caller that parses the result has to
     * handle null.
     */
    @Override
    public String getShareReward(int shareType) {
        return null;
    }

    @Override
    public void setShareReward(int shareType, String result) {

    }

    @Override
    public void isShareEnable() {

    }
}
