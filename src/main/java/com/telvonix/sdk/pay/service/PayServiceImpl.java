/*
 * The pay-service facade created with the activity. Order creation, the post-pay query and
 * resuming paid orders always go to PayServiceSdk. Listing and confirming orders check isNewPay on
 * each call, so the route follows the flag's current value. isSupportMethod returns true for any
 * name.
 */
package com.telvonix.sdk.pay.service;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPayService;
import com.telvonix.sdk.net.pay.TPFSinglePay;

/**
 * Every call is forwarded to the PayServiceSdk singleton; without the new pay, order lists and
 * confirms go to TPFSinglePay.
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
        // Without the new pay, the pay host's own order API answers.
        if (!TPFSdk.getInstance().isNewPay()) {
            // A new TPFSinglePay is created for each call; no instance is kept between calls.
            new TPFSinglePay().queryOrderList(jsonObject);
            return;
        }
        PayServiceSdk.INSTANCE.queryOrderList(jsonObject);
    }

    @Override
    public void confirmOrder(final TPFSdkInfo jsonObject) {
        if (!TPFSdk.getInstance().isNewPay()) {
            new TPFSinglePay().confirmOrder(jsonObject);
            return;
        }
        PayServiceSdk.INSTANCE.confirmOrder(jsonObject);
    }

    @Override
    public void resumePaidOrders(final TPFSdkInfo jsonObject) {
        PayServiceSdk.INSTANCE.resumePaidOrders(jsonObject);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Claims every method name, so a caller that checks for support first never skips a call
        // here.
        return true;
    }

}
