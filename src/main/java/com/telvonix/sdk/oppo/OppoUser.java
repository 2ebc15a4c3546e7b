/*
 * Adapts the OPPO channel to the shared user facade. The constructor initialises the OppoSDK
 * singleton, and each override passes its call straight to that singleton and returns its result
 * unchanged. isSupportMethod answers from a fixed list of names, so callers can check a feature
 * before calling it. reviewApp is the only method with logic of its own: it shows a review dialog
 * for two listed app IDs.
 */
package com.telvonix.sdk.oppo;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultUser;
import com.telvonix.sdk.util.TPFUtil;

public class OppoUser extends TPFDefaultUser {
    /**
     * TPFUtil.contain matches against these names. A name missing from this list is reported as
     * unsupported, even if an override for it exists below.
     */
    private final String[] supportedMethods = { "login", "submitExtraData", "exit",
            "getUserInfo", "queryAntiAddiction", "realNameVerify", "showAccountCenter", "startAuth", "autoPopAuth", "openCommunity", "reviewApp" };

    public OppoUser(Activity act) {
        super(act);
        // Initialisation runs as soon as the facade is built, so it comes before any login or
        // other call made through this instance.
        OppoSDK.getInstance().initSdk();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return TPFUtil.contain(supportedMethods, methodName);
    }

    @Override
    public boolean login() {
        return OppoSDK.getInstance().login();
    }

    @Override
    public void loginCallback(TPFSdkInfo jsonObject) {
        OppoSDK.getInstance().loginCallback(jsonObject);
    }

    @Override
    public boolean showAccountCenter() {
        return OppoSDK.getInstance().showAccountCenter();
    }

    @Override
    public boolean submitExtraData(TPFSdkInfo jsonObject) {
        return OppoSDK.getInstance().sendExtraData(jsonObject);
    }

    @Override
    public boolean exit() {
        return OppoSDK.getInstance().exit();
    }

    @Override
    public boolean queryAntiAddiction(TPFSdkInfo jsonObject) {
        return OppoSDK.getInstance().queryRealNameInfo(jsonObject);
    }

    @Override
    public boolean realNameRegister(TPFSdkInfo jsonObject) {
        // Sets callType to "1" on the caller's own TPFSdkInfo before forwarding it, so the key is
        // still present after the call returns.
        jsonObject.put("callType", "1");
        return OppoSDK.getInstance().realNameRegister(jsonObject);
    }

    @Override
    public boolean getUserInfo() {
        return OppoSDK.getInstance().getUserInfo();
    }

    @Override
    public void jumpToCommunity() {
        OppoSDK.getInstance().jumpToCommunity();
    }

    @Override
    public boolean isFromGameCenter() {
        return OppoSDK.getInstance().isFromGameCenter();
    }

    @Override
    public boolean openGameCenter() {
        return OppoSDK.getInstance().openGameCenter();
    }

    // App IDs for which the review dialog is shown
    static final int YQQS = 1000003;

    static final int YQQZ = 1000012;

    @Override
    public void reviewApp() {
        // The app ID is read at call time. Any other ID makes reviewApp do nothing: no dialog is
        // shown and no callback is made.
        int appId = TPFSdk.getInstance().getAppID();
        if(appId == YQQS || appId == YQQZ) {
            // The dialog is built on the SDK's stored context, not on an activity passed in by the
            // caller.
            OppoReviewDialog oppoReviewDialog = new OppoReviewDialog(TPFSdk.getInstance().getContext());
            oppoReviewDialog.show();
        }
    }

}
