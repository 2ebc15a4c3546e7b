// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api;

/**
 * The app's say on which device data the ad service may use. Each source is allowed unless the
 * app overrides its method to answer false.
 */
public abstract class MobCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    /** The list of installed apps. */
    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
