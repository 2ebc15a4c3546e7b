// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/** An interstitial: loaded once per show, shown over the Activity until its close button. */
public class InterstitialAd extends AdSlot {
    private IInterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String posId) {
        super(context, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (!hasPosId()) {
                listener.onAdFailed(ERR_NO_POS_ID, NO_POS_ID);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(ERR_NOT_READY, NOT_READY);
            return;
        }
        ready = false;
        cover(adView(title(), v -> listener.onAdClick(), v -> {
            if (uncover()) {
                listener.onAdClose();
            }
        }));
        listener.onAdShow();
    }

    public void destroyAd() {
        ready = false;
        release();
    }
}
