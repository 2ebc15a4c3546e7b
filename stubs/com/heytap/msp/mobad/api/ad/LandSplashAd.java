// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/** The splash for landscape games; the stand-in's plain view fits either way. */
public class LandSplashAd extends SplashAd {
    public LandSplashAd(Context context, String posId, ISplashAdListener listener,
                        SplashAdParams params) {
        super(context, posId, listener, params);
    }
}
