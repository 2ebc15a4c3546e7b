/*
 * Wraps a native advanced ad. loadAd creates a fresh NativeAdvanceAd with this object as its load
 * listener. onAdSuccess picks a valid data item, binds the compliance views and reports readiness
 * with the ad's texts and image URLs as JSON, and showAd later binds that item into the container.
 * The info from loadAd is kept in loadAdInfo for every asynchronous callback until showAd replaces
 * it. The container must be a NativeAdvanceContainer holding the views named in the info; destroy
 * hides it and releases the loader, and close reports the close first, then destroys.
 */
package com.telvonix.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeComplianceListener;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OPPO原生广告。
 */
public class OppoNativeAdImpl extends OppoAbstractAd implements INativeAdvanceLoadListener, INativeAdvanceInteractListener {

    private static final String TAG = "TPF.OPPO_AD_SDK.NATIVE";

    /**
     * Set by the constructor or setAdContainer; it must be non-null before onAdSuccess whenever a
     * compliance view name resolves, and showAd accepts only a NativeAdvanceContainer.
     */
    protected ViewGroup mNativeAdContainer;
    /**
     * Item chosen in onAdSuccess, later read by sendReadyCallback, bindToSixElements and showAd.
     */
    protected INativeAdvanceData mINativeAdvanceAdData;
    protected NativeAdvanceAd mNativeAdvanceAd;
    /**
     * Info of the latest loadAd or showAd call; every listener callback reports with it.
     */
    private TPFSdkInfo loadAdInfo;

    public OppoNativeAdImpl(String adId, ViewGroup containerView) {
        super.posId = adId;
        this.mNativeAdContainer = containerView;
    }

    @Override
    public void setAdContainer(ViewGroup container) {
        this.mNativeAdContainer = container;
    }

