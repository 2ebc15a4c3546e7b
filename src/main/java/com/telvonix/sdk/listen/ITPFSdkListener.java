/*
 * Declares the callbacks through which results come back to the game. Each callback carries a
 * result code, a message and a TPFSdkInfo; common results also name an event key, and ad results
 * add a JSONObject.
 */
package com.telvonix.sdk.listen;

import com.telvonix.sdk.constant.TPFSdkInfo;

import org.json.JSONObject;

/**
 * The game's listener: every result of the SDK reaches it on the main thread.
 */
public interface ITPFSdkListener {
    void onLoginResult(int code, String msg, TPFSdkInfo info);

    void onPayResult(int code, String msg, TPFSdkInfo info);

    void onExitResult(int code, String msg, TPFSdkInfo info);

    /**
     * eventKey names the kind of result, such as CommonEventKey_RealName or
     * CommonEventKey_ConfirmOrder.
     */
    void onCommonResult(int code, String msg, String eventKey, TPFSdkInfo info);

    void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject adInfo);

    void onPaymentResult(int code, String msg, TPFSdkInfo info);

    void onInternalCallback(String token, String result);
}
