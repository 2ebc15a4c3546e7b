/*
 * Builds a POST request. Builder collects a URL, headers in insertion order and a body, and
 * build() checks that the URL is set before copying the headers into a new Request, which exposes
 * only url() publicly.
 */
package com.telvonix.sdk.http.okhttp3;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of a JSON body to a URL, with its headers.
 */
public final class Request {
    final String url;
    final Map<String, String> headers;
    final String body;

    private Request(Builder b) {
        this.url = b.url;
        // The headers are copied, so changing the Builder after build() leaves this Request as it
        // was.
        this.headers = new LinkedHashMap<>(b.headers);
        this.body = b.body;
    }

    public String url() {
        return url;
    }

    public static final class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body = "";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            // A null value drops the header instead of storing it, so header("X", null) is a
            // no-op.
            if (value != null) headers.put(name, value);
            return this;
        }

        /** Sends the text as a JSON body. */
        public Builder post(String json) {
            // A null argument gives an empty body.
            this.body = json == null ? "" : json;
            return this;
        }

        public Request build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
