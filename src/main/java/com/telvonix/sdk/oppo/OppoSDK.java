/*
 * A singleton that bridges the TPF SDK to GameCenterSDK for login, payment, role reporting, user
 * info, real-name age, the forum link, exit and in-app review. Each call starts an asynchronous
 * GameCenterSDK request and returns at once. Results reach the game later through TPFSdk's
 * onLoginResult, onPayResult, onCommonResult or onExitResult. initSdk must run first, because the
 * user-agreement callback is what reads isOffline and the payment pattern into mStrategy (0 until
 * then), and mStrategy -1 switches several methods to different field names. getPayParam stores
 * the order fields that sendPayCallback later reads, and realNameRegister caches the age that
 * syncRealNameInfo and getRealNameInfo send.
 */
package com.telvonix.sdk.oppo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultAgreeProtocolListener;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OppoSDK {

    private static final String TAG = "TPF_OPPO";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OppoSDK instance;
    /**
     * Stays -1 until realNameRegister's success callback parses a value, and goes back to -1 when
     * that request fails.
     */
    private int age = -1; // 默认年龄-1
    /**
     * Set on the first queryRealNameInfo call, so only that call asks the game center for the
     * verified age.
     */
    private boolean isQuery;
    /**
     * Read from the "is_offline_game" config entry in initSdk's agreement callback; it picks
     * doSinglePay or doPay in pay.
     */
    private boolean isOffline;

    // 支付后回调所需参数
    private String orderId;
    private String productName;
    /**
     * An Integer rather than an int, so getPayParam can see a missing price as null.
     */
    private Integer amount;
    private String cpExtra;

    // 支付模式（tpf_payment_pattern配置）
    private int mStrategy = 0;

    private OppoSDK() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static OppoSDK getInstance() {
        if (instance == null) {
            synchronized (OppoSDK.class) {
                if (instance == null) {
                    instance = new OppoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 显示账户中心
     *
     * @return true
     */
    boolean showAccountCenter() {
        // Does the same as openGameCenter and returns true whatever the game center does.
        GameCenterSDK.getInstance().launchGameCenter(TPFSdk.getInstance().getContext());
        return true;
    }

    /**
     * 是否使用游戏中心进入游戏
     *
     * @return boolean
     */
    boolean isFromGameCenter() {
        // Without a launch intent the answer is false and the game center is never consulted.
        Intent intent = TPFSdk.getInstance().getLaunchIntent();
        TPFLog.d(TAG, "intent is null:" + (null == intent));
        if (null != intent) {
            return GameCenterSDK.isFromGameCenter(TPFSdk.getInstance().getApplication(), intent);
        }
        return false;
    }

    boolean login() {
        // A two-step login: doLogin, then on success doGetTokenAndSsoid, whose token and ssoid go
        // to TPFLogin.channelAuth for channel verification. Success is not reported here. A
        // failure at either step is reported through sendLoginCallback. The returned true only
        // means the request was started.
        GameCenterSDK.getInstance().doLogin(TPFSdk.getInstance().getContext(), new ApiCallback() {

            @Override
            public void onSuccess(String loginInfo) {
                TPFLog.d(TAG, "login success, the content:" + loginInfo);
                // 登录成功后，获取token和ssoid进行渠道验证
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String tokenAndSsoid) {
                        TPFLog.d(TAG, "getTokenAndSsoid success");
                        try {
                            // getString throws if either key is missing, and the catch below then
                            // reports a failure that carries the raw response text.
                            JSONObject tokenJson = new JSONObject(tokenAndSsoid);
                            String token = tokenJson.getString("token");
                            String ssoid = tokenJson.getString("ssoid");
                            // Only token and ssoid are re-encoded, so other fields in the response
                            // are dropped. For example {"token":"t","ssoid":"s","x":1} becomes
                            // SdkLoginDetail {"token":"t","ssoid":"s"}.
                            String result = encodeLoginResult(token, ssoid);
                            TPFSdkInfo sdkInfo = new TPFSdkInfo();
                            sdkInfo.put("SdkLoginDetail", result);
                            TPFLogin.getInstance().channelAuth(sdkInfo.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure uses the message "fail" with error code -1.
                            sendLoginCallback("fail", -1, "json parse error:" + tokenAndSsoid);
                        }
                    }

                    // 获取token失败
                    @Override
                    public void onFailure(String error, int resultCode) {
                        TPFLog.e(TAG, "getToken fail:content=" + error + ",code=" + resultCode);
                        // The game center's error text serves as both the callback message and
                        // SdkErrMsg.
                        sendLoginCallback(error, resultCode, error);
                    }
                });
            }

            // 登录失败
            @Override
            public void onFailure(String error, int resultCode) {
                TPFLog.e(TAG, "login fail:content=" + error + ",code=" + resultCode);
                sendLoginCallback(error, resultCode, error);
            }

        });
        return true;
    }

    /**
     * Reports a login failure to TPFSdk with result code 5. The error code is stored as text, so
     * -1 becomes "-1".
     */
    private void sendLoginCallback(String message, int errCode, String errMsg) {
        TPFSdkInfo extraInfo = new TPFSdkInfo();
        extraInfo.put("SdkErrCode", String.valueOf(errCode));
        extraInfo.put("SdkErrMsg", errMsg);
        TPFSdk.getInstance().onLoginResult(5, message, extraInfo);
    }

    /**
     * Builds a JSON object with exactly the two keys. An exception during put is only printed, and
     * whatever was added so far is still returned.
     */
    private String encodeLoginResult(String token, String ssoid) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("ssoid", ssoid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 登录成功，回调给游戏
     */
    void loginCallback(TPFSdkInfo data) {
        // Forwards the given data unchanged with result code 4 and message "success".
        TPFLog.d(TAG, data.toString());
        TPFSdk.getInstance().onLoginResult(4, "success", data);
    }

    void submitExtraData(TPFSdkInfo sdkInfo) {
        // Does anything only when type equals "reportRoleInfo", ignoring case; any other type, or
        // none, is skipped without a callback.
        String type = sdkInfo.getString("type");
        if ("reportRoleInfo".equalsIgnoreCase(type)) {
            String roleId = sdkInfo.getString("RoleId");
            String roleName = sdkInfo.getString("RoleName");
            Integer roleLevel = sdkInfo.getInt("RoleLevel");
            String realNameId = sdkInfo.getString("RealNameId");
            String realName = sdkInfo.getString("RealName");
            String chapter = sdkInfo.getString("Chapter");

            // Missing level, real-name id, real name and chapter get defaults of 0, "0", "default"
            // and "0". Role id and name get no default.
            roleLevel = (roleLevel == null) ? 0 : roleLevel;
            realNameId = (realNameId == null) ? "0" : realNameId;
            realName = (realName == null) ? "default" : realName;
            chapter = (chapter == null) ? "0" : chapter;

            // Score defaults to 0. For example Score 120 gives pointValue 120, beside cTimeStamp
            // in epoch milliseconds.
            int score = sdkInfo.getInt("Score", 0);
            Map<String, Number> gameInfo = new HashMap<>();
            // 游戏分数
            gameInfo.put("pointValue", score);
            // 时间戳
            gameInfo.put("cTimeStamp", System.currentTimeMillis());


            // Same constructor as in sendExtraData, which fills these two positions with the
            // server id and server name instead.
            ReportUserGameInfoParam params = new ReportUserGameInfoParam(roleId, roleName, roleLevel,
                    realNameId, realName, chapter, gameInfo);
            // Success and failure are only logged, and nothing is reported back to the game.
            GameCenterSDK.getInstance().doReportUserGameInfoData(params, new ApiCallback() {
                @Override
                public void onSuccess(String msg) {
                    TPFLog.d(TAG, "report userGameInfoData success, msg:" + msg);
                }

                @Override
                public void onFailure(String msg, int resultCode) {
                    TPFLog.d(TAG, "report userGameInfoData fail, msg:" + msg + ", code:" + resultCode);
                }
            });
        }
    }

    /**
     * When mStrategy is -1 this delegates to submitExtraData. Otherwise it reports role and server
     * fields with defaults for empty values. Either way it returns true, even when an exception is
     * caught.
     */
    boolean sendExtraData(TPFSdkInfo info) {
        if (mStrategy == -1) {
            submitExtraData(info);
        } else {
            try {
                TPFLog.d(TAG, info.toString());
                String roleId = info.getString("RoleId"); // 角色ID
                String roleName = info.getString("RoleName"); // 角色名称
                String serverId = info.getString("ServerId"); // 服务器ID
                String serverName = info.getString("ServerName"); // 服务器名称
                String roleLevel = info.getString("RoleLevel"); // 角色等级

                // 以上字段如果为空，则填入默认值
                roleId = TextUtils.isEmpty(roleId) ? "default" : roleId;
                roleName = TextUtils.isEmpty(roleName) ? "default" : roleName;
                serverId = TextUtils.isEmpty(serverId) ? "default" : serverId;
                serverName = TextUtils.isEmpty(serverName) ? "default" : serverName;
                // The "0" default keeps Integer.parseInt from failing on an empty level. A level
                // such as "12" becomes 12, while a non-numeric level throws, is caught below and
                // nothing is sent.
                roleLevel = TextUtils.isEmpty(roleLevel) ? "0" : roleLevel;

                // Chapter is always "default" and no game-info map is passed, unlike
                // submitExtraData.
                ReportUserGameInfoParam param = new ReportUserGameInfoParam(roleId, roleName,
                        Integer.parseInt(roleLevel), serverId, serverName, "default", null);
                GameCenterSDK.getInstance().doReportUserGameInfoData(param, new ApiCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        TPFLog.d(TAG, "sendExtraData success");
                    }

                    @Override
                    public void onFailure(String msg, int resultCode) {
                        TPFLog.e(TAG, "sendExtraData failed." + msg);
                    }
                });
            } catch (Exception e) {
                // Any exception here, including a number-format failure, is only logged, and the
                // method still returns true.
                TPFLog.e(TAG, "sendExtraData exception", e);
            }
        }
        return true;
    }

    /**
     * 退出游戏
     *
     * @return true
     */
    boolean exit() {
        // The game center runs its own exit flow. Exit result 33 is sent only when exitGame fires,
        // so the returned true does not mean the game has exited.
        GameCenterSDK.getInstance().onExit(TPFSdk.getInstance().getContext(), new GameExitCallback() {

            @Override
            public void exitGame() {
                //调用游戏里面的退出方法
                TPFSdk.getInstance().onExitResult(33, "success", new TPFSdkInfo());
            }
        });
        return true;
    }

    /**
     * A null PayInfo from getPayParam is reported at once as result 11 with error -1 and "param
     * error", and false is returned. Otherwise true means only that a payment request was
     * dispatched.
     */
    boolean pay(TPFSdkInfo payInfo) {
        PayInfo info = getPayParam(payInfo);
        if (info == null) {
            sendPayCallback(11, "fail", -1, "param error");
            return false;
        }

        // isOffline is false until initSdk's agreement callback runs, so earlier payments take the
        // online path.
        if (isOffline) {
            payOffline(info);
        } else {
            payOnline(info);
        }
        return true;
    }

    private void payOffline(PayInfo info) {
        // Result mapping: success gives 10 with error code 0 and the message. Failure code 1004
        // gives 10082 "cancel". Any other failure gives 11 with the game center's code and
        // message.
        GameCenterSDK.getInstance().doSinglePay(TPFSdk.getInstance().getContext(), info, new SinglePayCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                TPFLog.d(TAG, "pay offline success");
                sendPayCallback(10, resultMsg, 0, resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                TPFLog.e(TAG, "pay offline failed: resultMsg=" + resultMsg + ", resultCode=" + resultCode);
                // Same mapping as payOnline, only with the 1004 test written the other way round.
                if (1004 != resultCode) {
                    sendPayCallback(11, resultMsg, resultCode, resultMsg);
                } else {
                    sendPayCallback(10082, "cancel", resultCode, resultMsg);
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean isFirstCharge) {
                // This path only logs, and no pay result is sent from it.
                TPFLog.d(TAG, "onCallCarrierPay");
            }
        });
    }

    private void payOnline(PayInfo info) {
        // Uses doPay with the same result mapping as payOffline.
        GameCenterSDK.getInstance().doPay(TPFSdk.getInstance().getContext(), info, new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                TPFLog.d(TAG, "pay online success");
                sendPayCallback(10, resultMsg, 0, resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                TPFLog.e(TAG, "pay online failed: resultMsg=" + resultMsg + ", resultCode=" + resultCode);
                if (1004 == resultCode) {
                    sendPayCallback(10082, "cancel", resultCode, resultMsg);
                } else {
                    sendPayCallback(11, resultMsg, resultCode, resultMsg);
                }
            }

        });
    }

    /**
     * Unless mStrategy is -1, the JSON object in "Extra" is merged into the caller's sdkInfo. Keys
     * already present win, and merged values are stored as strings. For example, with OrderId "a"
     * present and Extra {"Amount":600,"OrderId":"x"}, Amount becomes "600" and OrderId stays "a".
     */
    private PayInfo getPayParam(TPFSdkInfo sdkInfo) {
        try {
            if (mStrategy != -1 && sdkInfo.contains("Extra")) {
                //加载额外信息
                String extra = sdkInfo.getString("Extra");
                if (extra != null && extra.length() > 0) {
                    JSONObject extraInfo = new JSONObject(extra);
                    Iterator<String> keys = extraInfo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (sdkInfo.contains(key)) {
                            continue;
                        }
                        sdkInfo.put(key, String.valueOf(extraInfo.get(key)));
                    }
                }
            }
            TPFLog.d(TAG, "支付参数解析：" + sdkInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order fields are kept on the singleton so the later sendPayCallback for this payment
        // can read them. A new pay call overwrites them.
        orderId = sdkInfo.getString("OrderId"); //商品订单号
        // Pattern -1 takes the amount from "Price", others from "Amount". A missing key gives
        // null.
        if (mStrategy == -1) {
            amount = sdkInfo.getInt("Price"); // 商品价格
        } else {
            amount = sdkInfo.getInt("Amount");
        }

        // A missing order id or amount makes pay report a parameter error. The fields above have
        // already been overwritten by then.
        if (orderId == null || amount == null) {
            return null;
        }

        productName = sdkInfo.getString("ProductName"); //商品名
        // The product-code argument is always the empty string.
        PayInfo info = new PayInfo(orderId, "", amount); //商品代码传空
        info.setProductName(productName);
        info.setProductDesc(sdkInfo.getString("ProductDesc")); // 商品描述

        String notifyUrl = sdkInfo.getString("NotifyUrl"); // Oppo支付成功回调地址
        // An empty notify URL also fails the call, after productName has already been stored.
        if (TextUtils.isEmpty(notifyUrl)) {
            TPFLog.e(TAG, "notifyUrl is null!");
            return null;
        }
        info.setCallbackUrl(notifyUrl);
        // When CpExtra is absent the field keeps whatever value it already held.
        if (sdkInfo.contains("CpExtra")) {
            cpExtra = sdkInfo.getString("CpExtra");
        }
        // ChannelPayMethod "3" sets type 3 and "4" sets type 5. Any other value leaves PayInfo's
        // own type unchanged.
        if (sdkInfo.contains("ChannelPayMethod")) {
            String channelPayMethod = sdkInfo.getString("ChannelPayMethod");
            if (!TextUtils.isEmpty(channelPayMethod)) {
                if ("3".equals(channelPayMethod)) {
                    info.setType(3);
                } else if ("4".equals(channelPayMethod)) {
                    info.setType(5);
                }
            }
        }
        return info;
    }

    /**
     * Builds the result from the stored order fields. The amount goes into both Amount and Price,
     * so 600 gives "600" twice, and a null amount gives "null". productName is sent under the
     * ProductId key.
     */
    private void sendPayCallback(int sdkCode, String sdkMsg, int errCode, String errMsg) {
        TPFSdkInfo extraInfo = new TPFSdkInfo();
        extraInfo.put("OrderId", orderId);
        extraInfo.put("SdkErrCode", Integer.toString(errCode));
        extraInfo.put("SdkErrMsg", errMsg);
        extraInfo.put("ProductId", productName);
        extraInfo.put("Amount", String.valueOf(amount));
        extraInfo.put("Price", String.valueOf(amount));
        extraInfo.put("CpExtra", cpExtra);
        TPFSdk.getInstance().onPayResult(sdkCode, sdkMsg, extraInfo);
    }

    /**
     * Fetches token and ssoid first, then passes them to doGetUserInfo. A failure at the first
     * step is reported as -1 under CommonEventKey_GetUserInfo. Returns true before any result
     * arrives.
     */
    boolean getUserInfo() {
        TPFLog.e(TAG, "doGetTokenAndSsoid");
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onSuccess(String tokenAndSsoid) {
                try {
                    JSONObject tokenJson = new JSONObject(tokenAndSsoid);
                    String token = tokenJson.getString("token");
                    String ssoid = tokenJson.getString("ssoid");
                    doGetUserInfo(token, ssoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                TPFLog.e(TAG, "getTokenAndSsoid onFailure= " + resultCode);
                TPFSdkInfo sdkInfo = new TPFSdkInfo();
                sdkInfo.put("SdkErrCode", String.valueOf(resultCode));
                sdkInfo.put("SdkErrMsg", msg);
                TPFSdk.getInstance().onCommonResult(-1, "getTokenAndSsoid failure", "CommonEventKey_GetUserInfo", sdkInfo);
            }
        });
        return true;
    }

    private void doGetUserInfo(String token, String ssoid) {
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {

            @Override
            public void onSuccess(String userInfo) {
                TPFLog.e(TAG, "getUserInfo onSuccess= " + userInfo);
                TPFSdkInfo sdkInfo;
                // Pattern -1 wraps the raw user-info text under "UserInfo". Otherwise the text is
                // handed to the TPFSdkInfo constructor.
                if (mStrategy == -1) {
                    sdkInfo = new TPFSdkInfo();
                    sdkInfo.put("UserInfo", userInfo);
                } else {
                    sdkInfo = new TPFSdkInfo(userInfo);
                }
                TPFSdk.getInstance().onCommonResult(0, "getUserInfo success", "CommonEventKey_GetUserInfo", sdkInfo);
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                TPFLog.e(TAG, "getUserInfo onFailure= " + resultCode);
                TPFSdkInfo sdkInfo = new TPFSdkInfo();
                sdkInfo.put("SdkErrCode", String.valueOf(resultCode));
                sdkInfo.put("SdkErrMsg", msg);
                TPFSdk.getInstance().onCommonResult(-1, "getUserInfo failure", "CommonEventKey_GetUserInfo", sdkInfo);
            }
        });
    }

    /**
     * The first call asks the game center for the verified age, and later calls send the cached
     * age to the server straight away. isQuery is set before the async answer arrives, so a second
     * call made in between still sends age -1.
     */
    boolean queryRealNameInfo(TPFSdkInfo sdkInfo) {
        if (!isQuery) {
            isQuery = true;
            return realNameRegister(sdkInfo);
        } else {
            // 访问服务器，进行实名制验证
            syncRealNameInfo(sdkInfo);
            return true;
        }
    }

    /**
     * 实名认证回调
     *
     * @param sdkInfo 认证信息
     * @return true
     */
    boolean realNameRegister(TPFSdkInfo sdkInfo) {
        TPFLog.d(TAG, "realNameRegister");
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {

            @Override
            public void onSuccess(String verifiedInfo) {
                TPFLog.d(TAG, "realNameRegister onSuccess: age=" + verifiedInfo);
                // The verified info is read as a plain integer, so "18" gives age 18.
                age = Integer.parseInt(verifiedInfo);

                // 访问服务器，进行实名制验证
                syncRealNameInfo(sdkInfo);
            }

            @Override
            public void onFailure(String content, int resultCode) {
                TPFLog.e(TAG, "realNameRegister onFailure: content=" + content + ", resultCode=" + resultCode);
                // A failure resets age to -1 but still runs the server check, so checkRealName is
                // reached on both paths.
                age = -1;

                // 访问服务器，进行实名制验证
                syncRealNameInfo(sdkInfo);
            }

        });
        return true;
    }

    /**
     * Adds an "extra" entry holding the age as JSON to the caller's info, for example {"age":18},
     * then passes info to TPFLogin.checkRealName.
     */
    private void syncRealNameInfo(TPFSdkInfo info) {
        JSONObject object = new JSONObject();
        try {
            object.put("age", age);
            info.put("extra", object.toString());
            TPFLogin.getInstance().checkRealName(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns type "1" and the cached age as text, which is "-1" before any query has succeeded.
     */
    String getRealNameInfo() {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("type", "1");
        info.put("value", String.valueOf(age));
        return info.toString();
    }

    void jumpToCommunity() {
        // On success the forum URL comes back as the message of result 0 under
        // CommonEventKey_OPEN_COMMUNITY. A failure sends -1 with the game center's message.
        GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {
            @Override
            public void onSuccess(String appUrl) {
                TPFLog.d(TAG, "jumpToCommunity:" + appUrl);
                TPFSdk.getInstance().onCommonResult(0, appUrl, "CommonEventKey_OPEN_COMMUNITY", null);
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                TPFLog.d(TAG, "jumpToCommunity fail:" + msg);
                TPFSdk.getInstance().onCommonResult(-1, msg, "CommonEventKey_OPEN_COMMUNITY", null);
            }
        });
    }

    /**
     * Same call as showAccountCenter, and it always returns true.
     */
    boolean openGameCenter() {
        GameCenterSDK.getInstance().launchGameCenter(TPFSdk.getInstance().getContext());
        return true;
    }

    void initSdk() {
        // Initialization waits until the user agrees to the protocol. Until onAgree runs,
        // isOffline stays false and mStrategy stays 0, and the game center is not initialized.
        TPFSdk.getInstance().setAgreeProtocolListener(new TPFDefaultAgreeProtocolListener() {
            @Override
            public void onAgree() {
                TPFSdkInfo tpfConfig = TPFSdk.getInstance().getTpfConfig();
                String appSecret = tpfConfig.getString("Oppo_AppSecret");
                isOffline = tpfConfig.getBoolean("is_offline_game");
                // A missing tpf_payment_pattern entry gives 0, which takes the non -1 branches
                // elsewhere in this class.
                mStrategy = TPFSdk.getInstance().getTpfConfig().getInt("tpf_payment_pattern", 0);
                TPFLog.d(TAG, "init sdk:");
                Activity activity = TPFSdk.getInstance().getContext();
                // Initializes with the configured app secret, then signals privacy agreement, in
                // that order.
                GameCenterSDK.initialize(activity, appSecret);
                GameCenterSDK.afterPrivacyAgreed(activity);
            }
        });
    }

    // 是否支持oppo应用内好评的版本
    private static final int SUPPORT_MK_VERSION = 84000;
    // ------------------------------------------ 以下为oppo应用内好评部分 --------------------------------------------------
    // 应用内跳转评论deeplink常量串
    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";

    // 欢太商店应用包名
    private static final String PKG_MK_HEYTAP = "com.heytap.market";
    // OPPO软件商店应用包名
    private static final String PKG_MK_OPPO = "com.oppo.market";

    /**
     * 应用内跳转评论
     */
    void reviewApp() {
        // Builds the comment deeplink from this app's package name and opens it in the first of
        // two store packages whose installed version code is at least SUPPORT_MK_VERSION. For
        // example, if the first store is absent (-1) and the second is at 85000, the second one is
        // used. If neither qualifies, only a warning is logged.
        Activity activity = TPFSdk.getInstance().getContext();
        String launchAppCommentUrl = COMMENT_DEEPLINK_PREFIX + activity.getPackageName();
        if (getVersionCode(activity, PKG_MK_HEYTAP) >= SUPPORT_MK_VERSION) {
            jumpApp(activity, Uri.parse(launchAppCommentUrl), PKG_MK_HEYTAP);
        } else if (getVersionCode(activity, PKG_MK_OPPO) >= SUPPORT_MK_VERSION) {
            jumpApp(activity, Uri.parse(launchAppCommentUrl), PKG_MK_OPPO);
        } else {
            TPFLog.w(TAG, "不支持应用内评论");
        }
    }

    /**
     * Returns -1 when the package is not installed. Otherwise it returns the long version code on
     * API 28 and later, or the older int field below that.
     */
    private long getVersionCode(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        long versionCode = -1;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 包未安装
        }
        return versionCode;
    }

    /**
     * 跳转应用
     *
     * @param uri          目标应用的deeplink链接
     * @param targetPkgName 目标应用包名
     */
    private void jumpApp(Activity activity, Uri uri, String targetPkgName) {
        // Setting the package makes only the chosen store handle the deeplink. Any failure to
        // start it is caught and printed, so the review button never throws.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(targetPkgName);
            intent.setData(uri);
            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
