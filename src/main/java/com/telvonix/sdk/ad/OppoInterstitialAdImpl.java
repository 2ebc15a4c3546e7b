/*
 * Interstitial ad for one AdId. The InterstitialAd and its listener are built on the first loadAd;
 * every loadAd then asks the library to fetch, and library events feed the base hooks. showAd
 * needs an object from an earlier loadAd, and destroy drops it so that the next loadAd builds a
 * fresh one.
 */
package com.telvonix.sdk.ad;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

public class OppoInterstitialAdImpl extends OppoAbstractAd {
    private InterstitialAd mInterstitialAd;

    @Override
    int getAdType() {
        return 3;
    }

    OppoInterstitialAdImpl(String adId) {
        posId = adId;
    }

    @Override
    public void loadAd(final TPFSdkInfo info) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(TPFSdk.getInstance().getContext(), posId);
            mInterstitialAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    onReady(info);
                }

                @Override
                public void onAdFailed(String msg) {

                }

                @Override
                public void onAdFailed(int code, String msg) {
                    onFail(msg, code, info);
                }

                @Override
                public void onAdShow() {
                    onShow(info);
                }

                @Override
                public void onAdClose() {
                    onClose(info);
                }

                @Override
                public void onAdClick() {
                    onClick(info);
                }
            });
        }
        mInterstitialAd.loadAd();
    }

    @Override
    public void showAd(TPFSdkInfo info) {
        // Checks only that the object exists, not that the library reported ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.showAd();
        } else {
            // Reports 10037 when no InterstitialAd exists yet, which includes the state after
            // destroy.
            super.onFail("广告还未加载成功", -1, info);
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }
}
