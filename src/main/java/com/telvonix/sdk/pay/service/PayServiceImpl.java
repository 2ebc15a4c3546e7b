package com.telvonix.sdk.pay.service;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPayService;

/**
 * Every call is forwarded to the PayServiceSdk singleton.
 */
public class PayServiceImpl extends TPFDefaultPayService {

    public PayServiceImpl(Activity act) {
        super(act);
    }

    @Override
    public void createOrder(final TPFSdkInfo orderInfo) {
        PayServiceSdk.INSTANCE.createOrder(orderInfo);
    }

    @Override
    public void queryOrderAfterPay(int result, String errMsg, final String orderId) {
        PayServiceSdk.INSTANCE.queryOrderAfterPay(result, errMsg, orderId);
    }

    @Override
    public void queryOrderList(final TPFSdkInfo jsonObject) {
        PayServiceSdk.INSTANCE.queryOrderList(jsonObject);
    }

    @Override
    public void confirmOrder(final TPFSdkInfo jsonObject) {
        PayServiceSdk.INSTANCE.confirmOrder(jsonObject);
    }

    @Override
    public void resumePaidOrders(final TPFSdkInfo jsonObject) {
        PayServiceSdk.INSTANCE.resumePaidOrders(jsonObject);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported, whatever is passed.
        return true;
    }

}
