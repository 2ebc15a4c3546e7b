/*
 * Immutable settings built through Builder. build checks nothing, but replaces non-positive
 * batching values with the defaults.
 */
package com.telvonix.sdk.event;

/**
 * The event reporter's settings: the app's id and key on the data host, and the batching (events
 * are sent once batchSize of them wait, or interval seconds after the first one waits).
 */
public final class EventConfig {
    /**
     * With the default of 1, every report is sent at once and the interval timer never starts.
     */
    static final long DEFAULT_BATCH_SIZE = 1;
    static final int DEFAULT_INTERVAL = 10;

    final String appId;
    final String appKey;
    final long batchSize;
    final int interval;

    private EventConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        // A Builder field left unset stays 0 and so falls back too. batchSize 0 gives 1; interval
        // -5 gives 10 seconds.
        batchSize = builder.batchSize > 0 ? builder.batchSize : DEFAULT_BATCH_SIZE;
        interval = builder.interval > 0 ? builder.interval : DEFAULT_INTERVAL;
    }

    /**
     * Each setter returns the builder for chaining. appId and appKey may stay null here; only
     * EventReporter.init rejects an empty key.
     */
    public static final class Builder {
        private String appId;
        private String appKey;
        private long batchSize;
        private int interval;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder batchSize(long batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /** Seconds. */
        public Builder interval(int interval) {
            this.interval = interval;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
