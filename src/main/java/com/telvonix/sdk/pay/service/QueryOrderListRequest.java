/*
 * Posts a queryOrderList call to order-grpc-service for the logged-in user. The parsed order list,
 * or failure code 50, goes back to the game as a CommonEventKey_QueryOrderList event.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单列表
 */
final class QueryOrderListRequest extends BaseNewPayProxyRequest {
    public QueryOrderListRequest(TPFSdkInfo info) {
        super("queryOrderList", "order-grpc-service", info);
    }

    @Override
    protected void getReqBody(JSONArray array) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", TPFLogin.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
    }

    @Override
    protected TPFHttpCallback callback() {
        return new TPFHttpCallback() {
            @Override
            public void onSuccess(String response) {
                // In list mode handleResp parses data as an array of delivery records, which
                // resolveQueryOrderListResult puts under Extra.
                PayServiceSdk.INSTANCE.resolveQueryOrderListResult(ResponseDataResolver.handleResp(response, true));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A transport failure gives the game the same code 50 as a non-zero server
                // retcode.
                TPFSdk.getInstance().onCommonResult(50, msg, "CommonEventKey_QueryOrderList", null);
            }
        };
    }
}
