// Stand-in for the OPPO game-center SDK (a sign-in and billing service that cannot be had here):
// the answer of an offline (single) payment.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);

    void onCallCarrierPay(PayInfo payInfo, boolean isFirstCharge);
}
