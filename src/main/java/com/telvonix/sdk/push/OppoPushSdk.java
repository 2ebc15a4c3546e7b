/*
 * Lazily created singleton that holds back Heytap push start-up until the user accepts the
 * protocol: initSdk hands a listener to the SDK, and that listener's onAgree runs initPush.
 * initPush reads the app key and secret from SDK config, initialises and registers with the push
 * manager, then asks for notification permission. The payment pattern setting decides where a
 * successful registration ID goes: straight back to the game as a common result, or into event
 * reporting.
 */
package com.telvonix.sdk.push;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.util.TPFLog;

class OppoPushSdk {
    private static final String TAG = "TPF_Oppo_Push";
    /**
     * volatile is what makes the double-checked locking in getInstance hand other threads a fully
     * built object.
     */
    private volatile static OppoPushSdk instance;

    private OppoPushSdk() {

    }

    static OppoPushSdk getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (OppoPushSdk.class) {
                if (instance == null) {
                    instance = new OppoPushSdk();
                }
            }
        }
        return instance;
    }

    void initSdk() {
        ITPFAgreeProtocolListener agreeProtocolListener = new ITPFAgreeProtocolListener() {
            @Override
            public void onAgree() {
                initPush();
            }
        };
        // Nothing is started here; push setup waits for the agree callback, so a user who never
        // agrees never registers.
        TPFSdk.getInstance().setAgreeProtocolListener(agreeProtocolListener);
    }

    private void initPush() {
        TPFLog.d(TAG, "OppoPushSdk initPush");
        String appKey = TPFSdk.getInstance().getTpfSdkConfigParam("Oppo_Push_AppKey");
        String appSecret = TPFSdk.getInstance().getTpfSdkConfigParam("Oppo_Push_AppSecret");
        //初始化
        HeytapPushManager.init(TPFSdk.getInstance().getApplication(), false);
        //注册
        HeytapPushManager.register(TPFSdk.getInstance().getApplication(), appKey, appSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int code, String registerId, String message, String token) {
                //注册的回调
                TPFLog.d(TAG, "onRegister errCode:" + code + ", regId:" + registerId);
                // Any non-zero code is logged above and otherwise dropped, so no ID is reported.
                if (code != 0) {
                    return;
                }
                // The setting defaults to 0 when absent, which takes the event-report branch; only
                // -1 hands the ID to the game directly.
                int paymentPattern = TPFSdk.getInstance().getTpfConfig().getInt("tpf_payment_pattern", 0);
                TPFSdkInfo pushInfo = new TPFSdkInfo();
                if (-1 == paymentPattern) {
                    pushInfo.put("CommonEventKey_PushRegId", registerId);
                    TPFSdk.getInstance().onCommonResult(0, "suc", "CommonEventKey_PushRegId", pushInfo);
                } else {
                    // Every other pattern reports the ID as user event tpf_3002, with the ID
                    // itself in extra.
                    pushInfo.put("eventId", "tpf_3002");
                    pushInfo.put("eventType", "tpf_push_id");
                    pushInfo.put("extra", registerId);
                    TPFEventAgent.eventReport("user_event", pushInfo);
                }
            }

            @Override
            public void onUnRegister(int code, String message, String appId) {
                //解绑的回调
                TPFLog.d(TAG, "onUnRegister:" + code);
            }

            @Override
            public void onSetPushTime(int code, String result) {
                TPFLog.d(TAG, "onSetPushTime:" + code + "," + result);
            }

            @Override
            public void onGetPushStatus(int code, int status) {
                TPFLog.d(TAG, "onGetPushStatus:" + code + "," + status);
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
                TPFLog.d(TAG, "onGetNotificationStatus:" + code + "," + status);
            }

            @Override
            public void onError(int code, String message, String registerId, String appId) {
                TPFLog.e(TAG, "onError:" + code + "," + message + "," + registerId + "," + appId);
            }
        });

        // This runs right after register without waiting for its callback, so the permission
        // prompt does not depend on registration succeeding.
        HeytapPushManager.requestNotificationPermission();
    }

}
