/*
 * Implements IAudioComponent as a no-op: play and stop do nothing, the constructor does not keep
 * its Activity, and isSupportMethod returns false for every name.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

public class TPFDefaultAudio implements IAudioComponent {
    public TPFDefaultAudio(Activity activity) {
    }


    @Override
    public void play(String url) {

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
