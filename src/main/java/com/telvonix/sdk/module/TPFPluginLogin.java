/*
 * Holds up to three third-party login plugins (one-key, TapTap, HYKB), fetched from FacadeLocator
 * by init, and dispatches calls to them by integer type or plugin name. Most methods null-check
 * the chosen plugin and do nothing when it is absent, so init must run before any login works.
 * logout, openReviewPage and update go to TapTap and HYKB only, and bindAccount goes to one-key
 * only.
 */
package com.telvonix.sdk.module;

import android.app.Activity;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IPluginLogin;
import com.telvonix.sdk.util.TPFLog;

/**
 * 第三方登录插件
 */
public final class TPFPluginLogin extends TPFAbsModule<IPluginLogin> {
    /** TapTap插件名 */
    public final static String TAPTAP = "TAPTAP";
    /** 一键登录插件名 */
    public final static String ONEKEY = "ONE_KEY_LOGIN";
    /** HYKB登录插件名 */
    public final static String HYKB = "HYKB";

    private volatile static TPFPluginLogin instance;

    /** 一键登录 */
    private IPluginLogin oneKeyLogin;
    /** TapTap登录 */
    private IPluginLogin taptapLogin;
    /** HYKB登录 */
    private IPluginLogin hykbLogin;

    private TPFPluginLogin() {
    }

    public static TPFPluginLogin getInstance() {
        if (instance == null) {
            synchronized (TPFPluginLogin.class) {
                if (instance == null) {
                    instance = new TPFPluginLogin();
                }
            }
        }
        return instance;
    }

    private void hykbLogin() {
        if (null != hykbLogin) {
            hykbLogin.login();
        }
    }

    private void oneKeyLogin() {
        if (null != oneKeyLogin) {
            oneKeyLogin.login();
        }
    }

    private void taptapLogin() {
        if (null != taptapLogin) {
            taptapLogin.login();
        }
    }

    /**
     * 绑定账号（迁移账号）
     *
     * @param activity 一键登录的activity
     * @param params   数据格式类似于 "{'birth': '20000101', 'fcm_idcard': '1234567890123456', 'fcm_name': 'name'}"
     */
    public void bindAccount(Activity activity, TPFSdkInfo params) {
        if (null != oneKeyLogin) {
            oneKeyLogin.bindAccount(activity, params);
        }
    }

    @Override
    public void init() {
        // A field left null makes isSupportMethod report that plugin as unsupported, and the
        // null-checking methods skip it.
        oneKeyLogin = (IPluginLogin) FacadeLocator.getInstance().get(18);
        taptapLogin = (IPluginLogin) FacadeLocator.getInstance()
                .get(23);
        hykbLogin = (IPluginLogin) FacadeLocator.getInstance().get(58);
    }

    public boolean isLogin(int type) {
        // Type 1 is TapTap and 2 is HYKB; one-key login (0) and any other value log a warning and
        // return false.
        if (type == 1) {
            return null != taptapLogin && taptapLogin.isLogin();
        } else if (type == 2) {
            return null != hykbLogin && hykbLogin.isLogin();
        } else {
            TPFLog.w(TAG, "not support loginType");
            return false;
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Keys are the plugin-name constants, not method names: e.g. "TAPTAP" is true only when
        // taptapLogin was loaded, and any other string gives false. A null name throws
        // NullPointerException from the string switch.
        switch (methodName) {
            case TAPTAP:
                return null != taptapLogin;
            case ONEKEY:
                return null != oneKeyLogin;
            case HYKB:
                return null != hykbLogin;
        }
        return false;
    }

    /**
     * 登录
     *
     * @param channelId 渠道ID（弃用）
     * @deprecated 登录
     */
    @Deprecated
    public void login(String channelId) {
        // channelId is ignored; this always starts one-key login.
        oneKeyLogin();
    }

    public void loginCallback(TPFSdkInfo info, int type) {
        // Codes here are 0 for one-key, 1 for TapTap and 4 for HYKB; other values do nothing. The
        // chosen plugin is called without a null check, so it must have been loaded by init.
        switch (type) {
            case 0:
                oneKeyLogin.onLoginCallback(info);
                break;
            case 1:
                taptapLogin.onLoginCallback(info);
                break;
            case 4:
                hykbLogin.onLoginCallback(info);
                break;
        }

    }

    public void logout() {
        // Every loaded plugin is logged out, not just the one that logged in; openReviewPage and
        // update follow the same rule.
        if (null != taptapLogin) {
            taptapLogin.logout();
        }
        if (null != hykbLogin) {
            hykbLogin.logout();
        }
    }

    public void openReviewPage() {
        if (null != taptapLogin) {
            taptapLogin.openReviewPage();
        }
        if (null != hykbLogin) {
            hykbLogin.openReviewPage();
        }
    }

    public void update() {
        if (null != taptapLogin) {
            taptapLogin.update();
        }
        if (null != hykbLogin) {
            hykbLogin.update();
        }
    }

    @Override
    protected int getType() {
        return 0;
    }

    /**
     * 登录
     *
     * @param loginType 0是一键登录，1是TapTap登录，2是HYKB登录
     */
    public void login(int loginType) {
        TPFLog.d(TAG, "login: " + loginType);
        // Unlike loginCallback, HYKB is 2 here; an unknown value is logged as an error and
        // ignored.
        switch (loginType) {
            case 1:
                taptapLogin();
                break;
            case 2:
                hykbLogin();
                break;
            case 0:
                oneKeyLogin();
                break;
            default:
                TPFLog.e(TAG, "not support login method");
                break;
        }
    }
}