    @Override
    public void loadAd(TPFSdkInfo info) {
        this.loadAdInfo = info;
        // The previous loader is destroyed before being replaced, so repeated loads don't keep an
        // earlier NativeAdvanceAd alive.
        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.destroyAd();
        }
        mNativeAdvanceAd = new NativeAdvanceAd(TPFSdk.getInstance().getContext(), posId, this);
        mNativeAdvanceAd.loadAd();
    }

    @Override
    public void showAd(TPFSdkInfo info) {
        // Data that was never loaded or is no longer valid is rejected with code -1 before any
        // view lookup.
        if (mINativeAdvanceAdData == null || !mINativeAdvanceAdData.isAdValid()) {
            onError("ad is invalid", -1, info);
            return;
        }
        // The clickable view is named in the info; an empty or unknown name resolves to 0, which
        // is treated as no view.
        int clickableViewId = ResourceUtils.getIdByName(info.getString("ClickableViewName", ""));
        if(clickableViewId == 0) {
            onError("not find click view", -1, info);
            return;
        }
        if (mNativeAdContainer instanceof NativeAdvanceContainer) {
            // From here on, show, click and error callbacks report with the show info instead of
            // the load info.
            this.loadAdInfo = info;
            mINativeAdvanceAdData.setInteractListener(this);//设置广告的互动监听器
            View clickableView = mNativeAdContainer.findViewById(clickableViewId);
            List<View> clickableViews = new ArrayList<>(); //可交互View的点击区域
            clickableViews.add(clickableView);
            // Only the single named view is registered as the click area; the container is made
            // visible after the bind.
            mINativeAdvanceAdData.bindToView(TPFSdk.getInstance().getContext(), (NativeAdvanceContainer) mNativeAdContainer, clickableViews);
            mNativeAdContainer.setVisibility(View.VISIBLE);
        } else {
            onError("ad container is invalid", -1, info);
        }
    }

    @Override
    public void click(TPFSdkInfo info) {
    }

    @Override
    public void close(TPFSdkInfo info) {
        TPFLog.d(TAG, "close:" + info.toString());
        // Close is reported before destroy hides the container and frees the loader.
        super.onClose(info);
        destroy();
    }

    @Override
    public void destroy() {
        // The container is hidden, not removed; nulling mNativeAdvanceAd makes a later destroy
        // skip destroyAd and forces loadAd to build a new loader.
        if (mNativeAdContainer != null) {
            mNativeAdContainer.setVisibility(View.GONE);
        }
        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.destroyAd();
            mNativeAdvanceAd = null;
        }
    }

    /**
     * Image and icon URLs are the first entry of their lists and are left out when a list is null
     * or empty; the logo and AdElement are left out when absent. A JSONException only prints the
     * stack, and onReady still gets the keys added before it.
     */
    private void sendReadyCallback(TPFSdkInfo info) {
        JSONObject readyObj = new JSONObject();
        try {
            readyObj.put("AdId", posId);
            readyObj.put("AdType", getAdType());
            readyObj.put("AdResult", "ad ready");
            readyObj.put("SdkErrCode", 0);
            readyObj.put("BtnText", mINativeAdvanceAdData.getClickBnText());
            readyObj.put("Title", mINativeAdvanceAdData.getTitle());
            readyObj.put("Desc", mINativeAdvanceAdData.getDesc());
            if (mINativeAdvanceAdData.getImgFiles() != null && mINativeAdvanceAdData.getImgFiles().size() > 0) {
                readyObj.put("ImgUrl", mINativeAdvanceAdData.getImgFiles().get(0).getUrl());
            }
            if (mINativeAdvanceAdData.getIconFiles() != null && mINativeAdvanceAdData.getIconFiles().size() > 0) {
                readyObj.put("IconUrl", mINativeAdvanceAdData.getIconFiles().get(0).getUrl());
            }
            if (mINativeAdvanceAdData.getLogoFile() != null) {
                readyObj.put("AdLogoUrl", mINativeAdvanceAdData.getLogoFile().getUrl());
            }
            INativeAdvanceComplianceInfo complianceInfo = mINativeAdvanceAdData.getComplianceInfo();
            if (complianceInfo != null) {
                JSONObject adElement = new JSONObject();
                adElement.put("AdAppName", complianceInfo.getAppName());
                adElement.put("AdAppDev", complianceInfo.getDeveloperName());
                adElement.put("AdAppVersion", complianceInfo.getAppVersion());
                readyObj.put("AdElement", adElement);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        onReady(info, readyObj);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> adList) {
        // Each item is assigned to mINativeAdvanceAdData in turn and the loop stops at the first
        // non-null valid one; for [expired, valid, valid] the second is kept.
        boolean success = false;
        if(adList != null && !adList.isEmpty()) {
            for (int i = 0, m = adList.size(); i < m; i++) {
                mINativeAdvanceAdData = adList.get(i);
                if(mINativeAdvanceAdData == null || !mINativeAdvanceAdData.isAdValid()) {
                    continue;
                }
                success = true;
                break;
            }
        }
        // Compliance views are bound before ready is reported, so they are in place when the
        // caller shows the ad.
        if (success) {
            bindToSixElements(loadAdInfo);
            sendReadyCallback(loadAdInfo);
        } else {
            // A null, empty or all-invalid list is reported as failure code -1, and the loader is
            // released.
            onFail("no ad", -1, loadAdInfo);
            destroy();
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        onFail(msg, code, loadAdInfo);
        destroy();
    }

    @Override
    public void onShow() {
        super.onShow(loadAdInfo);
    }

    @Override
    public void onClick() {
        super.onClick(loadAdInfo);
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(msg, code, loadAdInfo);
    }

    @Override
    int getAdType() {
        // Type code written under AdType in the ready payload.
        return 4;
    }

    // 6要素：隐私页面、权限页面、app介绍（名称，版本号，开发者）
    private void bindToSixElements(TPFSdkInfo info) {
        int privacyViewId = ResourceUtils.getIdByName(info.getString("PrivacyViewName", ""));
        int permissionViewId = ResourceUtils.getIdByName(info.getString("PermissionViewName", ""));
        int appDescViewId = ResourceUtils.getIdByName(info.getString("AppDescViewName", ""));
        List<View> privacyViews = new ArrayList<>();
        List<View> permissionViews = new ArrayList<>();
        List<View> appInfoViews = new ArrayList<>();
        if (privacyViewId != 0) {
            privacyViews.add(mNativeAdContainer.findViewById(privacyViewId));
        }
        if (permissionViewId != 0) {
            permissionViews.add(mNativeAdContainer.findViewById(permissionViewId));
        }
        if (appDescViewId != 0) {
            appInfoViews.add(mNativeAdContainer.findViewById(appDescViewId));
        }
        mINativeAdvanceAdData.bindToComplianceView(TPFSdk.getInstance().getContext(), privacyViews, normalListener, permissionViews, normalListener, appInfoViews, normalListener);
    }

    /**
     * Compliance clicks and closes are only logged, never reported upward.
     */
    private final INativeComplianceListener normalListener = new INativeComplianceListener() {
        @Override
        public void onClick(View view) {
            TPFLog.d(TAG, "INativeComplianceListener-----onClick");
        }

        @Override
        public void onClose() {
            TPFLog.d(TAG, "INativeComplianceListener-----onClose");
        }
    };

}
