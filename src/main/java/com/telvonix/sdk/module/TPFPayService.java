/*
 * Forwards order steps to a pay-service facade: create, confirm, query after payment, query the
 * list and resume paid orders. Every method passes an empty name to the inherited isSupportMethod
 * and returns silently when it declines. Otherwise it calls mFacade on the caller's thread with
 * its arguments unchanged, and none returns a value. getInstance lazily creates the one shared
 * instance under a class lock.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IPayService;

/**
 * 支付服务
 *
 */
public class TPFPayService extends TPFAbsModule<IPayService> {
    private volatile static TPFPayService instance;

    private TPFPayService() {

    }

    public static TPFPayService getInstance() {
        if (instance == null) {
            synchronized (TPFPayService.class) {
                if (instance == null) {
                    instance = new TPFPayService();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getType() {
        return 64;
    }

    /**
     * 确认订单
     */
    public void confirmOrder(TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.confirmOrder(info);
    }

    /**
     * 创建订单
     */
    public void createOrder(TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.createOrder(info);
    }

    /**
     * 查询单个订单
     */
    public void queryOrderAfterPay(int result, String errMsg, String orderId) {
        if (!isSupportMethod("")) {
            return;
        }
        // result and errMsg are passed through as given together with orderId; nothing here checks
        // them.
        mFacade.queryOrderAfterPay(result, errMsg, orderId);
    }

    /**
     * 查询支付单
     */
    public void queryOrderList(TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.queryOrderList(info);
    }

    /**
     * 重试
     */
    public void resumePaidOrders(TPFSdkInfo info) {
        if (!isSupportMethod("")) {
            return;
        }
        mFacade.resumePaidOrders(info);
    }
}
