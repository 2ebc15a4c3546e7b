// Stand-in for the OPPO ad SDK (an ad service that cannot be had here): see MobAdManager.
package com.heytap.msp.mobad.api;

/** Init options: debug log, whether the app's OUID may be read, and the device-data controller. */
public class InitParams {
    public final boolean debug;
    public final boolean appOUIDStatus;
    public final MobCustomController controller;

    private InitParams(Builder b) {
        debug = b.debug;
        appOUIDStatus = b.appOUIDStatus;
        controller = b.controller;
    }

    public static class Builder {
        private boolean debug;
        private boolean appOUIDStatus;
        private MobCustomController controller;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppOUIDStatus(boolean appOUIDStatus) {
            this.appOUIDStatus = appOUIDStatus;
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            this.controller = controller;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
