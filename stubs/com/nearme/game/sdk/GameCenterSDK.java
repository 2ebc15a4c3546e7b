// Stand-in for the OPPO game-center SDK (a sign-in and billing service that cannot be had here).
// A plain service with no fixed account: it answers from what it is given and from state a test
// sets on getInstance() (setAccount, setLoginFailure, setVerifiedAge, setExitConfirmed,
// setForumUrl, setNextPayResult; reset() clears that state, the session and the records).
// - Every call is refused until initialize (with a non-empty app secret) and then
//   afterPrivacyAgreed have run: calls with a callback answer ERR_NOT_INITIALIZED, the others
//   do nothing.
// - doLogin signs in the account set by the test (none set: ERR_NO_ACCOUNT; setLoginFailure makes
//   it fail with that code). Token, user info and verified age need a signed-in player; the
//   token reply is {"token","ssoid"} of that account (a null field is left out), the verified
//   info is the age as text (no age set: ERR_NOT_VERIFIED).
// - doPay and doSinglePay answer unpaid (ERR_UNPAID) unless the test's setNextPayResult set the
//   next payment to succeed (code 0) or fail with its own code, e.g. PAY_CANCELLED (1004).
// - launchGameCenter starts an Activity with ACTION_LAUNCH_GAME_CENTER for GAME_CENTER_PACKAGE.
// - isFromGameCenter: the launch Intent carries the boolean extra EXTRA_FROM_GAME_CENTER true.
// Answers come on the main looper. What it received is kept: calls(), reports(), payments(),
// appSecret().
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameCenterSDK {
    private static final String TAG = "GameCenterStandIn";

    public static final String GAME_CENTER_PACKAGE = "com.nearme.gamecenter";
    public static final String ACTION_LAUNCH_GAME_CENTER = "com.nearme.game.sdk.action.LAUNCH_GAME_CENTER";
    public static final String EXTRA_FROM_GAME_CENTER = "com.nearme.game.sdk.extra.FROM_GAME_CENTER";
    /** The package of the game that opened the game center. */
    public static final String EXTRA_CALLER = "com.nearme.game.sdk.extra.CALLER";

    public static final int PAY_CANCELLED = 1004;
    public static final int ERR_NOT_INITIALIZED = 1010;
    public static final int ERR_NO_ACCOUNT = 1011;
    public static final int ERR_NOT_SIGNED_IN = 1012;
    public static final int ERR_TOKEN_INVALID = 1013;
    public static final int ERR_NOT_VERIFIED = 1014;
    public static final int ERR_NO_FORUM = 1015;
    public static final int ERR_UNPAID = 1016;
    public static final int ERR_BAD_PARAM = 1017;

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static volatile String appSecret;
    private static volatile boolean initialized;
    private static volatile boolean privacyAgreed;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<ReportUserGameInfoParam> reports = new CopyOnWriteArrayList<>();
    private final List<PayInfo> payments = new CopyOnWriteArrayList<>();

    // state a test sets
    private String accountSsoid;
    private String accountToken;
    private String accountNickName;
    private boolean hasAccount;
    private int loginFailCode;
    private String loginFailMsg;
    private Integer verifiedAge;
    private boolean exitConfirmed = true;
    private String forumUrl;
    private Integer nextPayCode;
    private String nextPayMsg;

    // the signed-in session
    private boolean signedIn;

    private GameCenterSDK() {
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context, String secret) {
        INSTANCE.calls.add("initialize");
        appSecret = secret;
        initialized = context != null && !TextUtils.isEmpty(secret);
        if (!initialized) {
            Log.e(TAG, "initialize refused: no context or empty app secret");
        }
    }

    public static void afterPrivacyAgreed(Context context) {
        INSTANCE.calls.add("afterPrivacyAgreed");
        if (!initialized) {
            Log.e(TAG, "afterPrivacyAgreed before initialize: ignored");
            return;
        }
        privacyAgreed = true;
    }

    public static boolean isFromGameCenter(Context context, Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_FROM_GAME_CENTER, false);
    }

    // ---- state a test sets ----

    /** The account the next doLogin signs in; token or ssoid may be null (left out of replies). */
    public synchronized void setAccount(String ssoid, String token, String nickName) {
        accountSsoid = ssoid;
        accountToken = token;
        accountNickName = nickName;
        hasAccount = true;
    }

    /** Makes doLogin fail with this code and message; code 0 lets it succeed again. */
    public synchronized void setLoginFailure(int code, String msg) {
        loginFailCode = code;
        loginFailMsg = msg;
    }

    /** The signed-in player's verified age; null means not verified. */
    public synchronized void setVerifiedAge(Integer age) {
        verifiedAge = age;
    }

    /** Whether the player confirms leaving in the exit dialog (true until set). */
    public synchronized void setExitConfirmed(boolean confirmed) {
        exitConfirmed = confirmed;
    }

    /** The game's forum address; null means the game has none. */
    public synchronized void setForumUrl(String url) {
        forumUrl = url;
    }

    /** What the next payment answers: 0 success, any other code a failure with msg. */
    public synchronized void setNextPayResult(int code, String msg) {
        nextPayCode = code;
        nextPayMsg = msg;
    }

    /** Clears the test's state, the session and the records; initialization stays. */
    public synchronized void reset() {
        hasAccount = false;
        accountSsoid = accountToken = accountNickName = null;
        loginFailCode = 0;
        loginFailMsg = null;
        verifiedAge = null;
        exitConfirmed = true;
        forumUrl = null;
        nextPayCode = null;
        nextPayMsg = null;
        signedIn = false;
        calls.clear();
        reports.clear();
        payments.clear();
    }

    // ---- what it received ----

    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    public List<ReportUserGameInfoParam> reports() {
        return new ArrayList<>(reports);
    }

    public List<PayInfo> payments() {
        return new ArrayList<>(payments);
    }

    public String appSecret() {
        return appSecret;
    }

    public boolean isReady() {
        return initialized && privacyAgreed;
    }

    // ---- the service ----

    public void launchGameCenter(Context context) {
        calls.add("launchGameCenter");
        if (!isReady() || context == null) {
            Log.e(TAG, "launchGameCenter refused: not initialized");
            return;
        }
        Intent intent = new Intent(ACTION_LAUNCH_GAME_CENTER);
        intent.setPackage(GAME_CENTER_PACKAGE);
        intent.putExtra(EXTRA_CALLER, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void doLogin(Context context, final ApiCallback callback) {
        calls.add("doLogin");
        if (refused(callback)) {
            return;
        }
        synchronized (this) {
            if (loginFailCode != 0) {
                fail(callback, loginFailMsg, loginFailCode);
            } else if (!hasAccount) {
                fail(callback, "no account", ERR_NO_ACCOUNT);
            } else {
                signedIn = true;
                succeed(callback, "login success");
            }
        }
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        calls.add("doGetTokenAndSsoid");
        if (refused(callback) || notSignedIn(callback)) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            synchronized (this) {
                reply.put("token", accountToken);
                reply.put("ssoid", accountSsoid);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        succeed(callback, reply.toString());
    }

    public void doGetUserInfo(ReqUserInfoParam param, final ApiCallback callback) {
        calls.add("doGetUserInfo");
        if (refused(callback) || notSignedIn(callback)) {
            return;
        }
        synchronized (this) {
            if (param == null || !TextUtils.equals(param.getToken(), accountToken)
                    || !TextUtils.equals(param.getSsoid(), accountSsoid)) {
                fail(callback, "token invalid", ERR_TOKEN_INVALID);
                return;
            }
            JSONObject info = new JSONObject();
            try {
                info.put("ssoid", accountSsoid);
                info.put("nickName", accountNickName);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            succeed(callback, info.toString());
        }
    }

    public void doGetVerifiedInfo(final ApiCallback callback) {
        calls.add("doGetVerifiedInfo");
        if (refused(callback) || notSignedIn(callback)) {
            return;
        }
        synchronized (this) {
            if (verifiedAge == null) {
                fail(callback, "not verified", ERR_NOT_VERIFIED);
            } else {
                succeed(callback, String.valueOf(verifiedAge));
            }
        }
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, final ApiCallback callback) {
        calls.add("doReportUserGameInfoData");
        if (refused(callback) || notSignedIn(callback)) {
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getRoleId()) || TextUtils.isEmpty(param.getRoleName())) {
            fail(callback, "role id or name empty", ERR_BAD_PARAM);
            return;
        }
        reports.add(param);
        succeed(callback, "report success");
    }

    public void doGetForumUrl(final ApiCallback callback) {
        calls.add("doGetForumUrl");
        if (refused(callback)) {
            return;
        }
        synchronized (this) {
            if (forumUrl == null) {
                fail(callback, "no forum", ERR_NO_FORUM);
            } else {
                succeed(callback, forumUrl);
            }
        }
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        calls.add("onExit");
        if (!isReady()) {
            Log.e(TAG, "onExit refused: not initialized");
            return;
        }
        final boolean leave;
        synchronized (this) {
            leave = exitConfirmed;
        }
        if (leave) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.exitGame();
                }
            });
        }
    }

    public void doPay(Context context, PayInfo info, final ApiCallback callback) {
        calls.add("doPay");
        pay(info, callback);
    }

    public void doSinglePay(Context context, PayInfo info, final SinglePayCallback callback) {
        calls.add("doSinglePay");
        pay(info, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                callback.onSuccess(resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                callback.onFailure(resultMsg, resultCode);
            }
        });
    }

    /** Unpaid unless the test set the next answer, which only a valid payment takes. */
    private void pay(PayInfo info, ApiCallback callback) {
        if (refused(callback)) {
            return;
        }
        payments.add(info);
        int code;
        String msg;
        synchronized (this) {
            if (info == null || TextUtils.isEmpty(info.getOrder()) || info.getAmount() <= 0) {
                code = ERR_BAD_PARAM;
                msg = "pay param error";
            } else if (nextPayCode == null) {
                code = ERR_UNPAID;
                msg = "unpaid";
            } else {
                code = nextPayCode;
                msg = nextPayMsg != null ? nextPayMsg : code == 0 ? "pay success" : "pay failed";
                nextPayCode = null;
                nextPayMsg = null;
            }
        }
        if (code == 0) {
            succeed(callback, msg);
        } else {
            fail(callback, msg, code);
        }
    }

    private boolean refused(ApiCallback callback) {
        if (isReady()) {
            return false;
        }
        fail(callback, "sdk not initialized", ERR_NOT_INITIALIZED);
        return true;
    }

    private synchronized boolean notSignedIn(ApiCallback callback) {
        if (signedIn) {
            return false;
        }
        fail(callback, "not signed in", ERR_NOT_SIGNED_IN);
        return true;
    }

    private void succeed(final ApiCallback callback, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
    }

    private void fail(final ApiCallback callback, final String msg, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(msg, code);
            }
        });
    }
}
