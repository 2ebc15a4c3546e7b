package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

public interface IPayService extends IFacade {

    /**
     * retryCount comes first. TPFDefaultPayService names these parameters differently and ignores
     * all three.
     */
    void queryOrderAfterPay(int retryCount, String platType, String orderId);

    void resumePaidOrders(TPFSdkInfo tpfSdkInfo);

    void queryOrderList(TPFSdkInfo tpfSdkInfo);

    void createOrder(TPFSdkInfo tpfSdkInfo);

    void confirmOrder(TPFSdkInfo tpfSdkInfo);
}
