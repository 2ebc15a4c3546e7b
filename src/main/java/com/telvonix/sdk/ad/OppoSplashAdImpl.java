/*
 * Loads a splash ad from the ad id, title and description in the info, building a LandSplashAd
 * when the configured orientation is landscape and a SplashAd otherwise, with this object as
 * listener. showAd is empty, so display is left to the objects created in loadAd. adState and
 * mCanJump decide when close is reported: a dismissal reports completion and goes through next,
 * which closes only when jumping is allowed. onAdClosed reports close only while an ad object
 * exists and the state is SHOWING, then destroys both objects.
 */
package com.telvonix.sdk.ad;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

/**
 * OPPO开屏广告。
 */
public class OppoSplashAdImpl extends OppoAbstractAd implements ISplashAdListener {

    private static final String TAG = "TPF.OPPO_AD.Splash";
    private TPFSdkInfo info;

    /**
     * When false, the next dismissal only re-enables jumping instead of closing; after
     * setCanJump(false), the first dismissal keeps the ad and a second one closes it.
     */
    private boolean mCanJump = true;
    protected enum  AdState{
        SHOWING,CLOSED
    }
    private AdState adState;
    private static final int FETCH_TIME_OUT = 3000;
    private SplashAd mSplashAd;
    private LandSplashAd mLandSplashAd;

    @Override
    public void loadAd(TPFSdkInfo info) {
        this.info = info;
        // The ad id is read from the info on every load rather than fixed at construction.
        posId = info.getString("AdId");

        String title = info.getString("AdTitle","");
        String desc = info.getString("AdDesc", "");
        // Reset to CLOSED so a close cannot be reported before this load's ad shows.
        adState = AdState.CLOSED;

        try {
            SplashAdParams adParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setTitle(title)
                    .setDesc(desc)
                    .build();
            String orientation = TPFSdk.getInstance().getTpfSdkConfigParam("tpf_orientation");
            // Any other value, including null, selects the portrait SplashAd.
            if("landscape".equals(orientation)) {
                TPFLog.d(TAG, "landscape");
                mLandSplashAd = new LandSplashAd(TPFSdk.getInstance().getContext(), posId, this, adParams);
            } else {
                TPFLog.d(TAG, "portrait");
                mSplashAd = new SplashAd(TPFSdk.getInstance().getContext(), posId, this, adParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onFail(e.getMessage(), -1, info);
            destroy();
        }
    }

    @Override
    public void showAd(TPFSdkInfo info) {
    }

    @Override
    public void destroy() {
        // Both fields are nulled, so onAdClosed returns early once the ad is destroyed.
        if(mSplashAd!=null){
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
        if(mLandSplashAd != null) {
            mLandSplashAd.destroyAd();
            mLandSplashAd = null;
        }
    }

    @Override
    public void onAdDismissed() {
        // Completion is reported on every dismissal; whether close follows depends on mCanJump.
        super.onComplete(info);
        next();
    }

    @Override
    public void onAdShow(String transportData) {
        TPFLog.d(TAG, "onAdShow:"+transportData);
        super.onShow(info);
        adState = AdState.SHOWING;
    }

    @Override
    public void onAdShow() {
        TPFLog.d(TAG, "onAdShow");
        super.onShow(info);
        adState = AdState.SHOWING;
    }

    @Override
    public void onAdFailed(String msg) {
        TPFLog.d(TAG, "onAdFailed:"+msg);
    }
    @Override
    public void onAdFailed(int code, String msg) {
        TPFLog.d(TAG, "onAdFailed: code=" + code + msg);
        super.onFail(msg, code, info);
        adState = AdState.CLOSED;
        destroy();
    }

    @Override
    public void onAdClick() {
        super.onClick(info);
    }

    void next() {
        if (mCanJump) {
            onAdClosed();
        } else {
            mCanJump = true;
        }
    }

    public void setCanJump(boolean canJump) {
        this.mCanJump = canJump;
    }

    private void onAdClosed() {
        TPFLog.d("TPF.OPPO_AD.SDK", "onAdClosed");
        // These guards keep close from being reported after destroy, before the ad has shown, or
        // twice for one show.
        if(mLandSplashAd==null && mSplashAd==null) return;
        if(adState!=AdState.SHOWING) return;
        adState = AdState.CLOSED;
        super.onClose(info);
        destroy();
    }

    @Override
    int getAdType() {
        return 1;
    }
}
