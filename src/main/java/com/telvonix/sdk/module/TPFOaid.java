/*
 * A singleton that asks IdentifierService for the OAID on every getOAID call, caching nothing. It
 * passes the answer to the given IOaidUpdater through TPFSdk.runOnMainThread.
 */
package com.telvonix.sdk.module;

import com.telvonix.device.IdentifierService;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.util.TPFLog;

/**
 * The device's OAID, asked of the device's identifier service each time and answered on the main
 * thread ("" when the device gives none).
 */
public final class TPFOaid {
    private static final String TAG = "TPFOaid";
    private static volatile TPFOaid instance;

    private TPFOaid() {
    }

    public static TPFOaid getInstance() {
        if (instance == null) {
            synchronized (TPFOaid.class) {
                if (instance == null) {
                    instance = new TPFOaid();
                }
            }
        }
        return instance;
    }

    public void getOAID(final IOaidUpdater updater) {
        IdentifierService.requestOaid(TPFSdk.getInstance().getApplication(), new IdentifierService.Listener() {
            @Override
            public void onResult(String oaid, String error) {
                // The error is only logged, and the updater is still called with whatever oaid
                // came back.
                if (error != null) {
                    TPFLog.w(TAG, "no OAID: " + error);
                }
                // A null oaid becomes "", so the updater never receives null.
                final String answer = oaid == null ? "" : oaid;
                // Posting through runOnMainThread keeps the updater's call on the main thread,
                // whichever thread onResult runs on.
                TPFSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updater.onOaidUpdate(answer);
                    }
                });
            }
        });
    }
}
