/*
 * Implements IPlatform as a no-op: login, loginCallback, pay, both share overloads, logout and
 * onShareActivityResult do nothing. openMiniProgram and isSupportMethod return false for any
 * input, and the constructor does not store its Activity.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;
import android.content.Intent;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultPlatform implements IPlatform {

    public TPFDefaultPlatform(Activity activity) {
    }

    @Override
    public void login(TPFSdkInfo callBack) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void loginCallback(TPFSdkInfo callBack) {

    }

    @Override
    public void pay(TPFSdkInfo callBack) {

    }

    @Override
    public void share(TPFSdkInfo callBack) {

    }

    /**
     * The Activity overload is empty too, and its Activity argument is not used.
     */
    @Override
    public void share(Activity activity, TPFSdkInfo callBack) {
    }

    @Override
    public boolean openMiniProgram(TPFSdkInfo callBack) {
        return false;
    }

    @Override
    public void logout(TPFSdkInfo callBack) {

    }

    /**
     * Ignores the request code, result code and Intent, so no share result is handled here.
     */
    @Override
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
