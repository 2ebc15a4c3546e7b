/*
 * Builds and sends the pre-buy request that creates a server order. postBody reads product, price,
 * region and role fields from params, chooses the channel IDs, signs a fixed subset of fields, and
 * adds device and attribution data. callback sends both success and failure to
 * PayServiceSdk.resolveCreateOrder, together with the pay method saved during postBody. postBody
 * must therefore run before the callback fires, or payMethod is still null.
 */
package com.telvonix.sdk.pay.service;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderRequest extends BasePayRequest {

    /**
     * Written in postBody and read later by the callback; it is null until postBody has run.
     */
    private String payMethod;

    public CreateOrderRequest(final TPFSdkInfo params) {
        super(params);
    }

    @Override
    protected String getPath() {
        return "/pre_buy_request";
    }

    @Override
    protected String postBody() {
        final TPFSdk tpfSdk = TPFSdk.getInstance();
        // Defaults to "0" when PayMethod is absent.
        this.payMethod = params.getString("PayMethod", "0");
        final String productId = params.getString("ProductId");
        final String goodsName = params.getString("ProductName");
        final String goodsPrice = params.getString("Amount");
        final String goodsNum = params.getString("BuyNum", "1");
        // Falls back to Amount, so item_price equals total_price when no Price is given.
        final String goodsPriceDec = params.getString("Price", goodsPrice);
        final String productType = params.getString("ProductType");
        final String serverId = params.getString("RegionId");
        final String namespace = params.getString("Namespace");
        final String uId = TPFLogin.getInstance().getUserId();
        final String extraData = params.getString("CpExtra");
        final String roleId = params.getString("RoleId");

        // Official builds take pk_id and pay_id from the pay method, while other builds use the
        // configured IDs. For pf_id in official builds, pay method "1" gives "wechat" and any
        // other value, including the default "0", gives "alipay".
        final String pkId = tpfSdk.isOfficial() ? this.payMethod : tpfSdk.getPKID();
        final String payId = tpfSdk.isOfficial() ? this.payMethod : tpfSdk.getPayID();
        final String pfId = tpfSdk.isOfficial() ? ("1".equals(this.payMethod) ? "wechat" : "alipay") : tpfSdk.getPFID();

        JSONObject extraJsonObj = new JSONObject();
        try {
            // With no stored pay info the extra object starts empty and only roleId is added. If
            // the stored string is not valid JSON, the constructor throws before roleId is put, so
            // extra is sent as "{}".
            final String extra = TPFPay.getInstance().getPayInfo();
            if (!TextUtils.isEmpty(extra)) {
                extraJsonObj = new JSONObject(extra);
            }
            extraJsonObj.put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only these six fields are signed, in key order with a trailing "&". For example:
        // account=42&item_id=gem&pay_id=3&pf_id=alipay&pk_id=3&total_price=6&.
        String strToSign = "account=" + uId + "&item_id=" + productId + "&pay_id=" + payId + "&pf_id=" + pfId +
                "&pk_id=" + pkId + "&total_price=" + goodsPrice + "&";
        TPFSdkInfo json = new TPFSdkInfo();
        json.put("pk_id", pkId);
        json.put("pay_id", payId);
        json.put("pf_id", pfId);
        json.put("app_id", appId);
        json.put("region_id", serverId);
        // region_id and server_id both carry the RegionId value.
        json.put("server_id", serverId);
        json.put("namespace", namespace);
        json.put("account", uId);
        // account and third_account both carry the logged-in user ID from TPFLogin, not a value
        // from params.
        json.put("third_account", uId);
        json.put("item_id", productId);
        json.put("item_name", goodsName);
        json.put("item_count", goodsNum);
        json.put("item_type", productType);
        json.put("item_price", goodsPriceDec);
        json.put("total_price", goodsPrice);
        json.put("cp_param", extraData);
        json.put("extra", extraJsonObj.toString());
        json.put("user_info", TPFPay.getInstance().getPayRealNameInfo());
        json.put("device_id", TPFDevice.getUniqueDeviceId(true));
        json.put("imei", TPFDevice.getImei());
        json.put("ryos", "Android");
        json.put("app_version", TPFUtil.getAppVersion());
        json.put("rydevicetype", TPFDevice.getDeviceBrand());
        json.put("ryosversion", TPFDevice.getSystemVersion());
        json.put("androidid", TPFDevice.getAndroidId());
        json.put("channelId", TPFSdk.getInstance().getChannelIDEx());        //分包的渠道信息
        json.put("adId", TPFSdk.getInstance().getAdId());
        json.put("register_adid", TPFLogin.getInstance().getRegisterAdId());

        json.put("oaid", TPFEventAgent.getOAID());
        json.put("new_pay", true);
        json.put("sign", sign(strToSign));

        // cuid is added only in official builds.
        if (TPFSdk.getInstance().isOfficial()) {
            json.put("cuid", TPFLogin.getInstance().getChannelUid());
        }

        return json.toString();
    }

    @Override
    protected TPFHttpCallback callback() {
        return new TPFHttpCallback() {
            @Override
            public void onSuccess(String resp) {
                PayServiceSdk.INSTANCE.resolveCreateOrder(new TPFSdkInfo(resp), payMethod);
            }

            @Override
            public void onFailure(int code, String msg) {
                TPFSdkInfo respJson = new TPFSdkInfo();
                // A failure goes through the same resolver as a success, as a response that holds
                // only retcode set to the failure code.
                respJson.put("retcode", code);
                PayServiceSdk.INSTANCE.resolveCreateOrder(respJson, payMethod);
            }
        };
    }
}
