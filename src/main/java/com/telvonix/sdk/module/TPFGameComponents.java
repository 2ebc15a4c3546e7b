/*
 * Wraps a game-components facade for web pages and customer-service settings. Each method passes
 * an empty name to the inherited isSupportMethod, stops when it declines, and otherwise calls
 * mFacade. closeWeb, sendGameEventToWeb and showWeb run the facade call through TPFSdk's
 * runOnMainThread, while getCustomerServiceConfig calls it directly on the caller's thread.
 * getInstance lazily creates the single instance with double-checked locking.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.facade.IGameComponents;

/**
 * 游戏控件
 *
 */
public final class TPFGameComponents extends TPFAbsModule<IGameComponents> {

    private volatile static TPFGameComponents instance;

    private TPFGameComponents() {
    }

    public static TPFGameComponents getInstance() {
        if (instance == null) {
            synchronized (TPFGameComponents.class) {
                if (instance == null) {
                    instance = new TPFGameComponents();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭web页面
     */
    public void closeWeb() {
        if (!isSupportMethod("")) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.closeWeb();
            }
        });
    }

    /**
     * 获取客服配置
     */
    public void getCustomerServiceConfig() {
        if (!isSupportMethod("")) {
            return;
        }
        // Called directly, not through runOnMainThread, and nothing is returned to the caller.
        mFacade.getCustomerServiceConfig();
    }

    /**
     * 发送游戏事件到webView
     */
    public void sendGameEventToWeb(final String param) {
        if (!isSupportMethod("")) {
            return;
        }
        // param is final so the Runnable can capture it; showWeb uses the same pattern.
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.sendGameEventToWeb(param);
            }
        });
    }

    /**
     * 显示webview
     */
    public void showWeb(final String param) {
        if (!isSupportMethod("")) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.showWeb(param);
            }
        });
    }

    @Override
    protected int getType() {
        return 17;
    }
}
