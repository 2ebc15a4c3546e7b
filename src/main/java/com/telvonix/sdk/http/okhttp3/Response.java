/*
 * Holds one finished HTTP answer. isSuccessful is true only for codes 200 through 299, so 204
 * counts and 304 does not.
 */
package com.telvonix.sdk.http.okhttp3;

/**
 * An HTTP answer: its status code and its body.
 */
public final class Response {
    private final int code;
    private final ResponseBody body;

    Response(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body;
    }
}
