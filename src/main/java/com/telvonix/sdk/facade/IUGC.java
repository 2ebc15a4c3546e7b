/*
 * Declares video, album, timed screen-recording and screenshot-sharing actions, none of which
 * return a value.
 */
package com.telvonix.sdk.facade;

public interface IUGC extends IFacade {

    void openUGCVideo();

    void openGameAlbum();

    /**
     * @param time 录制时长：秒
     */
    void recordScreen(int time);

    void screenshotShare(String extraInfo);
}
