/*
 * Stand-in for the OPPO push service's client library (a push service that can't be had here):
 * a data message as the push service hands it to the app's message services.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String messageID;

    public DataMessage(String messageID) {
        this.messageID = messageID;
    }

    public String getMessageID() {
        return messageID;
    }
}
