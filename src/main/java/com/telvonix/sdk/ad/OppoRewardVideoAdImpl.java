/*
 * Wraps a rewarded video ad. loadAd stores the info and creates a RewardVideoAd with this object
 * as listener, loading it with prebuilt params. showAd plays it only while the SDK says it is
 * ready. The ready, failure, click, play start, completion, close and reward callbacks are each
 * forwarded to the inherited reporting method with the info from the last loadAd.
 */
package com.telvonix.sdk.ad;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

/**
 * OPPO激励视频广告。
 */
public class OppoRewardVideoAdImpl extends OppoAbstractAd implements IRewardVideoAdListener {

    private static final String TAG = "TPF.OPPO_AD.Video";
    private TPFSdkInfo info;
    private RewardVideoAd mRewardVideoAd;

    /**
     * Fetch timeout built once into rewardVideoAdParams; the same params object serves every load.
     */
    private static final long TIME_OUT = 3000;
    private final RewardVideoAdParams rewardVideoAdParams;

    OppoRewardVideoAdImpl(String adId) {
        super.posId = adId;
        rewardVideoAdParams = new RewardVideoAdParams.Builder().setFetchTimeout(TIME_OUT).build();
    }

    @Override
    public void loadAd(TPFSdkInfo info) {
        this.info = info;
        // Each load creates a new RewardVideoAd for the posId given to the constructor.
        mRewardVideoAd = new RewardVideoAd(TPFSdk.getInstance().getContext(), posId, this);
        mRewardVideoAd.loadAd(rewardVideoAdParams);
    }

    @Override
    public void showAd(TPFSdkInfo info) {

        // isReady blocks a show before onAdSuccess or after a failed load; both cases report
        // failure code -1 with the info passed to showAd.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
        } else {
            super.onFail("ad not ready", -1, info);
        }
    }

    @Override
    public void destroy() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }
    }

    @Override
    public void onAdSuccess() {
        TPFLog.d(TAG, "ad ready");
        super.onReady(info);
    }

    @Override
    public void onAdFailed(String msg) {

    }

    @Override
    public void onAdFailed(int code, String msg) {
        TPFLog.e(TAG, "onAdFailed: "+code+"-"+msg);
        // The failure is reported first, then the ad object is released.
        super.onFail(msg, code, info);
        destroy();
    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClick(long downloadID) {
        super.onClick(info);
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onVideoPlayStart() {
        super.onShow(info);
    }

    /**
     * 激励视频播放完毕
     */
    @Override
    public void onVideoPlayComplete() {
        super.onComplete(info);
    }

    @Override
    public void onVideoPlayError(String msg) {
        // Play errors carry no code from the SDK, so -1 is reported.
        super.onError(msg, -1, info);
    }

    /**
     * 关闭接口
     */
    @Override
    public void onVideoPlayClose(long playPercent) {
        // Close is reported whatever playPercent is. The reward arrives separately through
        // onReward.
        super.onClose(info);
    }

    /**
     * 落地页Open
     */
    @Override
    public void onLandingPageOpen() {
        TPFLog.d("TPF.OPPO_AD.SDK", "video land open");
    }

    /**
     * 落地页关闭
     */
    @Override
    public void onLandingPageClose() {
        TPFLog.d("TPF.OPPO_AD.SDK", "video land open");
    }

    /**
     * 激励视频的奖励接口
     */
    @Override
    public void onReward(Object... reward) {
        // The reward arguments are ignored; only the stored info is reported.
        super.onReward(info);
    }

    @Override
    int getAdType() {
        return 5;
    }
}
