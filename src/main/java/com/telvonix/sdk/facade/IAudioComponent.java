/*
 * Declares audio playback: play takes a URL string and stop takes no arguments.
 */
package com.telvonix.sdk.facade;

/**
 * 音乐播放
 */
public interface IAudioComponent extends IFacade {

    void play(String url);
    void stop();
}
