/*
 * Compatible-variant Heytap data-message service that forwards each message to the base class with
 * the application context rather than the caller's context, then logs the message ID.
 */
package com.telvonix.sdk.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.telvonix.sdk.util.TPFLog;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    private static final String TAG = "TPF_Oppo_Push";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // 处理消息
        super.processMessage(context.getApplicationContext(), dataMessage);
        TPFLog.d(TAG, "PushMessageService processMessage:" + dataMessage.getMessageID());
    }
}
