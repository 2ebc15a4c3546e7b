/*
 * Implements IGameComponents with empty bodies, and isSupportMethod returns false. It declares no
 * constructor, so it is built with the default no-argument one, unlike TPFDefaultAd,
 * TPFDefaultUser and the other defaults that take an Activity.
 */
package com.telvonix.sdk.facade;

public class TPFDefaultGameComponents implements IGameComponents {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void showWeb(String url) {

    }

    @Override
    public void closeWeb() {

    }

    @Override
    public void sendGameEventToWeb(String item) {

    }

    @Override
    public void getCustomerServiceConfig() {

    }
}
