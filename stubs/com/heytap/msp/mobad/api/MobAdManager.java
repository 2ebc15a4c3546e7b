// Stand-in for the OPPO ad SDK (an ad service that cannot be had here). A plain ad service:
// init answers from the app id it is given (empty or missing fails), and each ad in `ad` loads
// for a non-empty position id and fails for an empty one, with content made from that id (no
// fixed ad). Answers come on the main looper, as the real service's do. The views it shows
// (splash, interstitial, reward video over the Activity's content; the banner view) are plain
// Android views: the ad text carries content description "ad" (a click on it is the ad click)
// and the close or skip button "close".
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

public final class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final String appId, final InitParams params,
                     final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    listener.onFailed("context is null");
                } else if (appId == null || appId.trim().isEmpty()) {
                    listener.onFailed("app id is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Leaves the service; the stand-in holds nothing to release. */
    public void exit(Context context) {
    }
}
