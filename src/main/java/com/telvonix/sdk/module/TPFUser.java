/*
 * A singleton user module over an IUser facade. Most calls check isSupportMethod under a method
 * name and give false when the method is unsupported; otherwise they return the facade's own
 * answer.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IUser;

/**
 * 渠道用户
 */
public class TPFUser extends TPFAbsModule<IUser> {
    private volatile static TPFUser instance;

    private TPFUser() {

    }

    public static TPFUser getInstance() {
        if (instance == null) {
            synchronized (TPFUser.class) {
                if (instance == null) {
                    instance = new TPFUser();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 1;
    }

    public boolean login() {
        // && short-circuits, so the facade is called only when login is supported.
        return isSupportMethod("login") && mFacade.login();
    }

    /**
     * The TPF server accepted the channel's login: the channel reports it to the game.
     */
    public void loginCallback(TPFSdkInfo info) {
        // Only the facade's presence is checked, with no isSupportMethod step, so any set facade
        // receives the TPF server's accepted login.
        if (mFacade != null) {
            mFacade.loginCallback(info);
        }
    }

    public boolean submitExtraData(TPFSdkInfo info) {
        return isSupportMethod("submitExtraData") && mFacade.submitExtraData(info);
    }

    public boolean exit() {
        return isSupportMethod("exit") && mFacade.exit();
    }

    public boolean getUserInfo() {
        return isSupportMethod("getUserInfo") && mFacade.getUserInfo();
    }

    public boolean queryAntiAddiction(TPFSdkInfo info) {
        return isSupportMethod("queryAntiAddiction") && mFacade.queryAntiAddiction(info);
    }

    public boolean realNameRegister(TPFSdkInfo info) {
        // Support is checked under realNameVerify, not under the method's own name.
        return isSupportMethod("realNameVerify") && mFacade.realNameRegister(info);
    }

    public boolean showAccountCenter() {
        return isSupportMethod("showAccountCenter") && mFacade.showAccountCenter();
    }

    public void jumpToCommunity() {
        // Nothing is returned, so an unsupported call simply does nothing.
        if (isSupportMethod("openCommunity")) {
            mFacade.jumpToCommunity();
        }
    }

    public void reviewApp() {
        if (isSupportMethod("reviewApp")) {
            mFacade.reviewApp();
        }
    }

    public boolean openGameCenter() {
        // This and isFromGameCenter are gated only on a facade being set, not on isSupportMethod.
        return mFacade != null && mFacade.openGameCenter();
    }

    public boolean isFromGameCenter() {
        return mFacade != null && mFacade.isFromGameCenter();
    }
}
