/*
 * Network callback for the order-list query. A transport failure reports code 50 under
 * CommonEventKey_QueryOrderList to the TPFSinglePay's listener. Every HTTP response, including
 * error statuses, has its body logged and is handed with the status code to
 * OrderResultHandler.handleQueryOrderResult.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.http.okhttp3.ResponseBody;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

/**
 * @Description 查询订单的网络回调
 */
class QueryOrderCallback implements Callback {
    final TPFSinglePay singlePay;
    QueryOrderCallback(TPFSinglePay singlePay){this.singlePay = singlePay;}
    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        singlePay.resultListener.onCommonResult(50, "queryOrder fail", "CommonEventKey_QueryOrderList", null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // A null body is turned into an empty string before logging and parsing.
        String result = (body != null) ? body.string() : "";
        TPFLog.d("TPF_SinglePay", "query_order_list:" + result);
        OrderResultHandler.handleQueryOrderResult(singlePay.resultListener, result, response.code());
    }
}
