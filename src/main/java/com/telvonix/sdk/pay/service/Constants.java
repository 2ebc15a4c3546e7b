/*
 * Holds values shared across the package: pay timing in milliseconds, the order status codes the
 * server returns, and message IDs.
 */
package com.telvonix.sdk.pay.service;

public class Constants {

    /**
     * 两次支付的最小时间间隔
     */
    static final long MIN_TIME_INTERVAL_FINISH_PAY = 3000L;

    static final long TIMEOUT_MILLS = 5000L;

    //server传过来的订单验证状态中的 "待支付"
    static final int SERVER_ORDER_NOT_PAY = 2;
    //server传过来的订单验证状态中的 "已支付"
    static final int SERVER_ORDER_PAY = 3;
    //server传过来的订单验证状态中的 "补单成功"
    static final int SERVER_REPLENISHMENT = 7;

    static final int MSG_QUERY_ORDER_RETRY = 1;
    static final int MSG_QUERY_ORDER_TIMEOUT = 2;
    static final int MSG_SHOW_WAIT = 3;
    static final int MSG_CLOSE_WAIT = 4;

    /**
     * All three intervals are in milliseconds, so 5000L is five seconds.
     */
    static final long RETRY_QUERY_INTERVAL = 5000L;
    static final int RETRY_MIN_TIME = 2;
    static final int RETRY_MAX_TIME = 10;

}
