/*
 * Declares two string lookups, an attribution value and a channel id.
 */
package com.telvonix.sdk.facade;

/**
 * 用于安卓传播数据收集
 */
public interface IChannelDist extends IFacade {

    String getAttribution();

    String getChannelId();
}
