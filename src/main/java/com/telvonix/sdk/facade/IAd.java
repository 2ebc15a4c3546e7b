/*
 * Declares the ad operations a provider implements, most of them keyed by an int ad type together
 * with a TPFSdkInfo. The two loadAd overloads differ only in whether a ViewGroup container is
 * passed. Most operations report their outcome as a boolean, and TPFDefaultAd implements all of
 * them as no-ops.
 */
package com.telvonix.sdk.facade;

import android.view.ViewGroup;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * 广告依赖组件
 */
public interface IAd extends IFacade {

    /**
     * 开屏广告
     */
    boolean loadAd(int adType, ViewGroup container, TPFSdkInfo tpfSdkInfo);

    /**
     * 插屏广告
     */
    boolean loadAd(int adType, TPFSdkInfo tpfSdkInfo);

    boolean showAd(int adType, TPFSdkInfo tpfSdkInfo);

    boolean closeAd(int adType, TPFSdkInfo tpfSdkInfo);

    boolean clickAd(TPFSdkInfo tpfSdkInfo);

    boolean destroyAd(int adType, TPFSdkInfo tpfSdkInfo);

    void onClickNativeAd(TPFSdkInfo tpfSdkInfo);

    String getAdPosId(int adType);

    /**
     * 自定义个性化规则
     * @param rule
     */
    void customizeAdRule(String rule);

    void initAd();
}
