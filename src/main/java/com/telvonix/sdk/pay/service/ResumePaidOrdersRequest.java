/*
 * Requests all orders of the logged-in account from /query_all_orders. The reply goes to
 * PayServiceSdk.resolveResumePaidOrders, which returns the reshaped orders to the game as a
 * CommonEventKey_ResumePaidOrders event. A transport failure reports code 54 directly.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;

/*
 * 处理上一次未消耗的订单
 */
final class ResumePaidOrdersRequest extends BasePayRequest {
    public ResumePaidOrdersRequest(TPFSdkInfo info) {
        super(info);
    }

    @Override
    protected String postBody() {
        final TPFSdkInfo info = new TPFSdkInfo();
        info.put("app_id", appId);
        info.put("account", TPFLogin.getInstance().getUserId());
        info.put("pk_id", TPFSdk.getInstance().getChannelID());
        info.put("other_account", TPFLogin.getInstance().getChannelUid());
        // The signed string covers only app_id and account, in that order, ending in "&"; changing
        // either value's format changes the signature.
        info.put("sign", sign("app_id=" + appId + "&account=" + TPFLogin.getInstance().getUserId() + "&"));
        return info.toString();
    }

    @Override
    protected String url() {
        // With new pay enabled the base request's URL is used; otherwise getPath is appended to
        // the TPF_PAY host.
        if (TPFSdk.getInstance().isNewPay()) return super.url();
        return TPFUrl.Host.TPF_PAY + getPath();
    }

    @Override
    protected TPFHttpCallback callback() {
        return new TPFHttpCallback() {
            @Override
            public void onSuccess(String response) {
                PayServiceSdk.INSTANCE.resolveResumePaidOrders(new TPFSdkInfo(response));
            }

            @Override
            public void onFailure(int code, String msg) {
                TPFSdk.getInstance().onCommonResult(54, msg, "CommonEventKey_ResumePaidOrders", null);
            }
        };
    }

    @Override
    protected String getPath() {
        return "/query_all_orders";
    }
}
