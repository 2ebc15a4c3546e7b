/*
 * Routes HTTP outcomes of order queries back into PayServiceSdk. QueryOrderCallback carries a
 * PayResult so success and failure both continue the retry loop. ConfirmOrderCallback turns both
 * success and failure into a confirm-order result.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.TPFHttpCallback;

class RequestCallback {
    static final class QueryOrderCallback implements TPFHttpCallback {
        private final PayResult data;

        QueryOrderCallback(PayResult data) {this.data = data;}

        @Override
        public void onSuccess(String response) {
            PayServiceSdk.INSTANCE.resolveQueryOrder(data, ResponseDataResolver.handleResp(response, false));
        }

        @Override
        public void onFailure(int code, String msg) {
            // Failure code -4 ends retrying at once, so retryQueryOrder reports the stored result
            // instead of scheduling another query.
            if (code == -4) {
                data.retry = 0;
            }
            PayServiceSdk.INSTANCE.retryQueryOrder(data);
        }
    }

    static final class ConfirmOrderCallback implements TPFHttpCallback {
        private final TPFSdkInfo info;

        ConfirmOrderCallback(TPFSdkInfo info) {this.info = info;}

        @Override
        public void onSuccess(String response) {
            PayServiceSdk.INSTANCE.resolveConfirmOrderResult(info, ResponseDataResolver.handleResp(response, false));
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure becomes an OrderResp with the HTTP code as retCode and no order, so the
            // non-success branch reports the original info instead.
            PayServiceSdk.INSTANCE.resolveConfirmOrderResult(info, new ResponseDataResolver.OrderResp(code, msg, null, null));
        }
    }
}
