/*
 * The contract between TPFPluginMgr and a plugin: runCmd returns an immediate string and may keep
 * the Reply, and registerNotification ties a named notification to a Reply.
 */
package com.telvonix.sdk.module;

import android.app.Activity;

/**
 * A plugin that TPFPluginMgr runs. Its class is named in the settings' "tpf_plugins" (name -> class
 * name) and made through its (Activity) or no-argument constructor.
 */
public interface ITPFPlugin {

    /** Where a plugin sends its later answers and notifications. */
    interface Reply {
        /**
         * In TPFPluginMgr's Reply, a send with no caller callback is dropped.
         */
        void send(String result);
    }

    /** Runs cmd and answers at once; later answers go to reply. */
    String runCmd(Activity activity, String cmd, String params, Reply reply);

    /** Starts sending the notification's events to reply; false when the plugin has no such one. */
    boolean registerNotification(String notification, Reply reply);
}
