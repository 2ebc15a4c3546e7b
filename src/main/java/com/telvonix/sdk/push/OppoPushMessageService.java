/*
 * Heytap data-message callback service that passes each incoming message to the base class first,
 * then logs only its message ID under the shared push tag.
 */
package com.telvonix.sdk.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.telvonix.sdk.util.TPFLog;

public class OppoPushMessageService extends DataMessageCallbackService {
    private static final String TAG = "TPF_Oppo_Push";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        // 处理消息
        super.processMessage(context, dataMessage);
        TPFLog.d(TAG, "OppoPushMessageService processMessage:" + dataMessage.getMessageID());
    }
}
