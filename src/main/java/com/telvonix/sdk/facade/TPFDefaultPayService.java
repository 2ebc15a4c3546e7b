/*
 * Implements IPayService with empty method bodies, so no order is created, confirmed, listed or
 * resumed and no query runs. The constructor drops its Activity, and isSupportMethod returns false
 * for every name.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

public class TPFDefaultPayService implements IPayService {
    public TPFDefaultPayService(Activity activity) {
    }

    @Override
    public void queryOrderAfterPay(int result, String errMsg, String orderId) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    /**
     * The body is empty, so any TPFSdkInfo passed in is left as received and no callback is made
     * from here.
     */
    @Override
    public void resumePaidOrders(TPFSdkInfo tpfSdkInfo) {

    }

    @Override
    public void queryOrderList(TPFSdkInfo tpfSdkInfo) {

    }

    @Override
    public void createOrder(TPFSdkInfo tpfSdkInfo) {

    }

    @Override
    public void confirmOrder(TPFSdkInfo tpfSdkInfo) {

    }
}
