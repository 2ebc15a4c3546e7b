/*
 * Builds signed pay-host requests from TPFSdk's app id and pk id and TPFLogin's user id, and sends
 * them on this class's own client. Each callback is given this instance, and the results reach the
 * game through its resultListener.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.http.okhttp3.OkHttpClient;
import com.telvonix.sdk.http.okhttp3.Request;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.login.TPFLogin;

/**
 * The pay host's order calls without the new pay: confirm_order delivers one order, and
 * query_order_list lists the user's paid orders not yet delivered. Results go to resultListener.
 */
public final class TPFSinglePay {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Where the results go; TPFSdk's onCommonResult unless another is given. */
    public interface ResultListener {
        void onCommonResult(int code, String msg, String eventKey, TPFSdkInfo info);
    }

    final ResultListener resultListener;

    public TPFSinglePay() {
        // The method reference binds the TPFSdk singleton at construction.
        this(TPFSdk.getInstance()::onCommonResult);
    }

    public TPFSinglePay(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Sends {app_id, account, pk_id, order_id, sign}, signing "app_id=…&account=…&order_id=…&".
     */
    public void confirmOrder(TPFSdkInfo info) {
        // Only OrderId is read from the game's info; the other body fields come from base().
        final String orderId = info.getString("OrderId");
        final TPFSdkInfo body = base();
        body.put("order_id", orderId);
        // The signed text is signed() with order_id appended; for example, app 1, user u1 and
        // order 9 give "app_id=1&account=u1&order_id=9&" before paySign adds the key.
        body.put("sign", BasePayRequest.paySign(signed() + "order_id=" + orderId + "&"));
        CLIENT.newCall(request(TPFUrl.Path.CONFIRM_ORDER, body)).enqueue(new ConfirmOrderCallback(this));
    }

    /**
     * Sends {app_id, account, pk_id, sign}, signing "app_id=…&account=…&".
     */
    public void queryOrderList(TPFSdkInfo info) {
        final TPFSdkInfo body = base();
        body.put("sign", BasePayRequest.paySign(signed()));
        CLIENT.newCall(request(TPFUrl.Path.QUERY_ORDER_LIST, body)).enqueue(new QueryOrderCallback(this));
    }

    /**
     * The ids are read fresh from TPFSdk and TPFLogin on every call.
     */
    private static TPFSdkInfo base() {
        final TPFSdkInfo body = new TPFSdkInfo();
        body.put("app_id", TPFSdk.getInstance().getAppIDEx());
        body.put("account", TPFLogin.getInstance().getUserId());
        body.put("pk_id", TPFSdk.getInstance().getPKID());
        return body;
    }

    /**
     * pk_id goes in the body but is not part of this signed string.
     */
    private static String signed() {
        return "app_id=" + TPFSdk.getInstance().getAppIDEx() + "&account=" + TPFLogin.getInstance().getUserId() + "&";
    }

    private static Request request(String path, TPFSdkInfo body) {
        // Each call builds a POST with no headers; build() throws only on a null URL, which this
        // concatenation never produces.
        return new Request.Builder().url(TPFUrl.Host.TPF_PAY + path).post(body.toString()).build();
    }
}
