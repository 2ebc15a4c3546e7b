/*
 * A singleton pay module over a TPFDefaultPay facade, held by TPFAbsModule as mFacade. Each call
 * first checks isSupportMethod under a method name; when that check fails, pay returns false and
 * the info getters return "".
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPay;

/**
 * 渠道支付
 */
public class TPFPay extends TPFAbsModule<TPFDefaultPay> {
    private volatile static TPFPay instance;

    private TPFPay() {

    }

    public static TPFPay getInstance() {
        if (instance == null) {
            synchronized (TPFPay.class) {
                if (instance == null) {
                    instance = new TPFPay();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 2;
    }

    /**
     * 渠道支付，结果由TPFSdk.onPayResult返回
     */
    public boolean pay(TPFSdkInfo info) {
        if (!isSupportMethod("pay")) {
            return false;
        }
        // The boolean is the facade's own answer.
        return mFacade.pay(info);
    }

    /**
     * The channel's extra pay info for the pay service's order, "" when it has none.
     */
    public String getPayInfo() {
        if (!isSupportMethod("payInfo")) {
            return "";
        }
        return mFacade.getPayInfo();
    }

    /**
     * Support is checked under payRealNameInfo, but the facade method called is getRealNameInfo.
     */
    public String getPayRealNameInfo() {
        if (!isSupportMethod("payRealNameInfo")) {
            return "";
        }
        return mFacade.getRealNameInfo();
    }
}
