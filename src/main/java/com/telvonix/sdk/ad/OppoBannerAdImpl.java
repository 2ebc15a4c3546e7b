/*
 * Banner ad that draws into the shared container from OppoAdSDK, which starts hidden. loadAd
 * replaces any previous BannerAd, sizes and places its view, then starts the library load; showAd
 * only makes the container visible. The class is its own library listener and maps library events
 * onto the base hooks. Close, load failure and a library close all end in destroy, which empties
 * and hides the container.
 */
package com.telvonix.sdk.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.ResourceUtils;

public class OppoBannerAdImpl extends OppoAbstractAd implements IBannerAdListener {
    private static final String TAG = "TPF.OPPO_AD_SDK.BANNER";
    private final ViewGroup bannerContainer;
    /**
     * Request from the latest loadAd; every later listener event reports it.
     */
    private TPFSdkInfo info;
    private BannerAd mBannerAd;

    @Override
    int getAdType() {
        return 2;
    }

    OppoBannerAdImpl(ViewGroup container) {
        bannerContainer = container;
    }

    @Override
    public void loadAd(TPFSdkInfo info) {
        this.info = info;
        posId = info.getString("AdId");
        // The previous banner is destroyed before a new one takes over this listener and
        // container.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        mBannerAd = new BannerAd(TPFSdk.getInstance().getContext(), posId);
        mBannerAd.setAdListener(this);
        View adView = mBannerAd.getAdView();
        if (adView != null) {
            bannerContainer.removeAllViews();
            // Margins on the container set the banner's position on screen.
            FrameLayout.MarginLayoutParams containerParams = (FrameLayout.MarginLayoutParams) bannerContainer.getLayoutParams();
            // The default size is 300x57 dp converted to pixels, while Width and Height from info
            // are used as pixels with no conversion. Without PosX or PosY the banner sits at the
            // bottom, centered. Example: a width of 900 px on a 1080 px screen gives posX = (1080
            // - 900) / 2 = 90.
            int height = ResourceUtils.dip2px(57);
            int width = ResourceUtils.dip2px(300);
            if (info.contains("Height")) {
                height = info.getInt("Height");
            }
            if (info.contains("Width")) {
                width = info.getInt("Width");
            }
            int posY = info.contains("PosY") ? info.getInt("PosY") :
                    ResourceUtils.getScreenHeight(TPFSdk.getInstance().getContext()) - height;
            int posX = info.contains("PosX") ? info.getInt("PosX") :
                    (ResourceUtils.getScreenWidth(TPFSdk.getInstance().getContext()) - width) / 2;
            containerParams.topMargin = posY;
            containerParams.leftMargin = posX;
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(width, height);
            bannerContainer.addView(adView, bannerParams);
            mBannerAd.loadAd();
        } else {
            super.onFail("adView is null", -1, info);
        }
    }

    @Override
    public void showAd(TPFSdkInfo info) {
        // Showing only changes visibility; it does not check that the library has reported ready.
        if (bannerContainer != null){
            bannerContainer.setVisibility(View.VISIBLE);
            onShow(info);
        } else {
            super.onError("ad is null", -1, info);
        }
    }

    @Override
    public void close(TPFSdkInfo info) {
        onClose(info);
        destroy();
    }

    @Override
    public void destroy() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
    }

    @Override
    public void onAdReady() {
        onReady(info);
    }

    @Override
    public void onAdClose() {
        onClose(info);
        destroy();
    }

    @Override
    public void onAdShow() {
        onShow(info);
    }

    @Override
    public void onAdFailed(String msg) {

    }

    @Override
    public void onAdFailed(int code, String msg) {
        onFail(msg, code, info);
        destroy();
    }

    @Override
    public void onAdClick() {
        super.onClick(info);
    }
}
