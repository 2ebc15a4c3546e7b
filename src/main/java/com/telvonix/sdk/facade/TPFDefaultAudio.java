package com.telvonix.sdk.facade;

import android.app.Activity;

/**
 * Does nothing: the Activity is not stored and play ignores its URL.
 */
public class TPFDefaultAudio implements IAudioComponent {
    public TPFDefaultAudio(Activity activity) {
    }


    /**
     * @param args url
     */
    @Override
    public void play(String args) {

    }

    /**
     * 默认实现
     */
    @Override
    public void stop() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
