package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.constant.TPFSdkInfo;

public final class PayResult {

    public final int errCode;
    public final String errMsg;
    public final TPFSdkInfo info;
    public boolean notifyGame;
    public int retry;

    /**
     * msg becomes errCode and status becomes errMsg. notifyGame always starts false.
     */
    public PayResult(int msg, String status, TPFSdkInfo info, int retry) {
        this.errCode = msg;
        this.errMsg = status;
        this.info = info;
        this.retry = retry;
        this.notifyGame = false;
    }
}
