/*
 * A singleton that holds the TPF session after channel login. channelAuth posts the channel's
 * login data along with the app, channel, ad and device ids. It stores the returned user id,
 * token, channel uid and register ad id, then hands them to TPFUser.loginCallback. checkRealName
 * depends on that session and sends userId and token with the caller's fields. Both requests use
 * JsonRequest, so their callbacks run on the main thread.
 */
package com.telvonix.sdk.net.login;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.BaseRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;

import java.util.UUID;

/**
 * Sign-in with the TPF server: the channel's login data is checked by the login host, which
 * answers the TPF user id and token that the pay requests then carry.
 */
public final class TPFLogin {
    private static final String TAG = "TPF.Login";
    private static volatile TPFLogin instance;

    /** The id of the current login attempt. */
    public static String sLogId;

    /**
     * Volatile because these fields are written in the main-thread success callback and read by
     * getters on any thread.
     */
    private volatile String userId;
    private volatile String token;
    private volatile String channelUid;
    private volatile String registerAdId;

    private TPFLogin() {
    }

    public static TPFLogin getInstance() {
        if (instance == null) {
            synchronized (TPFLogin.class) {
                if (instance == null) {
                    instance = new TPFLogin();
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getRegisterAdId() {
        return registerAdId;
    }

    public boolean isLogin() {
        // Both values must be non-empty, and channelAuth checks only user_id; a reply without a
        // token leaves this false even after loginCallback has run.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    /**
     * Posts the channel's login data (e.g. {"SdkLoginDetail":"{token, ssoid}"}) to the login host.
     * Success goes to the user facade's loginCallback, failure to the game as login result 5.
     */
    public void channelAuth(final String loginData) {
        // Set before the request is built, so the body's log_id matches sLogId for this attempt.
        sLogId = UUID.randomUUID().toString();
        final TPFSdk sdk = TPFSdk.getInstance();
        final TPFSdkInfo body = new TPFSdkInfo();
        body.put("app_id", sdk.getAppIDEx());
        body.put("channel_id", sdk.getChannelIDEx());
        body.put("sub_channel_id", sdk.getSubChannelID());
        body.put("ad_id", sdk.getAdId());
        body.put("device_id", TPFDevice.getUniqueDeviceId(true));
        body.put("log_id", sLogId);
        body.put("login_data", loginData);
        new JsonRequest(TPFUrl.Host.TPF_LOGIN_AUTH + TPFUrl.Path.CHANNEL_AUTH, body, new TPFHttpCallback() {
            @Override
            public void onSuccess(String response) {
                // data is read as text and parsed again, with "{}" when it is absent.
                final TPFSdkInfo resp = new TPFSdkInfo(response);
                // A missing code defaults to -1, so an answer without code counts as a failure.
                final int code = resp.getInt("code", -1);
                final TPFSdkInfo data = new TPFSdkInfo(resp.getString("data", "{}"));
                // Success needs code 0 and a non-empty user_id; for example, {"code":0,"data":{}}
                // goes to loginFail with code 0.
                if (code != 0 || TextUtils.isEmpty(data.getString("user_id"))) {
                    loginFail(code, resp.getString("msg", "channel auth fail"));
                    return;
                }
                // The fields are set only on success, so a failed attempt keeps the previous
                // session.
                userId = data.getString("user_id");
                token = data.getString("token");
                channelUid = data.getString("channel_uid");
                registerAdId = data.getString("register_adid");

                // The keys are capitalised for the facade, and the original loginData is passed
                // back with them.
                final TPFSdkInfo info = new TPFSdkInfo();
                info.put("UserId", userId);
                info.put("Token", token);
                info.put("ChannelUid", channelUid);
                info.put("RegisterAdId", registerAdId);
                info.put("LoginData", loginData);
                TPFUser.getInstance().loginCallback(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Network errors arrive as -1 and HTTP errors as their status code, and both
                // become login result 5.
                loginFail(code, msg);
            }
        }).post();
    }

    private void loginFail(int code, String msg) {
        TPFLog.e(TAG, "channel auth fail: " + code + ", " + msg);
        final TPFSdkInfo info = new TPFSdkInfo();
        // The server or HTTP code travels as a string in SdkErrCode, while the result code given
        // to the game is always 5.
        info.put("SdkErrCode", String.valueOf(code));
        info.put("SdkErrMsg", msg);
        TPFSdk.getInstance().onLoginResult(5, msg, info);
    }

    /**
     * Sends the channel's real-name info (callType, extra {"age"}) with the TPF user to the login
     * host; the answer goes to the game as CommonEventKey_RealName: 0 with the server's data, or
     * -1 with its code and message.
     */
    public void checkRealName(final TPFSdkInfo info) {
        final TPFSdk sdk = TPFSdk.getInstance();
        final TPFSdkInfo body = new TPFSdkInfo(info.toJson());
        body.put("app_id", sdk.getAppIDEx());
        body.put("channel_id", sdk.getChannelIDEx());
        // userId and token are whatever the last successful channelAuth stored, and null if none
        // has succeeded.
        body.put("user_id", userId);
        body.put("token", token);
        new JsonRequest(TPFUrl.Host.TPF_LOGIN_AUTH + TPFUrl.Path.CHECK_REAL_NAME_NEW, body, new TPFHttpCallback() {
            @Override
            public void onSuccess(String response) {
                final TPFSdkInfo resp = new TPFSdkInfo(response);
                final int code = resp.getInt("code", -1);
                final String msg = resp.getString("msg", "");
                // Only code 0 passes the server's data on; any other code, including -1 for a
                // missing code, goes to realNameFail.
                if (code == 0) {
                    sdk.onCommonResult(0, msg, "CommonEventKey_RealName", new TPFSdkInfo(resp.getString("data", "{}")));
                } else {
                    realNameFail(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                realNameFail(code, msg);
            }
        }).post();
    }

    private void realNameFail(int code, String msg) {
        final TPFSdkInfo result = new TPFSdkInfo();
        result.put("SdkErrCode", String.valueOf(code));
        result.put("SdkErrMsg", msg);
        // Failures use result code -1 and carry the server or HTTP code as SdkErrCode.
        TPFSdk.getInstance().onCommonResult(-1, msg, "CommonEventKey_RealName", result);
    }

    /**
     * A minimal BaseRequest over a fixed URL, body and callback, keeping the default empty
     * headers.
     */
    private static final class JsonRequest extends BaseRequest {
        private final String url;
        private final TPFSdkInfo body;
        private final TPFHttpCallback callback;

        JsonRequest(String url, TPFSdkInfo body, TPFHttpCallback callback) {
            this.url = url;
            this.body = body;
            this.callback = callback;
        }

        @Override
        protected String postBody() {
            return body.toString();
        }

        @Override
        protected String url() {
            return url;
        }

        @Override
        protected TPFHttpCallback callback() {
            return callback;
        }
    }
}
