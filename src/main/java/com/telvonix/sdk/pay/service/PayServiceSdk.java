/*
 * Drives an in-game purchase from order creation to the result handed to the game. It also serves
 * order-list, delivery-confirmation and paid-order-recovery requests. createOrder stores the
 * pending order in mOrderInfo and posts a create request. resolveCreateOrder records the server
 * order id, stamps mPayTime and launches payment. When payment reports back, the game resumes, or
 * the main-thread timeout fires, queryAndDelivery clears the pending order and starts a bounded
 * chain of query retries. The outcome reaches the game through onPayResult, at most once per order
 * id, while TimeHandler serializes retries, timeouts and wait-dialog changes on the main looper.
 */
package com.telvonix.sdk.pay.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;

class PayServiceSdk {
    private static final String TAG = "TPF." + PayServiceSdk.class.getName();
    /**
     * Created eagerly, so the activity listener in the constructor is registered when the class is
     * first loaded; request callbacks and TimeHandler reach this instance through it.
     */
    static final PayServiceSdk INSTANCE = new PayServiceSdk();
    /**
     * Uptime in milliseconds when the payment UI was launched; 0 means not stamped.
     * startTimerForPay compares against it to ignore resumes that come soon after launching.
     */
    private final AtomicLong mPayTime = new AtomicLong(0);
    /**
     * Bound to the main looper, so retries, timeouts and dialog show/hide run on the UI thread
     * whichever thread posts them.
     */
    private final TimeHandler mTimeHandler = new TimeHandler(Looper.getMainLooper());
    /**
     * The single order in flight. While non-null it blocks createOrder, and the resume and query
     * paths act on it only once it contains OrderId, which is set after a successful create.
     */
    private volatile TPFSdkInfo mOrderInfo;
    /**
     * Order ids already reported to the game; onPayResult checks it so each id reaches
     * onPaymentResult at most once. Entries are only ever added.
     */
    private final CopyOnWriteArrayList<String> orderIds = new CopyOnWriteArrayList<>();
    /**
     * Created lazily and touched only from TimeHandler messages, so only on the main thread.
     */
    private OrderConfirmDialog mWaitDialog;

