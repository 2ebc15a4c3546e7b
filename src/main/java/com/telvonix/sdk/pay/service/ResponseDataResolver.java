/*
 * Converts pay-service server replies into SDK shapes. Create-order retcodes become OrderError
 * codes for the game, and raw order JSON is renamed into the game-facing field set. Query
 * responses are unwrapped from their code/msgContent envelope into an OrderResp.
 */
package com.telvonix.sdk.pay.service;

import android.text.TextUtils;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应报文解析
 */
public final class ResponseDataResolver {
    /**
     * Status values written by parseOrder; doPay also matches pay types against these same
     * strings.
     */
    public static final String PAY_NOT_DELIVER = "1";
    public static final String PAY_ALREADY_DELIVER = "2";

    /**
     * 统一创建订单错误码返回
     */
    static OrderError getCreateOrderErrCode(int code) {
        // Unlisted codes map to UNKNOWN (48); for example, 405 maps to INVALID_TOKEN, reported to
        // the game as -5.
        switch (code) {
            case -1:
                return OrderError.NET_ERR;
            case 8:
                return OrderError.UNDER_8;
            case 9:
                return OrderError.UNDER_16;
            case 10:
                return OrderError.UNDER_18;
            case 11:
                return OrderError.UNDER_200;
            case 12:
                return OrderError.UNDER_400;
            case 13:
                return OrderError.REAL_NAME_AUTH;
            case 405:
                return OrderError.INVALID_TOKEN;
            default:
                return OrderError.UNKNOWN;
        }
    }

    /**
     * 解析未支付订单以及已支付未发货订单
     */
    static JSONObject parseOrder(JSONObject order) {
        final JSONObject result = new JSONObject();
        try {
            // optString returns an empty string for a missing key, so every output field is
            // present even when the source lacks it.
            result.put("OrderId", order.optString("order_id"));
            result.put("ProductName", order.optString("item_name"));
            result.put("ProductId", order.optString("item_id"));
            // 应付金额
            result.put("Amount", order.optString("total_price"));
            result.put("Price", order.optString("item_price"));
            result.put("BuyNum", order.optString("item_count"));
            result.put("CpExtra", order.optString("cp_param"));
            // ok_at 为空时状态为 1，否则为 2
            result.put("Status", (TextUtils.isEmpty(order.optString("ok_at"))) ? PAY_NOT_DELIVER : PAY_ALREADY_DELIVER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析发货订单
     */
    public static JSONObject parseDeliveryInfo(JSONObject data) {
        final JSONObject result = new JSONObject();
        try {
            result.put("OrderId", data.optString("order_id"));
            result.put("ProductId", data.optString("item_id"));
            result.put("ProductName", data.optString("item_name"));
            result.put("Amount", data.optString("order_money"));
            result.put("CpExtra", data.optString("cp_param"));
            // OrderStatus is an int, 0 when absent, while the other fields are strings.
            result.put("OrderStatus", data.optInt("buy_result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    static OrderResp handleResp(String response, boolean isQueryList) {
        final TPFSdkInfo resp = new TPFSdkInfo(response);
        // A non-zero or missing outer code skips parsing, leaving retCode -1 and msg as the
        // envelope's msg or "fail".
        int responseCode = resp.getInt("code", -1);
        String msg = resp.getString("msg", "fail");
        JSONArray orderList = null;
        JSONObject order = null;
        int orderStatus = -1;
        if (responseCode == 0) {
            // msgContent is itself a JSON string that holds retcode, msg and data.
            String envelope = resp.getString("msgContent");
            try {
                JSONObject msgContentJson = new JSONObject(envelope);
                int retCode = msgContentJson.getInt("retcode");
                msg = LocaleUtils.getLocaleRespMsg(msgContentJson.optString("msg"));
                String data = msgContentJson.optString("data");
                // Empty data leaves both orderList and order null but still accepts the retcode.
                if (!TextUtils.isEmpty(data)) {
                    if (isQueryList) {
                        orderList = new JSONArray();
                        final JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0, size = jsonArray.length(); i < size; i++) {
                            orderList.put(parseDeliveryInfo(jsonArray.getJSONObject(i)));
                        }
                    } else {
                        order = parseDeliveryInfo(new JSONObject(data));
                    }
                }
                // 全部解析成功后才采用返回的状态码
                orderStatus = retCode;
            } catch (JSONException e) {
                // Any parse failure, including a missing retcode, leaves retCode at -1 with msg
                // "json exception". Callers then handle it like any other non-success code.
                msg = "json exception";
            }
        }
        return new OrderResp(orderStatus, msg, orderList, order);
    }

    /**
     * Immutable result holder; a retCode of -1 means the envelope or body could not be used.
     */
    static final class OrderResp {
        OrderResp(int retCode, String msg, JSONArray orderList, JSONObject order) {
            this.retCode = retCode;
            this.msg = msg;
            this.orderList = orderList;
            this.order = order;
        }

        public final int retCode;
        public final String msg;
        public final JSONArray orderList;
        public final JSONObject order;
    }

    /**
     * 创建订单错误码
     */
    enum OrderError {
        /**
         * errCode is the code the game receives through onPayResult, not the server retcode that
         * selected it.
         */
        NET_ERR(-1, "network error"),
        UNDER_8(10083, "未满8岁,禁止购买"),
        UNDER_16(10084, "8-16岁，单笔支付不超过50元"),
        UNDER_18(10085, "16-18岁，单笔支付不超过100元"),
        UNDER_200(10086, "8-16岁，一个月总支付不超过200元"),
        UNDER_400(10087, "16-18岁，一个月总支付不超过400元"),
        REAL_NAME_AUTH(10088, "未实名认证"),
        INVALID_TOKEN(-5, "token invalid"),
        UNKNOWN(48, "system error");

        OrderError(int errCode, String errMsg) {this.errCode = errCode;this.errMsg = errMsg;}

        public final int errCode;
        public final String errMsg;
    }
}
