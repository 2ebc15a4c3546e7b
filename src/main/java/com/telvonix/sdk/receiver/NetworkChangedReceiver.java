/*
 * Receives connectivity broadcasts and keeps the last network type seen. Only when that type
 * changes does it send the new value to the SDK as a network-state common result. register and
 * unregister attach the shared static instance to the application context.
 */
package com.telvonix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangedReceiver extends BroadcastReceiver {

    public static final NetworkChangedReceiver instance = new NetworkChangedReceiver();
    /**
     * Starts at -1, so the first broadcast is reported unless the queried type is also -1.
     */
    private int networkType = -1;

    private void reportNetworkType() {
        TPFSdkInfo sdkInfo = new TPFSdkInfo();
        JSONObject extra = new JSONObject();
        try {
            extra.put("NetworkType", networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdkInfo.put("Extra", extra);
        TPFSdk.getInstance().onCommonResult(0, "success", "CommonEventKey_Network_State_Change", sdkInfo);
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The static instance is registered rather than this, so register and unregister act on
        // the same object whichever reference calls them.
        TPFSdk.getInstance().getApplication().registerReceiver(instance, filter);
    }

    public void unregister() {
        TPFSdk.getInstance().getApplication().unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int type = NetworkUtils.getNetworkInfoType();
            // Repeat broadcasts that carry an unchanged type are dropped here.
            if (networkType == type)
                return;
            networkType = type;
            reportNetworkType();
        }
    }
}
