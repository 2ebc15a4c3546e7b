/*
 * Declares payment order handling through a TPFSdkInfo: creating, confirming, listing and resuming
 * paid orders. It also declares a follow-up query after payment that takes a result code, a
 * message and an order id.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

public interface IPayService extends IFacade {

    /**
     * TPFDefaultPayService ignores all three.
     */
    void queryOrderAfterPay(int result, String errMsg, String orderId);

    void resumePaidOrders(TPFSdkInfo tpfSdkInfo);

    void queryOrderList(TPFSdkInfo tpfSdkInfo);

    void createOrder(TPFSdkInfo tpfSdkInfo);

    void confirmOrder(TPFSdkInfo tpfSdkInfo);
}
