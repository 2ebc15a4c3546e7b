/*
 * The two outcomes of an enqueued Call: an IOException, or a Response of any status.
 */
package com.telvonix.sdk.http.okhttp3;

import java.io.IOException;

/**
 * Answer of an enqueued call, on the client's own thread.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
