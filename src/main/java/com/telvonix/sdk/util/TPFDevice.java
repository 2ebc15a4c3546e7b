/*
 * Gathers device identifiers and build info for the SDK from TPFSdk's application. An IMEI that
 * can't be read falls back to TPFDeviceId's id.
 */
package com.telvonix.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.module.TPFDeviceId;

public final class TPFDevice {
    private TPFDevice() {
    }

    /**
     * The SDK's device id; with useImei, the IMEI where the app may read it.
     */
    public static String getUniqueDeviceId(boolean useImei) {
        // With useImei false the IMEI is not read at all. An empty IMEI, whatever the reason,
        // falls back to TPFDeviceId.
        String imei = useImei ? getImei() : "";
        return imei.isEmpty() ? TPFDeviceId.getInstance().getDeviceId() : imei;
    }

    /**
     * "" without READ_PHONE_STATE or where the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) TPFSdk.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(TPFSdk.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers never get null.
        return id == null ? "" : id;
    }
}
