/*
 * Singleton wrapper around the ICloudGame facade of type 63. Each method asks isSupportMethod("")
 * first, so before init, or without that facade, it falls back instead of calling it.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.facade.ICloudGame;
import com.telvonix.sdk.util.TPFLog;

public class TPFCloudGame extends TPFAbsModule<ICloudGame> {
    private static volatile TPFCloudGame instance;

    private TPFCloudGame() {
    }

    public static TPFCloudGame getInstance() {
        if (instance == null) {
            synchronized (TPFCloudGame.class) {
                if (instance == null) {
                    instance = new TPFCloudGame();
                }
            }
        }
        return instance;
    }

    /**
     * 注册透传通道
     */
    public void registerMessageToCloudGame() {
        // Registering and sending log a debug line and then drop the request; nothing is queued
        // for a later init.
        if (!isSupportMethod("")) {
            TPFLog.d(TAG, "registerMessageToCloudGame 失败");
            return;
        }

        mFacade.registerMessageToCloudGame();
    }

    /**
     * 发送消息给云游戏
     */
    public void sendMessageFromCloudGame(String action, String value) {
        if (!isSupportMethod("")) {
            TPFLog.d(TAG, "sendMessageFromCloudGame 失败");
            return;
        }

        mFacade.sendMessageFromCloudGame(action, value);
    }

    /**
     * 获取透传信息
     */
    public String getCloudGameLaunchInfo() {
        // Falls back to an empty string after logging at debug level.
        if (!isSupportMethod("")) {
            TPFLog.d(TAG, "getCloudGameLaunchInfo 失败");
            return "";
        }

        return mFacade.getCloudGameLaunchInfo();
    }

    /**
     * 是否是运云行中
     */
    public boolean isRunningCloud() {
        // The only method here whose fallback is not logged; it returns false.
        if (!isSupportMethod("")) {
            return false;
        }

        return mFacade.isRunningCloud();
    }

    /**
     * 获取启动方式，不支持时为 mobile
     */
    public String getCloudGameLaunchScene() {
        // The fallback is the literal "mobile", so callers cannot tell an unsupported facade from
        // one that reports mobile.
        if (!isSupportMethod("")) {
            TPFLog.d(TAG, "getCloudGameLaunchScene 失败");
            return "mobile";
        }

        return mFacade.getCloudGameLaunchScene();
    }

    @Override
    protected int getType() {
        return 63;
    }
}
