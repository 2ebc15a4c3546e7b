// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    /** Old form; the stand-in reports failures through onAdFailed(int, String). */
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long downloadId);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    /** playPercent: how much of the video had played, 0 to 100. */
    void onVideoPlayClose(long playPercent);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... reward);
}
