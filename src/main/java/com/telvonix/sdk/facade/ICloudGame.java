package com.telvonix.sdk.facade;

/**
 * 云打包依赖与组件
 */
public interface ICloudGame extends IFacade {

    /**
     * 获取云游戏启动扩展信息
     */
    String getCloudGameLaunchInfo();

    /**
     * 获取云游戏启动场景信息
     */
    String getCloudGameLaunchScene();

    /**
     * 判断当前应用是否为运行在云手机环境上
     */
    boolean isRunningCloud();

    /**
     * 注册游戏消息
     */
    void registerMessageToCloudGame();

    /**
     * 游戏消息发送至云打包中
     * type：消息类型
     * data：游戏消息 String
     */
    void sendMessageFromCloudGame(String type, String data);
}
