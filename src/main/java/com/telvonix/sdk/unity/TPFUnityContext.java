/*
 * Bridges engine-side calls into the native SDK; most methods forward to TPFUnitySdk,
 * TPFPluginMgr, TPFAnalytics or TPFFusionPlatform and return a flag or a string. Plugin commands
 * and notifications can carry a callback token, and results that arrive on a Handler message are
 * passed back through TPFSdk.onInternalCallback with that token. Asynchronous results such as the
 * OAID are delivered as SDK common results instead.
 */
package com.telvonix.sdk.unity;

import android.os.Handler;
import android.os.Message;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.module.TPFAnalytics;
import com.telvonix.sdk.module.TPFDeviceId;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFOaid;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.module.TPFPluginMgr;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity引擎接入原生基础SDK
 * <p>
 * 功能：维护对外提供的service服务接口
 */
public class TPFUnityContext extends GameActivity {
    private final static String TAG = "TPFUnityContext";

    /**
     * Returns this activity whatever pluginName is given.
     */
    public Object getTPFPluginMgr(String pluginName) {
        return this;
    }

    public boolean scanQRCode(String params) {
        return TPFUnitySdk.getInstance().scanQRCode(params);
    }

    public boolean installApk(String params) {
        return TPFUnitySdk.getInstance().installApk(params);
    }

    public boolean download(String params) {
        return TPFUnitySdk.getInstance().download(params);
    }

    public boolean pauseDownload(String params) {
        return TPFUnitySdk.getInstance().pauseDownload(params);
    }

    /**
     * Accepting privacy is forwarded as a true protocol result; this class has no matching decline
     * call.
     */
    public void onAgreePrivacy() {
        TPFUnitySdk.getInstance().onUserProtocol(true);
    }

    /**
     * 登陆相关方法 login, loginCustom, getUserInfo, callPluginCmd, logout
     */
    public boolean login() {
        return true;
    }

    public boolean loginCustom(String params) {
        return true;
    }

    public boolean getUserInfo() {
        return true;
    }

    public String callPluginCmd(String pluginName, String pluginCmd, String params) {
        TPFLog.d(TAG, "callPluginCmd: " + pluginName + ", cmd: " + pluginCmd + ", param: " + params);
        // No callback is handed over, so only the returned string carries the command's result
        // back to the caller.
        return TPFPluginMgr.getInstance().runPluginCmd(this, pluginName, pluginCmd, params, null);
    }

