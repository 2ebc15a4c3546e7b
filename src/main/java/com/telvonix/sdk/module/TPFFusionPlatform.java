/*
 * Wraps a fusion platform facade. Each public method first asks the inherited isSupportMethod and,
 * when it declines, returns early, giving "" or false for the value-returning methods; otherwise
 * it forwards its arguments to mFacade. login, share and pay are checked against their named
 * constants, and their facade calls are handed to TPFSdk's runOnMainThread. The rest are checked
 * with an empty name and call the facade on the caller's thread. One lazily created instance is
 * shared through getInstance.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IFusionPlatform;

/**
 * 融合平台
 *
 */
public class TPFFusionPlatform extends TPFAbsModule<IFusionPlatform> {
    /**
     * isShareEnable, login, share and pay pass these names to isSupportMethod; every other method
     * passes an empty string instead.
     */
    public final static String METHOD_NAME_IS_SHARE_ENABLE = "isShareEnable";

    public final static String METHOD_NAME_LOGIN = "login";
    public final static String METHOD_NAME_SHARE = "share";
    public final static String METHOD_NAME_PAY = "pay";

    /**
     * volatile so that a thread which sees a non-null value also sees the finished constructor's
     * work; getInstance reads it once outside the lock.
     */
    private volatile static TPFFusionPlatform instance;

    private TPFFusionPlatform() {
    }

    public static TPFFusionPlatform getInstance() {
        if (instance == null) {
            synchronized (TPFFusionPlatform.class) {
                // Second check inside the lock: two threads can both pass the outer check, and
                // only the first to enter creates the instance.
                if (instance == null) {
                    instance = new TPFFusionPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 27;
    }

    /**
     * 同步分享奖励内容
     */
    public String getShareReward(int platformId) {
        // When the check fails, the caller gets an empty string rather than null.
        if (!isSupportMethod("")) {
            return "";
        }
        return mFacade.getShareReward(platformId);
    }

    /**
     * 分享开关
     */
    public void isShareEnable() {
        if (!isSupportMethod(METHOD_NAME_IS_SHARE_ENABLE)) {
            return;
        }
        mFacade.isShareEnable();
    }

    /**
     * 登录
     *
     * @param platformId 平台ID
     * @param info       游戏数据
     */
    public void login(final int platformId, final TPFSdkInfo info) {
        if (!isSupportMethod(METHOD_NAME_LOGIN)) {
            return;
        }
        // The facade call runs inside a Runnable given to runOnMainThread; the parameters are
        // final so the anonymous class can capture them.
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.login(platformId, info);
            }
        });
    }

    /**
     * 设置分享奖励
     *
     * @param index    index
     */
    public void setShareReward(int index, String reward) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.setShareReward(index, reward);
    }

    /**
     * 分享
     */
    public void share(final String info) {
        if (!isSupportMethod(METHOD_NAME_SHARE)) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.share(info);
            }
        });
    }

    /**
     * 创单成功
     */
    public void onCreateOrderSuccess(int platformId, TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.onCreateOrderSuccess(platformId, info);
    }

    /**
     * 登录回调
     */
    public void onLoginResult(int platformId, TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.onLoginResult(platformId, info);
    }

    /**
     * 支付回调
     */
    public void onPayResult(int platformId, int result, String message, TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.onPayResult(platformId, result, message, info);
    }

    /**
     * 分享回调
     */
    public void onShareResult(TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.onShareResult(info);
    }

    /**
     * 唤起小程序
     */
    public boolean openMiniProgram(int platformId, String miniProgram) {
        if (!isSupportMethod("")) {
            return false;
        }
        return mFacade.openMiniProgram(platformId, miniProgram);
    }

    /**
     * 支付
     *
     * @param platformId 平台ID
     * @param info       游戏数据
     */
    public void pay(final int platformId, final TPFSdkInfo info) {
        if (!isSupportMethod(METHOD_NAME_PAY)) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.pay(platformId, info);
            }
        });
    }
}
