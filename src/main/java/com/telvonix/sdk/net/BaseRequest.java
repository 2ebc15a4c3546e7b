/*
 * A template for TPF server calls. Subclasses supply the URL, body, callback and optional headers.
 * post() assembles a Request, enqueues it on one shared client, and routes both failures and
 * answers through TPFSdk.runOnMainThread.
 */
package com.telvonix.sdk.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.http.okhttp3.Call;
import com.telvonix.sdk.http.okhttp3.Callback;
import com.telvonix.sdk.http.okhttp3.OkHttpClient;
import com.telvonix.sdk.http.okhttp3.Request;
import com.telvonix.sdk.http.okhttp3.Response;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON POST to the TPF server. post() sends it off the main thread and hands the answer to
 * callback() on the main thread.
 */
public abstract class BaseRequest {
    private static final String TAG = "TPF.BaseRequest";
    /**
     * One client is shared by every request of every subclass.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Empty by default; subclasses override it, and any entries with null values are dropped by
     * Request.Builder.header.
     */
    protected Map<String, String> header() {
        return new HashMap<>();
    }

    protected abstract String postBody();

    protected abstract String url();

    protected abstract TPFHttpCallback callback();

    public void post() {
        // Built on the caller's thread, so subclasses may keep state from postBody for callback.
        final String url = url();
        final String body = postBody();
        final TPFHttpCallback callback = callback();
        // A null body from postBody is posted as an empty one.
        final Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> h : header().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        TPFLog.d(TAG, "post " + url + ": " + body);
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TPFLog.e(TAG, "post " + url + " failed", e);
                // An IOException without a message still gives the callback a non-null text.
                final String msg = e.getMessage() != null ? e.getMessage() : "network error";
                TPFSdk.getInstance().runOnMainThread(() -> callback.onFailure(-1, msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                // The body text is taken on the callback's thread, and the lambda below uses only
                // code, text and isSuccessful.
                final String text = response.body().string();
                TPFLog.d(TAG, "answer " + code + " from " + url + ": " + text);
                TPFSdk.getInstance().runOnMainThread(() -> {
                    // Any code outside 200–299 goes to onFailure with the HTTP code and the raw
                    // body; for example, a 404 arrives as onFailure(404, body).
                    if (response.isSuccessful()) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailure(code, text);
                    }
                });
            }
        });
    }
}
