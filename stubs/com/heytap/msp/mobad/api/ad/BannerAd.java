// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/** A banner: its view is the app's to place; a load fills it with the ad. */
public class BannerAd extends AdSlot {
    private final FrameLayout view;
    private IBannerAdListener listener;

    public BannerAd(Context context, String posId) {
        super(context, posId);
        view = new FrameLayout(context);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public void loadAd() {
        post(() -> {
            if (!hasPosId()) {
                listener.onAdFailed(ERR_NO_POS_ID, NO_POS_ID);
                return;
            }
            view.removeAllViews();
            view.addView(adView(title(), v -> listener.onAdClick(), v -> listener.onAdClose()));
            listener.onAdReady();
        });
    }

    public void destroyAd() {
        release();
        view.removeAllViews();
    }
}
