// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

/** One native ad: its content, and binding it to the game's own views. */
public interface INativeAdvanceData {
    /** A file of the ad (image, icon, logo). */
    interface AdFile {
        String getUrl();
    }

    /** False once the ad that loaded it is destroyed. */
    boolean isAdValid();

    String getTitle();

    String getDesc();

    String getClickBnText();

    List<AdFile> getImgFiles();

    List<AdFile> getIconFiles();

    AdFile getLogoFile();

    INativeAdvanceComplianceInfo getComplianceInfo();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /** Clicks on clickViews report onClick; the container shown on screen reports onShow. */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    /** A click on a view of a list is told to that list's listener. */
    void bindToComplianceView(Context context, List<View> privacyViews,
                              INativeComplianceListener privacyListener, List<View> permissionViews,
                              INativeComplianceListener permissionListener, List<View> appInfoViews,
                              INativeComplianceListener appInfoListener);
}
