/*
 * Wraps a user-generated-content facade for the game album, the UGC video page, screen recording
 * and screenshot sharing. Each method passes an empty name to the inherited isSupportMethod and
 * returns silently when it declines. recordScreen and screenshotShare post their facade call
 * through TPFSdk's runOnMainThread, while the two page-opening methods call mFacade directly.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.facade.IUGC;

/**
 * 用户生产内容管理
 *
 */
public class TPFUGC extends TPFAbsModule<IUGC> {

    private volatile static TPFUGC instance;

    private TPFUGC() {
    }

    public static TPFUGC getInstance() {
        if (instance == null) {
            synchronized (TPFUGC.class) {
                if (instance == null) {
                    instance = new TPFUGC();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 57;
    }

    /**
     * 打开游戏相册
     */
    public void openGameAlbum() {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.openGameAlbum();
    }

    /**
     * 打开ugc页面
     */
    public void openUGCVideoPage() {
        if (!isSupportMethod("")) {
            return;
        }
        // The public name openUGCVideoPage maps to the facade's openUGCVideo.
        mFacade.openUGCVideo();
    }

    /**
     * 录制
     *
     * @param seconds 秒
     */
    public void recordScreen(final int seconds) {
        if (!isSupportMethod("")) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // seconds is passed on unchecked; zero or negative values reach the facade as
                // given.
                mFacade.recordScreen(seconds);
            }
        });
    }

    /**
     * 分享截屏
     */
    public void screenshotShare(final String info) {
        if (!isSupportMethod("")) {
            return;
        }
        TPFSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFacade.screenshotShare(info);
            }
        });
    }
}