    /**
     * 注册Activity监听，切回游戏时查询订单
     */
    private PayServiceSdk() {
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onResume() {
                startTimerForPay();
            }
        });
    }

    /**
     * 切回游戏触发查询订单
     */
    private synchronized void startTimerForPay() {
        // Nothing to confirm until a created order carries its server id.
        if (mOrderInfo == null || !mOrderInfo.contains("OrderId")) {
            return;
        }
        TPFLog.d(TAG, "back game,startTimer");
        final long now = SystemClock.uptimeMillis();
        final long payTime = mPayTime.get();
        // A resume within MIN_TIME_INTERVAL_FINISH_PAY of launching payment is ignored; a payTime
        // of 0 skips this check.
        if (payTime != 0 && now - payTime < Constants.MIN_TIME_INTERVAL_FINISH_PAY) {
            TPFLog.d(TAG, "pay time is too short");
            return;
        }
        showDialog(mOrderInfo);
        // Removing first means repeated resumes restart one timeout instead of queuing several.
        // When it fires, TimeHandler calls queryAndDelivery with code 10080.
        mTimeHandler.removeMessages(Constants.MSG_QUERY_ORDER_TIMEOUT);
        mTimeHandler.sendEmptyMessageDelayed(Constants.MSG_QUERY_ORDER_TIMEOUT, Constants.TIMEOUT_MILLS);
    }

    /**
     * 创建订单
     */
    public void createOrder(TPFSdkInfo info) {
        // Only one order at a time: while one is pending, the caller gets 10081 at once and the
        // pending order is left untouched.
        if (mOrderInfo != null) {
            onPayResult(10081, "querying pay result", info);
            return;
        }
        // A timeout left over from an earlier order must not fire against this new one.
        mTimeHandler.removeMessages(Constants.MSG_QUERY_ORDER_TIMEOUT);
        mOrderInfo = info;
        new CreateOrderRequest(info).post();
    }

    /**
     * 支付完成后查询订单
     */
    public void queryOrderAfterPay(int result, String errMsg, String orderId) {
        TPFLog.d(TAG, "queryOrderAfterPay:" + result + "," + errMsg + "," + orderId);
        // Payment has reported back, so the pending resume timeout is no longer needed.
        mTimeHandler.removeMessages(Constants.MSG_QUERY_ORDER_TIMEOUT);
        queryAndDelivery(result, errMsg, orderId);
    }

    /**
     * 查询订单并通知游戏服发货
     */
    private synchronized void queryAndDelivery(int result, String errMsg, String orderId) {
        // 根据订单信息查询是否已支付
        if (mOrderInfo == null || !mOrderInfo.contains("OrderId")) {
            return;
        }
        // Snapshot the order, then reset, so any later resume, timeout or callback finds no
        // pending order and returns early; the query goes on with the snapshot.
        final TPFSdkInfo info = mOrderInfo;
        resetOrder();
        showDialog(info);
        // Results 10 and 10080 (the timeout path) get the larger retry budget RETRY_MAX_TIME; any
        // other result, such as 11, gets RETRY_MIN_TIME.
        boolean maybePaid = result == 10 || result == 10080;
        TPFEventAgent.payTrack("10005", info, orderId, errMsg, null, maybePaid);
        int retry = maybePaid ? Constants.RETRY_MAX_TIME : Constants.RETRY_MIN_TIME;
        queryOrder(new PayResult(result, errMsg, info, retry));
    }

    /**
     * 请求查询订单接口
     */
    private void queryOrder(PayResult data) {
        // The PayResult rides along in the callback, which feeds resolveQueryOrder on success or
        // retryQueryOrder on failure.
        new QueryOrderRequest(data.info, new RequestCallback.QueryOrderCallback(data)).post();
    }

    /**
     * 查询订单列表
     */
    public void queryOrderList(TPFSdkInfo info) {
        new QueryOrderListRequest(info).post();
    }

    /**
     * 通知服务器发货
     */
    public void confirmOrder(TPFSdkInfo info) {
        // Uses the same query-and-deliver request as queryOrder but sends the reply to
        // resolveConfirmOrderResult. The game therefore gets a common-result event instead of a
        // payment result, and no retries happen.
        new QueryOrderRequest(info, new RequestCallback.ConfirmOrderCallback(info)).post();
    }

    /**
     * 恢复已支付订单
     */
    public void resumePaidOrders(TPFSdkInfo info) {
        // Fails at once with event code 54 when no user is logged in, since the request body is
        // built from the user id.
        if (!TPFLogin.getInstance().isLogin()) {
            TPFLog.w(TAG, "not login, resume paid orders fail");
            TPFSdk.getInstance().onCommonResult(54, "not login", "CommonEventKey_ResumePaidOrders", null);
            return;
        }
        new ResumePaidOrdersRequest(info).post();
    }

    /**
     * Clearing both lets a new order be created and makes the resume and query paths return early.
     */
    private synchronized void resetOrder() {
        mOrderInfo = null;
        mPayTime.set(0L);
    }

    private void doPay(final TPFSdkInfo info, String payType) {
        // Stamped before launching payment, so a resume within MIN_TIME_INTERVAL_FINISH_PAY of
        // this moment is ignored.
        mPayTime.set(SystemClock.uptimeMillis());
        // Any payType other than PAY_NOT_DELIVER or PAY_ALREADY_DELIVER falls through to TPFPay.
        switch (payType) {
            // 支付方式为 1 时，调用融合平台支付
            case ResponseDataResolver.PAY_NOT_DELIVER: {
                TPFFusionPlatform.getInstance().onCreateOrderSuccess(2, info);
                break;
            }
            // 支付方式为 2 时，调用融合平台支付
            case ResponseDataResolver.PAY_ALREADY_DELIVER: {
                TPFFusionPlatform.getInstance().onCreateOrderSuccess(4, info);
                break;
            }
            default: {
                TPFPay.getInstance().pay(info);
            }
        }
    }

    /**
     * 处理创建订单返回结果
     */
    synchronized void resolveCreateOrder(TPFSdkInfo info, String payType) {
        // A missing retcode defaults to -1, which getCreateOrderErrCode maps to NET_ERR, so the
        // game gets -1 "network error".
        final int resultCode = info.getInt("retcode", -1);
        if (resultCode == 0) {
            // 返回成功，解析order id 并 存储
            String orderId = info.getString("order_id");
            // Writing OrderId into the pending order is what arms startTimerForPay and
            // queryAndDelivery.
            mOrderInfo.put("OrderId", orderId);
            String extra = info.getString("extra");

            // 确认上报
            TPFEventAgent.payTrack("10002", mOrderInfo, null, null, payType, true);

            // 拉起支付
            TPFSdkInfo payInfo = new TPFSdkInfo();
            // The payment call receives only Extra and OrderId, not the game's original order
            // fields.
            payInfo.put("Extra", extra);
            payInfo.put("OrderId", orderId);
            doPay(payInfo, payType);
        } else {
            // 失败，将错误码回调给游戏
            final TPFSdkInfo orderInfo = mOrderInfo;
            // Reset before reporting, so the game can create another order from inside its result
            // callback.
            resetOrder();

            // For example, retcode 12 maps to UNDER_400, so the game receives 10087.
            final ResponseDataResolver.OrderError orderError = ResponseDataResolver.getCreateOrderErrCode(resultCode);
            onPayResult(orderError.errCode, orderError.errMsg, orderInfo);

            // 确认上报
            TPFEventAgent.payTrack("10002", orderInfo, Integer.toString(resultCode), "fail", payType, false);
        }
    }

    /**
     * 处理查询订单接口返回结果
     */
    void resolveQueryOrder(PayResult data, ResponseDataResolver.OrderResp orderResp) {
        // Status 0 and SERVER_ORDER_PAY are both reported as 10 "success". SERVER_ORDER_NOT_PAY
        // schedules another query while retries remain. Any other status ends the flow with 11 and
        // the server message.
        switch (orderResp.retCode) {
            case 0:
            case Constants.SERVER_ORDER_PAY:
                onPayResult(10, "success", data.info);
                break;
            case Constants.SERVER_ORDER_NOT_PAY:
                retryQueryOrder(data);
                break;
            case Constants.SERVER_REPLENISHMENT:
                onPayResult(10089, orderResp.msg, data.info);
                break;
            default:
                onPayResult(11, orderResp.msg, data.info);
                break;
        }
    }

    /**
     * Reached both for an unpaid status and for a query network failure.
     */
    void retryQueryOrder(PayResult data) {
        // retry counts the re-queries left; with retry 2, the first query is followed by two more,
        // each RETRY_QUERY_INTERVAL apart.
        if (data.retry != 0) {
            final Message message = Message.obtain();
            // The same PayResult is decremented and reused, so the next callback sees the reduced
            // count.
            data.retry = data.retry - 1;
            message.obj = data;
            message.what = Constants.MSG_QUERY_ORDER_RETRY;
            mTimeHandler.sendMessageDelayed(message, Constants.RETRY_QUERY_INTERVAL);
        } else {
            // 重试次数用完
            int errCode = data.errCode;
            String errMsg = data.errMsg;
            TPFSdkInfo info = data.info;
            if (errCode == 10) {
                // 支付结果为成功但查询未确认，按未完成支付返回给cp
                errCode = 11;
                errMsg = "未完成支付";
            }
            // Codes other than 10, such as 10080 from the timeout, are passed through unchanged.
            onPayResult(errCode, errMsg, info);
        }
    }

    /**
     * 查询订单列表结果
     */
    void resolveQueryOrderListResult(ResponseDataResolver.OrderResp orderResp) {
        // A non-zero retCode includes the -1 that handleResp returns when parsing fails.
        if (orderResp.retCode == 0) {
            final TPFSdkInfo info = new TPFSdkInfo();
            info.put("Extra", orderResp.orderList);
            TPFSdk.getInstance().onCommonResult(49, "success", "CommonEventKey_QueryOrderList", info);
        } else {
            TPFSdk.getInstance().onCommonResult(50, orderResp.msg, "CommonEventKey_QueryOrderList", null);
        }
    }

    /**
     * 发货结果
     */
    void resolveConfirmOrderResult(TPFSdkInfo info, ResponseDataResolver.OrderResp resp) {
        final TPFSdkInfo result = new TPFSdkInfo();
        // Success and replenishment both return the parsed server order, as 51 and 10089. Any
        // other code returns 52 with the original request info as JSON, since resp.order may be
        // null.
        if (resp.retCode == 0 || resp.retCode == Constants.SERVER_ORDER_PAY) {
            result.put("Extra", resp.order);
            TPFSdk.getInstance().onCommonResult(51, "success", "CommonEventKey_ConfirmOrder", result);
        } else if (resp.retCode == Constants.SERVER_REPLENISHMENT) {
            result.put("Extra", resp.order);
            TPFSdk.getInstance().onCommonResult(10089, "success", "CommonEventKey_ConfirmOrder", result);
        } else {
            result.put("Extra", info.toJson());
            TPFSdk.getInstance().onCommonResult(52, resp.msg, "CommonEventKey_ConfirmOrder", result);
        }
    }

    private void onPayResult(int result, String msg, TPFSdkInfo info) {
        // 10081 is sent while another order is still being queried, so that order's wait dialog
        // must stay up.
        if (result != 10081) {
            closeDialog();
        }

        // The success path, retry exhaustion and a cancel can all report the same order; only the
        // first report reaches the game.
        final String orderId = info.getString("OrderId");
        if (orderId != null && orderIds.contains(orderId)) {
            TPFLog.d(TAG, "orderId=" + orderId + " 已回调");
            return;
        }
        orderIds.add(orderId);
        final TPFSdkInfo resultInfo = new TPFSdkInfo();
        resultInfo.put("Extra", info.toJson());
        TPFSdk.getInstance().onPaymentResult(result, msg, resultInfo);
        // Every result delivered to the game is tracked; only 10 is flagged as success.
        TPFEventAgent.payTrack("10006", info, String.valueOf(result), msg, null, result == 10);
    }

    private void showDialog(TPFSdkInfo info) {
        // Controlled by the show_wait_dialog boolean resource; when it is false, no show message
        // is posted and show never runs.
        if (isShowWait()) {
            final Message message = Message.obtain();
            message.what = Constants.MSG_SHOW_WAIT;
            message.obj = info;
            mTimeHandler.sendMessage(message);
        }
    }

    private void closeDialog() {
        // Sent unconditionally, because dismiss does nothing when no dialog is showing.
        mTimeHandler.sendEmptyMessage(Constants.MSG_CLOSE_WAIT);
    }

    private void show(TPFSdkInfo info) {
        if (mWaitDialog == null) {
            mWaitDialog = new OrderConfirmDialog();
        }
        // A show request while the dialog is visible is ignored, so the dialog keeps the first
        // order info.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.showDialog(info);
        }
    }

    private void dismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 恢复订单返回
     */
    void resolveResumePaidOrders(TPFSdkInfo info) {
        final int retCode = info.getInt("retcode");
        final String msg = info.getString("msg");
        if (retCode == 0) {
            final TPFSdkInfo result = new TPFSdkInfo();
            // Each raw order is reshaped by parseOrder, whose Status is "1" or "2" depending on
            // ok_at.
            final JSONArray jsonOrders = info.getJsonArray("orders");
            final JSONArray pendingOrders = new JSONArray();
            try {
                for (int i = 0, size = jsonOrders.length(); i < size; i++) {
                    pendingOrders.put(ResponseDataResolver.parseOrder(jsonOrders.getJSONObject(i)));
                }
            } catch (JSONException e) {
                TPFLog.e(TAG, "parse order error", e);
                TPFSdk.getInstance().onCommonResult(54, "parse order error", "CommonEventKey_ResumePaidOrders", null);
                return;
            }
            result.put("Extra", pendingOrders);
            TPFSdk.getInstance().onCommonResult(53, msg, "CommonEventKey_ResumePaidOrders", result);
        } else {
            TPFSdk.getInstance().onCommonResult(54, msg, "CommonEventKey_ResumePaidOrders", null);
        }
    }

    /**
     * 弹窗取消
     */
    synchronized void onCancelWait(TPFSdkInfo info) {
        TPFLog.d(TAG, "cancel wait");
        // 删除二次查询
        mTimeHandler.removeMessages(Constants.MSG_QUERY_ORDER_RETRY);
        onPayResult(11, "cancel wait", info);
    }

    /**
     * 检测是否需要显示wait dialog
     */
    private boolean isShowWait() {
        return TPFSdk.getInstance().getApplication().getResources().getBoolean(R.bool.show_wait_dialog);
    }

    /**
     * Static, so it holds no reference to an outer instance and reaches the singleton through
     * INSTANCE.
     */
    private static class TimeHandler extends Handler {
        TimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MSG_QUERY_ORDER_RETRY:
                    PayServiceSdk.INSTANCE.queryOrder((PayResult) msg.obj);
                    break;
                case Constants.MSG_QUERY_ORDER_TIMEOUT:
                    // A timeout is handled like a payment result of 10080, which queryAndDelivery
                    // gives the larger retry budget.
                    PayServiceSdk.INSTANCE.queryAndDelivery(10080, "timeout", Integer.toString(10080));
                    break;
                case Constants.MSG_SHOW_WAIT:
                    PayServiceSdk.INSTANCE.show((TPFSdkInfo) msg.obj);
                    break;
                case Constants.MSG_CLOSE_WAIT:
                    PayServiceSdk.INSTANCE.dismiss();
                    break;
            }
        }
    }

}
