/*
 * Stand-in for the OPPO push service's client library (a push service that can't be had here):
 * the Service for data messages sent through the older (compatible) push channel; the app
 * overrides processMessage. HeytapPushManager.deliver hands messages to it.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The base class does nothing with the message. */
    public void processMessage(Context context, DataMessage dataMessage) {
    }
}