    public String callPluginCmd(String pluginName, String pluginCmd, String params, String callback) {
        TPFLog.d(TAG, "callPluginCmd: " + pluginName + ", cmd: " + pluginCmd + ", param: " + params + ", callbackToken: " + callback);
        // message.obj is cast to String, so a plugin posting any other type causes a
        // ClassCastException. The result is forwarded together with the caller's token, and
        // returning true marks the message as handled.
        Handler.Callback msgCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                String result = (String) message.obj;//引擎回调方式
                TPFSdk.getInstance().onInternalCallback(callback, result);//api回调方式
                return true;
            }
        };
        return TPFPluginMgr.getInstance().runPluginCmd(this, pluginName, pluginCmd, params, msgCallback);
    }

    public boolean registerPluginNotification(String pluginName, String notificationName, String callback) {
        TPFLog.d(TAG, "registerPluginNotification: " + pluginName + ", notification: " + notificationName + ", callback:" + callback);
        // With a null token no handler is built, and null is passed on to the plugin manager.
        if (callback == null)
            return TPFPluginMgr.getInstance().registerPluginNotification(pluginName, notificationName, null);

        Handler.Callback handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                String result = (String) message.obj;//引擎回调方式
                TPFSdk.getInstance().onInternalCallback(callback, result);//api回调方式
                return true;
            }
        };
        return TPFPluginMgr.getInstance().registerPluginNotification(pluginName, notificationName, handlerCallback);
    }

    public boolean pay(double price, int buyNum) {
        try {
            // The base value is price*2+3, and it is cast to int before the multiply by 100, so
            // the fraction is cut first: price 1.25 gives 5.5, then 5, then Amount 500.
            double factPrice = price * 2 + 3;

            JSONObject payInfo = new JSONObject();
            payInfo.put("BuyNum", buyNum);
            payInfo.put("Amount", (int) factPrice * 100);
            TPFSdkInfo sdkInfo = new TPFSdkInfo();
            sdkInfo.put("Extra", payInfo);
            TPFAnalytics.getInstance().pay(sdkInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true even when building the JSON failed and the analytics call was skipped.
        return true;
    }

    public boolean pay(String params) {
        return true;
    }

    public boolean logout() {
        return true;
    }

    public boolean exit() {
        return true;
    }

    public boolean submitExtraData(String params) {
        return true;
    }

    // 获取渠道ID
    public String getChannelID() {
        // The channel ID comes from the Unity SDK wrapper, while the sub-channel below comes
        // straight from TPFSdk.
        return TPFUnitySdk.getInstance().getChannelId();
    }

    // android透传子渠道号接口
    public String getSubChannelID() {
        return TPFSdk.getInstance().getSubChannelID();
    }

    /*++++++++++++++用户自助登录相关 start++++++++++++++*/
    /**
     * 登录回调
     *
     * @param result
     */
    public boolean loginCallback(String result) {
        return true;
    }
    /*++++++++++++++用户自助登录相关 end++++++++++++++*/


    /**
     * 游戏中打点接口
     *
     * @param type
     * @param id
     * @param extra
     * @return
     */
    public boolean customEvent(String type, String id, String extra) {
        try {
            // Only enter_game is acted on, and its extra must be JSON holding a userId string,
            // which drives loginAnalytics. Bad JSON or a missing userId throws JSONException,
            // which is printed, and the method still returns true; any other type also returns
            // true untouched.
            if ("enter_game".equals(type)) {//进入游戏
                JSONObject extraJson = new JSONObject(extra);
                return loginAnalytics(extraJson.getString("userId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    // 游戏统计
    public boolean registerAnalytics(String type, String userId, boolean isSandbox) {
        // Only userId is used here; type and isSandbox are never read.
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        sdkInfo.put("Account", userId);
        return TPFAnalytics.getInstance().register(sdkInfo);
    }

    public boolean loginAnalytics(String userId) {
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        sdkInfo.put("Account", userId);
        return TPFAnalytics.getInstance().login(sdkInfo);
    }

    /**
     * Renames SdkExtra to Extra, then reports the order as created for Alipay. The WeChat variant
     * below differs only in the platform.
     */
    public boolean pluginPayAli(String jsonStr) {
        TPFSdkInfo payInfo = new TPFSdkInfo(jsonStr);
        String sdkExtra = payInfo.getString("SdkExtra");
        payInfo.put("Extra", sdkExtra);
        payInfo.remove("SdkExtra");
        TPFLog.d(TAG, "pluginPayAli=" + payInfo);
        TPFFusionPlatform.getInstance().onCreateOrderSuccess(TPFPlatform.PLATFORM_ID_ALI, payInfo);
        return true;
    }

    public boolean pluginPayWechat(String jsonStr) {
        TPFSdkInfo payInfo = new TPFSdkInfo(jsonStr);
        String sdkExtra = payInfo.getString("SdkExtra");
        payInfo.put("Extra", sdkExtra);
        payInfo.remove("SdkExtra");
        TPFLog.d(TAG, "pluginPayWechat=" + payInfo);
        TPFFusionPlatform.getInstance().onCreateOrderSuccess(TPFPlatform.PLATFORM_ID_WECHAT, payInfo);
        return true;
    }

    public void getOAID() {
        // The OAID arrives asynchronously through the updater and goes out as a
        // CommonEventKey_Oaid common result, since this method itself returns nothing.
        TPFOaid.getInstance().getOAID(new IOaidUpdater() {
            @Override
            public void onOaidUpdate(String oaid) {
                TPFSdkInfo outInfo = new TPFSdkInfo();
                outInfo.put("oaid", oaid);
                TPFSdk.getInstance().onCommonResult(0, "success", "CommonEventKey_Oaid", outInfo);
            }
        });
    }

    public boolean launchMiniProgram(String programId, String programPath) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", programId);
            obj.put("Path", programPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Id and Path are packed into one JSON string for openMiniProgram; a JSONException leaves
        // whatever was already put.
        return TPFUnitySdk.getInstance().openMiniProgram(2,obj.toString());
    }

    public String readDeviceIdentify() {
        return TPFDeviceId.getInstance().getDeviceId();
    }
}
