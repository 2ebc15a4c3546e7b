/*
 * Holds one pay outcome. The error code, message and info are fixed, while notifyGame and retry
 * are fields that code can change as it handles the result.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.constant.TPFSdkInfo;

public final class PayResult {

    public final int errCode;
    public final String errMsg;
    public final TPFSdkInfo info;
    public boolean notifyGame;
    public int retry;

    /**
     * notifyGame always starts false.
     */
    public PayResult(int errCode, String errMsg, TPFSdkInfo info, int retry) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.info = info;
        this.retry = retry;
        this.notifyGame = false;
    }
}
