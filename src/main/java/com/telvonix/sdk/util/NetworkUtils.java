/*
 * Reads the active network from the ConnectivityManager of TPFSdk's application.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvonix.sdk.TPFSdk;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_*), -1 when there is none.
     */
    public static int getNetworkInfoType() {
        ConnectivityManager manager = (ConnectivityManager) TPFSdk.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give
        // -1.
        return (info == null || !info.isConnected()) ? -1 : info.getType();
    }
}
