/*
 * Routes login, logout, payment, share and mini-program calls to one of eight platform facades,
 * chosen by an integer platform ID. init must run first: it fetches each facade from FacadeLocator
 * and files it in platformMap under the matching PLATFORM_ID constant. Until then platformMap is
 * null, so every routing method would throw NullPointerException. Each routing method looks up the
 * ID and does nothing, or returns false, when no facade is stored. login, pay, share and
 * openMiniProgram also ask that facade's own isSupportMethod with the matching method name.
 */
package com.telvonix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IPlatform;
import com.telvonix.sdk.util.TPFLog;

/**
 * 平台模块
 *
 */
public class TPFPlatform extends TPFAbsModule<IPlatform> {
    public final static String TAG = "TPF.Platform";

    /** 支付方法名 */
    public final static String METHOD_NAME_PAY = "pay";
    /** 登录方法名 */
    public final static String METHOD_NAME_LOGIN = "login";
    /** 分享方法名 */
    public final static String METHOD_NAME_SHARE = "share";
    /** 小程序方法名 */
    public final static String METHOD_NAME_MINI_PROGRAM = "miniProgram";

    /** 平台Id，TapTap */
    public final static int PLATFORM_ID_TAPTAP = 1;
    /** 平台Id，微信 */
    public final static int PLATFORM_ID_WECHAT = 2;
    /** 平台Id，QQ */
    public final static int PLATFORM_ID_QQ = 3;
    /** 平台Id，支付宝 */
    public final static int PLATFORM_ID_ALI = 4;
    /** 平台Id，微博 */
    public final static int PLATFORM_ID_WEIBO = 5;
    /** 平台Id，抖音 */
    public final static int PLATFORM_ID_DOUYIN = 6;
    /** 平台Id，小红书 */
    public final static int PLATFORM_ID_XHS = 7;
    /** 平台Id，哔哩哔哩 */
    public final static int PLATFORM_ID_BILI = 8;


    private volatile static TPFPlatform instance;

    /**
     * Filled only by init. If the locator returns null for an entry, that null is stored, and
     * routing methods skip it just as they skip an absent ID.
     */
    private SparseArray<IPlatform> platformMap;

    private TPFPlatform() {
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static TPFPlatform getInstance() {
        if (instance == null) {
            synchronized (TPFPlatform.class) {
                if (instance == null) {
                    instance = new TPFPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Always true, so the module-level check never blocks; support is decided per platform by
        // each facade's own isSupportMethod.
        return true;
    }

    @Override
    public void init() {
        IPlatform qq = (IPlatform) FacadeLocator.getInstance().get(28);
        IPlatform wechat = (IPlatform) FacadeLocator.getInstance().get(29);
        IPlatform ali = (IPlatform) FacadeLocator.getInstance().get(30);
        IPlatform weibo = (IPlatform) FacadeLocator.getInstance().get(31);
        IPlatform douyin = (IPlatform) FacadeLocator.getInstance().get(59);
        IPlatform taptap = (IPlatform) FacadeLocator.getInstance().get(60);
        IPlatform xhs = (IPlatform) FacadeLocator.getInstance().get(61);
        IPlatform bili = (IPlatform) FacadeLocator.getInstance().get(62);
        // A new map is built on each call, so calling init again replaces every entry with a fresh
        // lookup.
        platformMap = new SparseArray<>();
        platformMap.put(PLATFORM_ID_QQ, qq);
        platformMap.put(PLATFORM_ID_WECHAT, wechat);
        platformMap.put(PLATFORM_ID_ALI, ali);
        platformMap.put(PLATFORM_ID_WEIBO, weibo);
        platformMap.put(PLATFORM_ID_DOUYIN, douyin);
        platformMap.put(PLATFORM_ID_TAPTAP, taptap);
        platformMap.put(PLATFORM_ID_XHS, xhs);
        platformMap.put(PLATFORM_ID_BILI, bili);
    }

    /**
     * 登录
     *
     * @param platformId 平台类型
     * @param params     按需填充，传SDK参数
     */
    public void login(
            int platformId,
            TPFSdkInfo params
    ) {
        // params is concatenated into the log, so its toString runs on every login; a null params
        // prints as "null".
        TPFLog.d(TAG, "login, platId:" + platformId + ", params:" + params);
        // SparseArray.get returns null for an ID never put, e.g. 9 or 0, and then the call is
        // silently dropped.
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade && facade.isSupportMethod(METHOD_NAME_LOGIN)) {
            facade.login(params);
            return;
        }
    }

    public void loginCallback(
            int platformId,
            TPFSdkInfo params
    ) {
        TPFLog.d(TAG, "loginCallback, platId:" + platformId + ", params:" + params);
        final IPlatform facade = platformMap.get(platformId);
        // There is no isSupportMethod check here or in logout: any stored facade receives the
        // callback.
        if (null != facade) {
            facade.loginCallback(params);
            return;
        }
    }

    public void logout(
            int platformId,
            TPFSdkInfo params
    ) {
        TPFLog.d(TAG, "logout, platId:" + platformId + ", params:" + params);
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade) {
            facade.logout(params);
            return;
        }
    }

    /**
     * 分享页面返回
     */
    public void onShareActivityResult(
            int platformId,
            int requestCode,
            int resultCode,
            Intent data
    ) {
        TPFLog.d(TAG, "onShareActivityResult, platId:" + platformId);
        final IPlatform facade = platformMap.get(platformId);
        // Gated on the share method name, the same check that share uses.
        if (null != facade && facade.isSupportMethod(METHOD_NAME_SHARE)) {
            facade.onShareActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * 打开小程序
     */
    public boolean openMiniProgram(int platformId, TPFSdkInfo params) {
        // Unlike the other routing methods, nothing is logged before the lookup.
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade && facade.isSupportMethod(METHOD_NAME_MINI_PROGRAM)) {
            return facade.openMiniProgram(params);
        }
        // False covers both an unknown ID and a facade that does not support miniProgram; callers
        // cannot tell them apart.
        return false;
    }

    /**
     * 支付
     *
     * @param platformId 平台类型
     * @param params     按需填充，传SDK参数
     */
    public void pay(
            int platformId,
            TPFSdkInfo params
    ) {
        TPFLog.d(TAG, "pay, platId:" + platformId + ", params:" + params);
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade && facade.isSupportMethod(METHOD_NAME_PAY)) {
            facade.pay(params);
            return;
        }
    }

    /**
     * 分享
     *
     * @param platformId 平台类型
     * @param params     按需填充，传SDK参数
     */
    public void share(
            int platformId,
            TPFSdkInfo params
    ) {
        TPFLog.d(TAG, "share, platId:" + platformId + ", params:" + params);
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade && facade.isSupportMethod(METHOD_NAME_SHARE)) {
            facade.share(params);
            return;
        }
    }

    /**
     * 分享
     *
     * @param platformId 平台类型
     * @param activity   上下文
     * @param params     按需填充，传SDK参数
     */
    public void share(
            int platformId,
            Activity activity,
            TPFSdkInfo params
    ) {
        // Same as the two-argument share, except that the Activity is passed along to the facade.
        TPFLog.d(TAG, "share, platId:" + platformId + ", params:" + params);
        final IPlatform facade = platformMap.get(platformId);
        if (null != facade && facade.isSupportMethod(METHOD_NAME_SHARE)) {
            facade.share(activity, params);
            return;
        }
    }
}
