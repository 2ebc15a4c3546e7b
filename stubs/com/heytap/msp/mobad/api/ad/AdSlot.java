// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** What the stand-in's ads share: the position id, answers on the main looper, plain views. */
abstract class AdSlot {
    static final int ERR_NO_POS_ID = 40001;
    static final String NO_POS_ID = "position id is empty";
    static final int ERR_NOT_READY = 40002;
    static final String NOT_READY = "ad not ready";

    final Context context;
    final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View overlay;

    AdSlot(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    boolean hasPosId() {
        return posId != null && !posId.trim().isEmpty();
    }

    /** The ad's content is made from what was asked: its position id. */
    String title() {
        return "Ad " + posId;
    }

    String url(String file) {
        return "https://ads.example/" + Uri.encode(posId) + "/" + file;
    }

    void post(Runnable r) {
        handler.post(r);
    }

    void postDelayed(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }

    void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /** The ad text (a click on it is the ad click) with a close button at its top right. */
    View adView(String text, View.OnClickListener onAd, View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setContentDescription("ad");
        ad.setOnClickListener(onAd);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setContentDescription("close");
        close.setOnClickListener(onClose);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** Puts a full-screen view over the Activity's content (nothing to cover without one). */
    void cover(View view) {
        uncover();
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                content.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                overlay = view;
            }
        }
    }

    /** Removes the covering view; false when none was up. */
    boolean uncover() {
        if (overlay == null) {
            return false;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        return true;
    }

    /** Drops pending answers and the covering view. */
    void release() {
        handler.removeCallbacksAndMessages(null);
        uncover();
    }
}
