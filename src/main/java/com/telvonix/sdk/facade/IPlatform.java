package com.telvonix.sdk.facade;

import android.app.Activity;
import android.content.Intent;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * 聚合服
 */
public interface IPlatform extends IFacade {

    /**
     * 调起登录
     *
     * @param callBack 回调数据
     */
    void login(TPFSdkInfo callBack);

    /**
     * TPFDefaultPlatform implements this and every other method here as a no-op, and its
     * openMiniProgram returns false.
     */
    void loginCallback(TPFSdkInfo callBack);

    /**
     * 调起支付
     *
     * @param callBack 回调数据
     */
    void pay(TPFSdkInfo callBack);

    /**
     * 小游戏调起app分享
     *
     * @param callBack 回调数据
     */
    void share(TPFSdkInfo callBack);

    /**
     * 小游戏调起app分享
     *
     * @param callBack 回调数据
     */
    void share(Activity activity, TPFSdkInfo callBack);


    /**
     * 打开小游戏
     *
     * @param callBack 回调数据
     */
    boolean openMiniProgram(TPFSdkInfo callBack);

    /**
     * 登出账号
     *
     * @param callBack 回调数据
     */
    void logout(TPFSdkInfo callBack);

    /**
     * 跳转渠道平台的分享android,回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onShareActivityResult(int requestCode, int resultCode, Intent data);
}
