/*
 * One request bound to a client: execute blocks until the response arrives, while enqueue returns
 * at once.
 */
package com.telvonix.sdk.http.okhttp3;

import java.io.IOException;

/**
 * One request ready to run: at once with execute(), or off the caller's thread with enqueue().
 */
public interface Call {
    Request request();

    Response execute() throws IOException;

    void enqueue(Callback callback);
}
