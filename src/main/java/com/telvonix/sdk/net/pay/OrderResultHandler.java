/*
 * Static helpers called from TPFSinglePay's HTTP callbacks. Each turns the raw body and HTTP
 * status into exactly one onCommonResult call on the given listener. A bad status, a malformed
 * body and a missing retcode all surface as JSONException and are reported with the failure code.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.pay.service.ResponseDataResolver;
import com.telvonix.sdk.util.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the pay host's {retcode, msg, data} answers to TPFSinglePay and reports them as the pay
 * service does: confirm 51 (retcode 0 or 3), 10089 (7) or 52; list 49 (retcode 0) or 50.
 */
final class OrderResultHandler {
    private OrderResultHandler() {
    }

    static void handleConfirmOrderResult(TPFSinglePay.ResultListener listener, String result, int httpCode) {
        final String key = "CommonEventKey_ConfirmOrder";
        try {
            // A non-2xx status is thrown as JSONException, so it lands in the same catch as a
            // malformed body.
            final JSONObject resp = answer(result, httpCode);
            // getInt throws when retcode is missing, which also leads to the catch.
            final int retCode = resp.getInt("retcode");
            final String msg = LocaleUtils.getLocaleRespMsg(resp.optString("msg"));
            final JSONObject data = resp.optJSONObject("data");
            final TPFSdkInfo info = new TPFSdkInfo();
            // Extra is always set, as an empty object when data is absent, so both success and the
            // server's failures carry it.
            info.put("Extra", data == null ? new JSONObject() : ResponseDataResolver.parseDeliveryInfo(data));
            // For example, retcode 3 reports 51 just as 0 does, retcode 7 reports 10089, and
            // retcode 5 reports 52 with the localised msg.
            if (retCode == 0 || retCode == 3) {
                listener.onCommonResult(51, "success", key, info);
            } else if (retCode == 7) {
                listener.onCommonResult(10089, "success", key, info);
            } else {
                listener.onCommonResult(52, msg, key, info);
            }
        } catch (JSONException e) {
            // Here info is null, unlike the branches above.
            listener.onCommonResult(52, "confirm_order fail: " + httpCode, key, null);
        }
    }

    static void handleQueryOrderResult(TPFSinglePay.ResultListener listener, String result, int httpCode) {
        final String key = "CommonEventKey_QueryOrderList";
        try {
            final JSONObject resp = answer(result, httpCode);
            final int retCode = resp.getInt("retcode");
            // Any non-zero retcode ends with 50 and a null info.
            if (retCode != 0) {
                listener.onCommonResult(50, LocaleUtils.getLocaleRespMsg(resp.optString("msg")), key, null);
                return;
            }
            final JSONArray data = resp.optJSONArray("data");
            final JSONArray orders = new JSONArray();
            // A missing data, or one that is not an array, gives an empty list and so 49 with
            // Extra []; an entry that is not an object throws, and the whole answer becomes 50.
            for (int i = 0, size = data == null ? 0 : data.length(); i < size; i++) {
                orders.put(ResponseDataResolver.parseDeliveryInfo(data.getJSONObject(i)));
            }
            final TPFSdkInfo info = new TPFSdkInfo();
            info.put("Extra", orders);
            listener.onCommonResult(49, "success", key, info);
        } catch (JSONException e) {
            listener.onCommonResult(50, "queryOrder fail: " + httpCode, key, null);
        }
    }

    /** The answer of a 2xx response; any other code is a failure. */
    private static JSONObject answer(String result, int httpCode) throws JSONException {
        if (httpCode < 200 || httpCode >= 300) {
            throw new JSONException("http " + httpCode);
        }
        return new JSONObject(result);
    }
}
