package com.telvonix.device;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the device's OAID service (the system's open anonymous device identifier, a device
 * service that can't be had here). Like the real one it answers on its own thread: an id derived
 * from the device's ANDROID_ID, or an error where the device has none.
 */
public final class IdentifierService {
    private IdentifierService() {
    }

    public interface Listener {
        /** Exactly one of oaid and error is null. */
        void onResult(String oaid, String error);
    }

    public static void requestOaid(final Context context, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = context == null ? null
                        : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null || androidId.isEmpty()) {
                    listener.onResult(null, "no device identifier");
                } else {
                    listener.onResult(UUID.nameUUIDFromBytes(("oaid:" + androidId)
                            .getBytes(StandardCharsets.UTF_8)).toString(), null);
                }
            }
        }, "oaid").start();
    }
}
