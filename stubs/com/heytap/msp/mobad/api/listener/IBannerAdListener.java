// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdClose();

    void onAdShow();

    /** Old form; the stand-in reports failures through onAdFailed(int, String). */
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
