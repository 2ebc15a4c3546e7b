/*
 * Implements IUser with fixed results and no side effects: every boolean method returns false, the
 * void methods have empty bodies, and the constructor discards its Activity. The two String
 * queries differ, since getAccountType returns the literal "unsupport" while getFusionChannelId
 * returns null, so callers that compare or dereference them need separate handling.
 * isSupportMethod answers false for any name.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultUser implements IUser {
    public TPFDefaultUser(Activity activity) {
    }

    /**
     * Returns false for any TPFSdkInfo, including null, because the argument is never read.
     */
    @Override
    public boolean login(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public boolean logout() {
        return false;
    }

    @Override
    public boolean exit() {
        return false;
    }

    @Override
    public boolean switchLogin() {
        return false;
    }

    @Override
    public boolean fetchPhoneCode(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean bindPhone(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean realNameRegister(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    /**
     * Takes the channel token and ignores it.
     */
    @Override
    public void onSwitchAccount(String channelToken) {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean changePwd(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean forgetPwd(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean checkPhoneCode(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean queryPhoneNum(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean checkAccountBind(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean bindAccount(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    /**
     * The argument-free login overload also returns false.
     */
    @Override
    public boolean login() {
        return false;
    }

    @Override
    public boolean getUserInfo() {
        return false;
    }

    /**
     * Returns false without reading anything.
     */
    @Override
    public boolean getOAID() {
        return false;
    }

    @Override
    public boolean queryAntiAddiction(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public boolean submitExtraData(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public void jumpToCommunity() {

    }

    @Override
    public void reviewApp() {

    }

    @Override
    public boolean register(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    @Override
    public void jumpToUpdate(TPFSdkInfo tpfSdkInfo) {

    }

    /**
     * This non-empty marker string is not caught by an empty or null check, so callers must
     * compare against the literal.
     */
    @Override
    public String getAccountType() {
        return "unsupport";
    }

    /**
     * Does nothing and sends no request.
     */
    @Override
    public void closeAccount(TPFSdkInfo tpfSdkInfo) {

    }

    @Override
    public boolean verifyCode(TPFSdkInfo tpfSdkInfo) {
        return false;
    }

    /**
     * Returns null rather than an empty string, so dereferencing the result throws
     * NullPointerException.
     */
    @Override
    public String getFusionChannelId() {
        return null;
    }

    @Override
    public void loginCallback(TPFSdkInfo tpfSdkInfo) {

    }

    @Override
    public boolean openGameCenter() {
        return false;
    }

    @Override
    public void share(Activity activity, TPFSdkInfo callBack) {
    }

    @Override
    public void openCustomService(String params) {

    }

    /**
     * Returns false unconditionally.
     */
    @Override
    public boolean isFromGameCenter() {
        return false;
    }

    @Override
    public void openUserCenter() {

    }
}
