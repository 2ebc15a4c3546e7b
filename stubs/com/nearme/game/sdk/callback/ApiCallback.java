// Stand-in for the OPPO game-center SDK (a sign-in and billing service that cannot be had here):
// the answer of one call, success with a text or failure with a text and a code.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
