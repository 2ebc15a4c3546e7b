/*
 * The calls an analytics plug-in receives: account, order and payment events, plus custom events
 * given as info or as a type pair.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

public interface IAnalytics extends IFacade {
    void login(TPFSdkInfo info);

    void logout();

    void register(TPFSdkInfo info);

    void pay(TPFSdkInfo info);

    void order(TPFSdkInfo info);

    void customEvent(TPFSdkInfo info);

    void customEvent(String typeId, String typeName);
}
