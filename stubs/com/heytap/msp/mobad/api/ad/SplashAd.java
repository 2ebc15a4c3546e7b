// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * A splash: made, it fetches and shows itself over the Activity with the app's title and
 * description, and is dismissed by its skip button or after SHOW_MS.
 */
public class SplashAd extends AdSlot {
    static final long SHOW_MS = 5000;
    private final ISplashAdListener listener;
    private final SplashAdParams params;
    private boolean showing;

    public SplashAd(Context context, String posId, ISplashAdListener listener,
                    SplashAdParams params) {
        super(context, posId);
        this.listener = listener;
        this.params = params;
        post(this::fetch);
    }

    private void fetch() {
        if (!hasPosId()) {
            listener.onAdFailed(ERR_NO_POS_ID, NO_POS_ID);
            return;
        }
        showing = true;
        String text = title() + "\n" + params.title + "\n" + params.desc;
        cover(adView(text, v -> listener.onAdClick(), v -> dismiss()));
        listener.onAdShow();
        postDelayed(this::dismiss, SHOW_MS);
    }

    private void dismiss() {
        if (showing) {
            showing = false;
            release();
            listener.onAdDismissed();
        }
    }

    public void destroyAd() {
        showing = false;
        release();
    }
}
