/*
 * Declares showing and closing a web page by URL, sending an event string to it, and a config
 * request that returns nothing.
 */
package com.telvonix.sdk.facade;

public interface IGameComponents extends IFacade {

    void showWeb(String url);

    void closeWeb();

    void sendGameEventToWeb(String eventInfo);

    void getCustomerServiceConfig();
}
