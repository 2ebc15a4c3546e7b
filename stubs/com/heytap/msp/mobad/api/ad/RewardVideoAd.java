// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * A reward video: shown over the Activity, it plays for VIDEO_MS, then reports completion and
 * the reward; its close button ends it with the share that had played.
 */
public class RewardVideoAd extends AdSlot {
    static final long VIDEO_MS = 15000;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private boolean completed;
    private long startedAt;
    private final Runnable playEnd;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(context, posId);
        this.listener = listener;
        playEnd = () -> {
            completed = true;
            listener.onVideoPlayComplete();
            listener.onReward();
        };
    }

    public void loadAd(RewardVideoAdParams params) {
        post(() -> {
            if (!hasPosId()) {
                listener.onAdFailed(ERR_NO_POS_ID, NO_POS_ID);
                return;
            }
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdFailed(ERR_NOT_READY, NOT_READY);
            return;
        }
        ready = false;
        completed = false;
        startedAt = SystemClock.uptimeMillis();
        cover(adView(title(), v -> listener.onAdClick(0), v -> close()));
        listener.onVideoPlayStart();
        postDelayed(playEnd, VIDEO_MS);
    }

    private void close() {
        if (!uncover()) {
            return;
        }
        removeCallbacks(playEnd);
        long played = (SystemClock.uptimeMillis() - startedAt) * 100 / VIDEO_MS;
        listener.onVideoPlayClose(completed ? 100 : Math.min(played, 99));
    }

    public void destroyAd() {
        ready = false;
        release();
    }
}
