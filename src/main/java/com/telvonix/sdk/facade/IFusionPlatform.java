package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * 渠道服
 */
public interface IFusionPlatform extends IFacade {

    /**
     * 调起渠道登录
     *
     * @param sdkType  区分渠道类型
     * @param callBack 回调数据
     */
    void login(int sdkType, TPFSdkInfo callBack);

    /**
     * 渠道登陆结果
     *
     * @param sdkType  区分渠道类型
     * @param callBack 回调数据
     */
    void onLoginResult(int sdkType, TPFSdkInfo callBack);

    /**
     * 渠道支付
     *
     * @param sdkType  区分渠道类型
     * @param callBack 回调数据
     */
    void pay(int sdkType, TPFSdkInfo callBack);

    /**
     * 渠道订单回调
     *
     * @param sdkType  区分渠道类型
     * @param callBack 回调结果
     */
    void onPayResult(int resultCode, int sdkType, String channelOrderId, TPFSdkInfo callBack);

    /**
     * 渠道订单创建成功
     *
     * @param sdkType  区分渠道类型
     * @param callBack 回调数据
     */
    void onCreateOrderSuccess(int sdkType, TPFSdkInfo callBack);

    /**
     * 调用app分享
     *
     * @param transactionId 分享的请求id
     */
    void share(String transactionId);

    /**
     * 分享的回调
     *
     * @param baseResp 回调结果
     */
    void onShareResult(TPFSdkInfo baseResp);

    /**
     * 是否能拉起小游戏
     *
     * @param sdkType 区分渠道类型
     * @param appId   小游戏的id信息
     */
    boolean openMiniProgram(int sdkType, String appId);

    /**
     * 判断是否开启分享
     */
    void isShareEnable();

    /**
     * 获取分享奖励
     *
     * @param shareType 分享类型
     * @return 分享奖励 json
     */
    String getShareReward(int shareType);

    /**
     * 设置分享奖励
     *
     * @param shareType 分享类型
     * @param result    奖励数据
     */
    void setShareReward(int shareType, String result);
}
