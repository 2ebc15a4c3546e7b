/*
 * Wraps body text that has already been read, and string() returns that same text on every call.
 */
package com.telvonix.sdk.http.okhttp3;

/**
 * A response body, read whole when the response arrived.
 */
public final class ResponseBody {
    private final String text;

    ResponseBody(String text) {
        this.text = text;
    }

    public String string() {
        return text;
    }
}
