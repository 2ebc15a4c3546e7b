// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.listener;

/** Answer to MobAdManager.init. */
public interface IInitListener {
    void onSuccess();

    void onFailed(String errMsg);
}
