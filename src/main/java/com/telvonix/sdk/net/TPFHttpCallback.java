package com.telvonix.sdk.net;

/**
 * Answer of a BaseRequest, on the main thread.
 */
public interface TPFHttpCallback {
    /** The body of a 2xx answer. */
    void onSuccess(String response);

    /** The HTTP code of any other answer, or -1 for a network error. */
    void onFailure(int code, String msg);
}
