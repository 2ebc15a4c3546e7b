// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeComplianceListener;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/** A native ad: a load hands over one ad's content, which the app binds to its own views. */
public class NativeAdvanceAd extends AdSlot {
    static final int ERR_INVALID = 40003;
    private final INativeAdvanceLoadListener listener;
    private Data data;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (!hasPosId()) {
                listener.onAdFailed(ERR_NO_POS_ID, NO_POS_ID);
                return;
            }
            data = new Data();
            listener.onAdSuccess(Collections.singletonList(data));
        });
    }

    /** The loaded ad turns invalid. */
    public void destroyAd() {
        release();
        if (data != null) {
            data.valid = false;
        }
    }

    private static INativeAdvanceData.AdFile file(String url) {
        return () -> url;
    }

    private class Data implements INativeAdvanceData, INativeAdvanceComplianceInfo {
        boolean valid = true;
        private INativeAdvanceInteractListener interact;

        @Override
        public boolean isAdValid() {
            return valid;
        }

        @Override
        public String getTitle() {
            return title();
        }

        @Override
        public String getDesc() {
            return "About " + title();
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        @Override
        public List<AdFile> getImgFiles() {
            return Collections.singletonList(file(url("image.png")));
        }

        @Override
        public List<AdFile> getIconFiles() {
            return Collections.singletonList(file(url("icon.png")));
        }

        @Override
        public AdFile getLogoFile() {
            return file(url("logo.png"));
        }

        @Override
        public INativeAdvanceComplianceInfo getComplianceInfo() {
            return this;
        }

        @Override
        public String getAppName() {
            return posId + " app";
        }

        @Override
        public String getDeveloperName() {
            return posId + " developer";
        }

        @Override
        public String getAppVersion() {
            return "1.0";
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interact = listener;
        }

        @Override
        public void bindToView(Context context, final NativeAdvanceContainer container,
                               List<View> clickViews) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (interact == null) {
                            return;
                        }
                        if (valid) {
                            interact.onClick();
                        } else {
                            interact.onError(ERR_INVALID, "ad is invalid");
                        }
                    });
                }
            }
            // Seen once the container is on screen.
            post(() -> {
                if (valid && interact != null && container.isShown()) {
                    interact.onShow();
                }
            });
        }

        @Override
        public void bindToComplianceView(Context context, List<View> privacyViews,
                                         INativeComplianceListener privacyListener,
                                         List<View> permissionViews,
                                         INativeComplianceListener permissionListener,
                                         List<View> appInfoViews,
                                         INativeComplianceListener appInfoListener) {
            bind(privacyViews, privacyListener);
            bind(permissionViews, permissionListener);
            bind(appInfoViews, appInfoListener);
        }

        private void bind(List<View> views, INativeComplianceListener listener) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener::onClick);
                }
            }
        }
    }
}
