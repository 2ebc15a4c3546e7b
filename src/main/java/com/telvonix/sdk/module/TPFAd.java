/*
 * Routes ad requests from string extras to one of four IAd facades fetched in init. Most calls
 * parse extra into a TPFSdkInfo, read its "platform" value, and hand a Runnable to
 * TPFSdk.runOnMainThread. The Runnable picks the facade through getAdInstance when it runs, and
 * skips the call when none matches. Until init runs, all four fields are null, every call does
 * nothing, and getAdPosId returns an empty string.
 */
package com.telvonix.sdk.module;

import android.view.ViewGroup;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IAd;

/**
 * init() is replaced without calling super.init(): every call goes through getAdInstance, and the
 * inherited mFacade, which isSupportMethod asks, is the first available facade.
 */
public final class TPFAd extends TPFAbsModule<IAd> {

    public static final String METHOD_NAME_INIT_AD = "initAd";
    public static final String METHOD_NAME_LOAD_AD = "loadAd";
    public static final String METHOD_NAME_CLOSE_AD = "closeAd";
    public static final String METHOD_NAME_CUSTOMIZE_AD_RULE = "customizeAdRule";
    public static final String METHOD_NAME_SHOW_AD = "showAd";
    public static final String METHOD_NAME_CLICK_AD = "clickAd";
    public static final String METHOD_NAME_DESTROY_AD = "destroyAd";
    public static  final String METHOD_NAME_AD_POS_ID = "adPosId";


    /**
     * volatile so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile TPFAd instance;

    private TPFAd() {
    }

    @Override
    protected int getType() {
        return 0;
    }

    /**
     * Filled only by init from FacadeLocator; any of these may stay null, and getAdInstance treats
     * a null field as absent.
     */
    private IAd ad;
    private IAd toutiaoAd;
    private IAd tencentAd;
    private IAd thirdPartyAd;


    // without a platform the first available facade is used
    private IAd getAdInstance(Integer platform){
        // With a null platform the order is toutiaoAd, tencentAd, thirdPartyAd, then ad; the
        // result is null only when all four are null.
        if (platform == null) {
            if (toutiaoAd != null) {
                return toutiaoAd;
            } else if (tencentAd != null) {
                return tencentAd;
            } else if (thirdPartyAd != null) {
                return thirdPartyAd;
            }  else if (ad != null) {
                return ad;
            }
        } else {
            // A given platform has no fallback: 1, 2 and 3 select toutiaoAd, tencentAd and
            // thirdPartyAd, and any other value selects ad. If that one field is null, the result
            // is null; for example, platform 2 with tencentAd null returns null even when ad is
            // set.
            switch (platform){
                case 1:
                    if (toutiaoAd != null) {
                        return toutiaoAd;
                    }
                    break;
                case 2:
                    if (tencentAd != null) {
                        return tencentAd;
                    }
                    break;
                case 3:
                    if (thirdPartyAd != null) {
                        return thirdPartyAd;
                    }
                    break;
                default:
                    if (ad != null) {
                        return ad;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static TPFAd getInstance() {
        if (instance == null) {
            synchronized (TPFAd.class) {
                if (instance == null) {
                    instance = new TPFAd();
                }
            }
        }
        return instance;
    }

    public void clickAd(String extra) {
        TPFSdkInfo info = new TPFSdkInfo(extra);
        // When getInt yields null, the Runnable falls back to the first available facade.
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The facade is chosen when the Runnable runs, not when clickAd is called.
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.clickAd(info);
                }
            }
        });
    }

    /**
     * Returns before the facade acts; the Runnable captures type and the parsed info and passes
     * them on unchanged.
     */
    public void closeAd(int type, String extra) {
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.closeAd(type, info);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and ignores platform: only thirdPartyAd receives the raw extra
     * string, unparsed.
     */
    public void customizeAdRule(String extra) {
        if (thirdPartyAd != null){
            thirdPartyAd.customizeAdRule(extra);
        }
    }

    /**
     * Returns true even when no facade matches or the work has not yet run, so the result says
     * nothing about success.
     */
    public boolean destroyAd(int type, String extra){
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.destroyAd(type, info);
                }
            }
        });
        return true;
    }

    /**
     * 获取广告id
     */
    public String getAdPosId(int type) {
        // Always uses the null-platform order, so the id comes from the first available facade.
        IAd adInstance = getAdInstance(null);
        if (adInstance != null){
            return adInstance.getAdPosId(type);
        }
        return "";
    }

    @Override
    public void init() {
        ad = (IAd) FacadeLocator.getInstance().getFacade(8);
        toutiaoAd = (IAd) FacadeLocator.getInstance().getFacade(43);
        tencentAd = (IAd) FacadeLocator.getInstance().getFacade(44);
        thirdPartyAd = (IAd) FacadeLocator.getInstance().getFacade(45);
        // Must follow the four lookups, since getAdInstance(null) reads them; calling init again
        // refreshes all five fields.
        mFacade = getAdInstance(null);
    }

    /**
     * Only the ad field is used here, on the caller's thread, whatever platform later calls name.
     */
    public void initAd() {
        if (ad != null){
            ad.initAd();
        }
    }

    public void loadAd(int type, String extra) {
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.loadAd(type, info);
                }
            }
        });
    }

    /**
     * Same dispatch as clickAd, but calls onClickNativeAd on the chosen facade.
     */
    public void onClickNativeAd(String extra){
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.onClickNativeAd(info);
                }
            }
        });
    }

    public void showAd(int type, String extra) {
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.showAd(type, info);
                }
            }
        });
    }

    /**
     * Overload that also passes viewGroup; the Runnable holds that reference until it runs.
     */
    public void loadAd(int type, ViewGroup viewGroup, String extra) {
        TPFSdkInfo info = new TPFSdkInfo(extra);
        Integer platform = info.getInt("platform");
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IAd adInstance = getAdInstance(platform);
                if (adInstance != null){
                    adInstance.loadAd(type,viewGroup, info);
                }
            }
        });

    }

}
