/*
 * Implements IPluginLogin with no plugin behind it: the action methods are empty, and both isLogin
 * and isSupportMethod return false.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultPluginLogin implements IPluginLogin {

    public TPFDefaultPluginLogin(Activity activity) {
    }

    @Override
    public void login() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    /**
     * Reports not logged in even after login() has been called, because login() keeps no state.
     */
    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void update() {

    }

    @Override
    public void bindAccount(Activity activity,TPFSdkInfo callBack) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openReviewPage() {

    }

    @Override
    public void onLoginCallback(TPFSdkInfo callBack) {

    }
}
