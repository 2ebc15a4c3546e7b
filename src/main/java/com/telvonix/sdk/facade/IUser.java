/*
 * Declares the user-center contract: login, logout and switching, phone code fetch, check and
 * binding, and real-name registration. It also covers password change and reset, account binding
 * and queries, and opening the community, review, update, game center, customer service and user
 * center pages. Most request methods take a TPFSdkInfo and return a boolean.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * 用户中心
 */

public interface IUser extends IFacade {

    boolean login(TPFSdkInfo tpfSdkInfo);

    boolean logout();

    boolean exit();

    boolean switchLogin();

    boolean fetchPhoneCode(TPFSdkInfo tpfSdkInfo);

    boolean bindPhone(TPFSdkInfo tpfSdkInfo);

    boolean realNameRegister(TPFSdkInfo tpfSdkInfo);

    void onSwitchAccount(String channelToken);

    boolean showAccountCenter();

    boolean getUserInfo();

    boolean changePwd(TPFSdkInfo tpfSdkInfo);

    boolean forgetPwd(TPFSdkInfo tpfSdkInfo);

    boolean checkPhoneCode(TPFSdkInfo tpfSdkInfo);

    boolean queryPhoneNum(TPFSdkInfo tpfSdkInfo);

    boolean checkAccountBind(TPFSdkInfo tpfSdkInfo);

    boolean bindAccount(TPFSdkInfo tpfSdkInfo);

    boolean register(TPFSdkInfo tpfSdkInfo);

    /**
     * Argument-free overload of login(TPFSdkInfo); an implementer has to provide both.
     */
    boolean login();

    boolean getOAID();

    boolean queryAntiAddiction(TPFSdkInfo tpfSdkInfo);

    boolean submitExtraData(TPFSdkInfo tpfSdkInfo);

    void jumpToCommunity();

    void reviewApp();

    void jumpToUpdate(TPFSdkInfo tpfSdkInfo);

    String getAccountType();

    void closeAccount(TPFSdkInfo tpfSdkInfo);

    boolean verifyCode(TPFSdkInfo tpfSdkInfo);
    /**
     * 获取渠道id
     *
     * @return 渠道id
     */
    String getFusionChannelId();

    void loginCallback(TPFSdkInfo tpfSdkInfo);

    boolean openGameCenter();

    boolean isFromGameCenter();

    void share(Activity activity, TPFSdkInfo callBack);

    void openCustomService(String body);

    void openUserCenter();
}
