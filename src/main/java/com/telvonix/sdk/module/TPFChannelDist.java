/*
 * Singleton wrapper around the IChannelDist facade of type 24. When that facade is missing or
 * rejects the empty method name, getChannelId returns null and getAttribution returns an empty
 * string, so callers must handle both fallbacks.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.facade.IChannelDist;

public class TPFChannelDist extends TPFAbsModule<IChannelDist> {
    private static volatile TPFChannelDist instance;

    private TPFChannelDist() {
    }

    public static TPFChannelDist getInstance() {
        if (instance == null) {
            synchronized (TPFChannelDist.class) {
                if (instance == null) {
                    instance = new TPFChannelDist();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 24;
    }



    public String getChannelId() {
        if (!isSupportMethod("")) {
            return null;
        }

        return mFacade.getChannelId();
    }

    public String getAttribution() {
        if (!isSupportMethod("")) {
            return "";
        }

        return mFacade.getAttribution();
    }

}
