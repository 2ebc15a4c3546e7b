/*
 * Builds the queryOrderAndDelivery body from the logged-in user id and the OrderId in the supplied
 * info. Response handling goes to whichever callback the caller passes, so one request type serves
 * both the payment-confirmation queries and explicit delivery confirmation.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.查询订单
 * 2.通知发货
 */
final class QueryOrderRequest extends BaseNewPayProxyRequest {
    private static final String TAG = "TPF.DoQueryOrderRequest";
    /**
     * Supplied by PayServiceSdk: a QueryOrderCallback for the retrying payment query, or a
     * ConfirmOrderCallback for confirmOrder.
     */
    private final TPFHttpCallback callback;

    QueryOrderRequest(TPFSdkInfo info, TPFHttpCallback callback) {
        super("queryOrderAndDelivery", "order-grpc-service", info);
        this.callback = callback;
    }

    @Override
    protected void getReqBody(JSONArray array) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", TPFLogin.getInstance().getUserId());
            obj.put("orderId", orderInfo.getString("OrderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
    }

    @Override
    protected TPFHttpCallback callback() {
        return callback;
    }
}
