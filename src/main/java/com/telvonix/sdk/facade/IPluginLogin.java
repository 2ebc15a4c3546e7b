/*
 * Declares a login plugin. Login and logout take no arguments, isLogin reports a state, and
 * onLoginCallback accepts a TPFSdkInfo.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * 聚合登录插件
 */
public interface IPluginLogin extends IFacade {

    void login();

    boolean isLogin();

    void update();

    void bindAccount(Activity activity,TPFSdkInfo callBack);

    void logout();

    void openReviewPage();

    void onLoginCallback(TPFSdkInfo callBack);
}
