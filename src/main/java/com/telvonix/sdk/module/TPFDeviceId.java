/*
 * A lazily made singleton that reads a random UUID from SPUtils under tpf_device_id, and creates
 * and stores one when it is absent.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.util.SPUtils;

import java.util.UUID;

/**
 * The SDK's device id: made once on the first call and kept in the SDK's SharedPreferences, so it
 * stays the same for the whole install.
 */
public final class TPFDeviceId {
    private static final String KEY = "tpf_device_id";
    private static volatile TPFDeviceId instance;

    private TPFDeviceId() {
    }

    public static TPFDeviceId getInstance() {
        if (instance == null) {
            synchronized (TPFDeviceId.class) {
                if (instance == null) {
                    instance = new TPFDeviceId();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so two first calls cannot each create and store a different UUID.
     */
    public synchronized String getDeviceId() {
        String id = SPUtils.getInstance().getString(KEY, null);
        // An empty stored value counts as missing and is replaced by a fresh UUID as well.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().put(KEY, id);
        }
        return id;
    }
}
