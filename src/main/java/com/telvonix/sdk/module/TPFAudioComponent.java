/*
 * Singleton wrapper around the IAudioComponent facade of type 65. play and stop forward only when
 * isSupportMethod("") is true, which needs init to have run and the facade to accept an empty
 * method name; otherwise they return silently.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.facade.IAudioComponent;

public class TPFAudioComponent extends TPFAbsModule<IAudioComponent> {

    private static volatile TPFAudioComponent instance;

    @Override
    protected int getType() {
        return 65;
    }

    private TPFAudioComponent() {
    }

    public static TPFAudioComponent getInstance() {
        if (instance == null) {
            synchronized (TPFAudioComponent.class) {
                if (instance == null) {
                    instance = new TPFAudioComponent();
                }
            }
        }
        return instance;
    }

    public void play(String audioPath) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.play(audioPath);
    }

    public void stop() {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.stop();
    }
}
