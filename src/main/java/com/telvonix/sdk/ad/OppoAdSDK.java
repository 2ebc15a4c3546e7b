/*
 * Owns all ad state for the activity: the library init status, one ad object per AdId, the
 * containers, and the last load request. Init starts only after the user agrees to the protocol,
 * through the listener that initActivity registers. A load that arrives earlier is parked and
 * replayed from onSuccess. load stores the request, checks the phone-state permission, then picks
 * the view or non-view loadAd path. Show, click, close and destroy look the ad up by AdId in
 * mOppoAdMap, and activity callbacks route permission results and lifecycle events back here.
 */
package com.telvonix.sdk.ad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OppoAdSDK {
    static final String TAG = "TPF.OPPO_AD.SDK";

    /**
     * Request code for READ_PHONE_STATE; onRequestPermissionsResult acts only on results carrying
     * it.
     */
    private static final int AD_PERMISSION_CODE = 1024;
    private static OppoAdSDK instance;
    private ViewGroup bannerContainer;
    /**
     * Set when a load arrives before init is done or after it failed. The init listener clears it,
     * then replays or fails the saved request.
     */
    private volatile boolean mLoadAdAfterInit;
    private volatile State mInitState = State.IDLE;
    /**
     * AdId of the last splash request; onResume and onPause use it to find that ad in the map.
     */
    private String mSplashPosId;

    enum State {
        IDLE,
        INIT_SUCCESS,
        INIT_FAIL
    }

    /**
     * Both branches use the type, container and info fields, which hold only the most recent
     * request passed to load(). Earlier deferred requests are not replayed.
     */
    private final IInitListener listener = new IInitListener() {
        @Override
        public void onSuccess() {
            TPFLog.d(TAG, "init success");
            mInitState = State.INIT_SUCCESS;
            if (mLoadAdAfterInit) {
                mLoadAdAfterInit = false;
                load(type, container, info);
            }
        }

        @Override
        public void onFailed(String errMsg) {
            String failMsg = "init fail:" + errMsg;
            TPFLog.e(TAG, failMsg);
            mInitState = State.INIT_FAIL;
            if (mLoadAdAfterInit) {
                mLoadAdAfterInit = false;
                onAdCallback(10037, failMsg, type, info.getString(
                        "AdId"), null);
            }
        }
    };
    /**
     * Overwritten by every load call and read back by the init listener and the permission result
     * handler.
     */
    private TPFSdkInfo info;
    private int type;
    private ViewGroup container;
    /**
     * One ad object per AdId, created on the first load and reused by later loads, shows and
     * closes of that AdId.
     */
    private final HashMap<String, OppoAbstractAd> mOppoAdMap = new HashMap<>();

    private OppoAdSDK() {
    }

    static OppoAdSDK getInstance() {
        if (instance == null) {
            instance = new OppoAdSDK();
        }
        return instance;
    }

    void init() {
        TPFLog.d(TAG, "init ad");
        TPFSdkInfo config = TPFSdk.getInstance().getTpfConfig();
        // Resolves the OUID switch. A config value of 2 reads the stored AdPersonalized with
        // default 0, and 3 reads it with default 1; any other value is used as is. Example: config
        // 3 with nothing stored gives 1, so setAppOUIDStatus gets false; only a final 0 enables
        // it.
        int adPersonalized = config.getInt("AdPersonalized", 0);
        if (adPersonalized == 2) {
            adPersonalized = SPUtils.getInstance().getInt("AdPersonalized", 0);
        }
        if (adPersonalized == 3) {
            adPersonalized = SPUtils.getInstance().getInt("AdPersonalized", 1);

        }
        TPFLog.d(TAG, "read sp adPersonalized:" + adPersonalized);
        String oppoAdAppId = TPFSdk.getInstance().getTpfConfig().getString("Oppo_Ad_AppID");
        // Every method returns false, so the library is told not to use any of these device data
        // sources.
        MobCustomController controller = new MobCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }
        };
        InitParams params = new InitParams.Builder()
                .setDebug(TPFSdk.getInstance().logDebug())
                // 是否允许获取用户的OUID
                .setAppOUIDStatus(adPersonalized == 0)
                .setMobCustomController(controller)
                .build();
        MobAdManager.getInstance().init(TPFSdk.getInstance().getApplication(), oppoAdAppId, params, listener);
    }

    /**
     * Must run before any load. It registers the protocol listener that starts init and the
     * activity listener that handles permissions and lifecycle.
     */
    void initActivity(final Activity activity) {
        TPFSdk.getInstance().setAgreeProtocolListener(new ITPFAgreeProtocolListener() {
            @Override
            public void onAgree() {
                init();
            }
        });
        FrameLayout layout = TPFSdk.getInstance().getContext().findViewById(android.R.id.content);
        // Both containers start hidden on top of the content view; this one is handed to every
        // banner ad, which makes it visible in showAd.
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setVisibility(View.GONE);
        layout.addView(bannerContainer);
        ViewGroup splashContainer = new FrameLayout(activity);
        splashContainer.setVisibility(View.GONE);
        layout.addView(splashContainer);
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
                // The info check skips results that arrive before any load. On grant the stored
                // request runs again from load; on refusal it fails with 10037.
                if (requestCode == AD_PERMISSION_CODE && info != null) {
                    if (hasAllPermissionsGranted()) {
                        load(type, container, info);
                    } else {
                        onAdCallback(10037, "lack permission", type,
                                info.getString("AdId"), null);
                    }
                }
            }

            @Override
            public void onDestroy() {
                // Destroys every cached ad before the library exits with the activity.
                for (Map.Entry<String, OppoAbstractAd> entry : mOppoAdMap.entrySet()) {
                    entry.getValue().destroy();
                }
                MobAdManager.getInstance().exit(activity);
            }

            @Override
            public void onResume() {
                // Forwards resume and pause to the splash ad recorded by mSplashPosId. The cast
                // relies on that AdId mapping to a splash object, and nothing happens when none is
                // cached.
                OppoSplashAdImpl splashAd = (OppoSplashAdImpl) mOppoAdMap.get(mSplashPosId);
                if (splashAd != null) {
                    splashAd.next();
                }

            }

            @Override
            public void onPause() {
                OppoSplashAdImpl splashAd = (OppoSplashAdImpl) mOppoAdMap.get(mSplashPosId);
                if (splashAd != null) {
                    splashAd.setCanJump(false);
                }
            }
        });
    }

    /**
     * Reports failures found before any ad object can answer, so both SdkErrCode fields are fixed
     * at -1 rather than a library code.
     */
    private void onAdCallback(int resultCode, String msg, int adType, String adId, TPFSdkInfo info) {
        TPFSdkInfo resultInfo = new TPFSdkInfo();
        resultInfo.put("SdkErrCode", "-1");
        resultInfo.put("SdkErrMsg", msg);
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("AdId", adId);
            adInfo.put("AdType", adType);
            adInfo.put("AdResult", msg);
            adInfo.put("SdkErrCode", -1);
            adInfo.put("CpExtra", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFSdk.getInstance().onAdResult(resultCode, msg, resultInfo, adInfo);
    }

    private void loadAd(int adType, TPFSdkInfo info) {
        // Before init completes the request is only parked, and onSuccess reruns it through load
        // using the stored fields. After a failed init it parks the request and retries init, so
        // the next onSuccess or onFailed resolves it.
        if (mInitState == State.IDLE) {
            mLoadAdAfterInit = true;
            return;
        }
        if (mInitState == State.INIT_FAIL) {
            mLoadAdAfterInit = true;
            TPFLog.d(TAG, "load ad init fail");
            init();
            return;
        }
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        // A cached ad for this AdId is reloaded in place, so adType is ignored for AdIds already
        // seen.
        if (oppoAbstractAd != null) {
            oppoAbstractAd.loadAd(info);
            return;
        }
        // 1: splash, 2: banner, 3: interstitial, 5: reward video
        switch (adType) {
            case 1:
                mSplashPosId = adId;
                oppoAbstractAd = new OppoSplashAdImpl();
                break;
            case 2:
                oppoAbstractAd = new OppoBannerAdImpl(bannerContainer);
                break;
            case 3:
                oppoAbstractAd = new OppoInterstitialAdImpl(adId);
                break;
            case 5:
                oppoAbstractAd = new OppoRewardVideoAdImpl(adId);
                break;
            default:
                TPFLog.w(TAG, "not support adType2: " + adType);
                onAdCallback(10036, "not support adType", adType, adId, info);
                return;
        }
        // Only supported types reach the map; unsupported ones report 10036 and leave nothing
        // cached.
        mOppoAdMap.put(adId, oppoAbstractAd);
        oppoAbstractAd.loadAd(info);

    }

    private void loadAd(int adType, ViewGroup containerView, TPFSdkInfo info) {
        if (mInitState == State.IDLE) {
            mLoadAdAfterInit = true;
            return;
        }
        if (mInitState == State.INIT_FAIL) {
            mLoadAdAfterInit = true;
            TPFLog.d(TAG, "load ad init fail");
            init();
            return;
        }
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        if (oppoAbstractAd != null) {
            // The caller's view may differ from the first load, so the cached ad gets the new
            // container before reloading.
            oppoAbstractAd.setAdContainer(containerView);
            oppoAbstractAd.loadAd(info);
            return;
        }
        // 4: native
        if (adType == 4) {
            oppoAbstractAd = new OppoNativeAdImpl(adId, containerView);
            mOppoAdMap.put(adId, oppoAbstractAd);
            oppoAbstractAd.loadAd(info);
        } else {
            TPFLog.w(TAG, "not support adType3: " + adType);
            onAdCallback(10036, "not support adType", adType, adId, info);
        }
    }

    /**
     * Fails with 10036 when no ad was ever loaded for this AdId; a cached ad itself decides
     * whether it can show.
     */
    void showAd(int adType, TPFSdkInfo info) {
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        if (oppoAbstractAd != null) {
            oppoAbstractAd.showAd(info);
        } else {
            onAdCallback(10036, "ad not load", adType, adId, info);
        }
    }

    void clickAd(TPFSdkInfo info) {
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        if (oppoAbstractAd != null) {
            oppoAbstractAd.click(info);
        }
    }

    /**
     * An unknown AdId reports 10038 here, while clickAd stays silent and destroyAd does nothing.
     */
    void closeAd(int adType, TPFSdkInfo info) {
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        if (oppoAbstractAd != null) {
            oppoAbstractAd.close(info);
        } else {
            onAdCallback(10038, "ad not load", adType, adId, info);
        }
    }

    /**
     * The ad is destroyed but stays in the map, so a later load of the same AdId reuses that
     * object.
     */
    void destroyAd(TPFSdkInfo info) {
        String adId = info.getString("AdId");
        OppoAbstractAd oppoAbstractAd = mOppoAdMap.get(adId);
        if (oppoAbstractAd != null) {
            oppoAbstractAd.destroy();
        }
    }

    private boolean hasAllPermissionsGranted() {
        Activity sdkActivity = TPFSdk.getInstance().getContext();
        // Counts as granted below Android M and from Android Q on, so READ_PHONE_STATE is never
        // requested there; otherwise the runtime grant is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q ||
                sdkActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED ||
                sdkActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Entry point for every load. The request is stored first so that the permission and init
     * callbacks can rerun it. A null containerView selects the type-based path; a non-null one
     * selects the native path.
     */
    void load(int adType, ViewGroup containerView, TPFSdkInfo info) {
        type = adType;
        container = containerView;
        this.info = info;
        if (checkPermissionGranted()) {
            if (containerView == null) {
                loadAd(adType, info);
            } else {
                loadAd(adType, containerView, info);
            }
        } else {
            requestNecessaryPermissions();
        }
    }

    private boolean checkPermissionGranted() {
        boolean permissionRequired =
                TPFSdk.getInstance().getTpfConfig().getBoolean("Oppo_Ad_Permission");
        // Loading goes ahead without the permission when the config flag Oppo_Ad_Permission is
        // false.
        return hasAllPermissionsGranted() || !permissionRequired;
    }

    private void requestNecessaryPermissions() {
        TPFLog.w(TAG, "lackPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = TPFSdk.getInstance().getContext();
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    AD_PERMISSION_CODE);
        }
    }
}
