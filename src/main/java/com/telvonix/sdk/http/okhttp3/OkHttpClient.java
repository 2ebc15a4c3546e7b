/*
 * Offers an OkHttp-shaped API over HttpURLConnection: every Call from newCall sends its request as
 * a POST with a JSON content type and a UTF-8 body. execute does this on the caller's thread;
 * enqueue does it on the shared pool and reports to the Callback. A status of 400 or more still
 * gives a Response, read from the error stream, so only I/O failures count as failures.
 */
package com.telvonix.sdk.http.okhttp3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client entry: newCall() gives a Call, whose HTTP work is done by java.net.HttpURLConnection;
 * enqueued calls run on a shared pool of daemon threads.
 */
public class OkHttpClient {
    /**
     * Static, so all clients share it. A cached pool reuses idle threads and adds new ones when
     * all are busy, and daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tpf-http");
        t.setDaemon(true);
        return t;
    });

    private final int timeoutMillis;

    public OkHttpClient() {
        // 15000 ms is used as both the connect and the read timeout.
        this(15000);
    }

    public OkHttpClient(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public Call newCall(final Request request) {
        return new Call() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response execute() throws IOException {
                // Runs on the calling thread; on Android the main thread must not make this call.
                return send(request);
            }

            @Override
            public void enqueue(final Callback callback) {
                final Call call = this;
                POOL.execute(() -> {
                    Response response;
                    try {
                        response = send(request);
                    } catch (IOException e) {
                        // Only an IOException reaches onFailure; both callbacks run on the pool
                        // thread.
                        callback.onFailure(call, e);
                        return;
                    }
                    callback.onResponse(call, response);
                });
            }
        };
    }

    private Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Set after Content-Type, so a request header of that name replaces the default.
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] out = request.body.getBytes(StandardCharsets.UTF_8);
            // Sends a Content-Length equal to the body's byte count without buffering. This must
            // be set before getOutputStream is called.
            conn.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            // getInputStream throws for error codes, so those are read from the error stream. That
            // stream can be null, which read turns into "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, new ResponseBody(read(in)));
        } finally {
            // Runs on every path, including a thrown IOException.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }
}
