// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api.params;

/** The game's own title and description, shown under the splash ad. */
public class SplashAdParams {
    public final long fetchTimeout;
    public final String title;
    public final String desc;

    private SplashAdParams(Builder b) {
        fetchTimeout = b.fetchTimeout;
        title = b.title;
        desc = b.desc;
    }

    public static class Builder {
        private long fetchTimeout;
        private String title;
        private String desc;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
