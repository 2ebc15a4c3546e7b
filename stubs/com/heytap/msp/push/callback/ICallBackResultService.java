/*
 * Stand-in for the OPPO push service's client library (a push service that can't be had here):
 * the result callback of a registration, with the members the SDK's push code implements.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String message, String token);

    void onUnRegister(int code, String message, String appId);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String registerId, String appId);
}
