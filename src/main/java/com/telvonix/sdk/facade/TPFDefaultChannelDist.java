/*
 * Implements IChannelDist with no data: both lookups return an empty string rather than null, the
 * constructor discards its Activity, and isSupportMethod returns false for every name.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

public class TPFDefaultChannelDist implements IChannelDist {
    public TPFDefaultChannelDist(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public String getAttribution() {
        return "";
    }

    @Override
    public String getChannelId() {
        return "";
    }
}
