/*
 * Keeps one lazily made instance per plugin name. It finds the class name in the TPF config and
 * builds the plugin through FacadeLocator. runPluginCmd and registerPluginNotification both
 * resolve plugins this way, and both wrap the caller's Handler.Callback in a fresh Reply that
 * forwards later strings.
 */
package com.telvonix.sdk.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the game's plugin commands. Plugins are named in the settings' "tpf_plugins" object (name ->
 * class name) and made on first use; their later answers and notifications reach the caller's
 * Handler.Callback on the main thread as a Message whose obj is the String.
 */
public final class TPFPluginMgr {
    private static final String TAG = "TPFPluginMgr";
    static final String CONFIG_KEY = "tpf_plugins";

    private static volatile TPFPluginMgr instance;
    /**
     * Plugins already made, by name. It is written only inside the synchronized plugin(), so each
     * name is created at most once.
     */
    private final Map<String, ITPFPlugin> plugins = new ConcurrentHashMap<>();

    private TPFPluginMgr() {
    }

    public static TPFPluginMgr getInstance() {
        if (instance == null) {
            synchronized (TPFPluginMgr.class) {
                if (instance == null) {
                    instance = new TPFPluginMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The plugin's answer; an unknown plugin is answered with {"code":-1,"msg":...}.
     */
    public String runPluginCmd(Activity activity, String plugin, String cmd, String params, Handler.Callback callback) {
        // The activity is passed to the plugin's constructor only when this call is the one that
        // creates it.
        ITPFPlugin p = plugin(plugin, activity);
        if (p == null) {
            // Built here so the caller always gets JSON back; for example, the name maps gives
            // code -1 with msg "plugin not found: maps".
            JSONObject error = new JSONObject();
            try {
                error.put("code", -1);
                error.put("msg", "plugin not found: " + plugin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return error.toString();
        }
        return p.runCmd(activity, cmd, params, reply(callback));
    }

    /**
     * False for an unknown plugin; a null callback registers without anyone to hear it.
     */
    public boolean registerPluginNotification(String plugin, String notification, Handler.Callback callback) {
        // TPFSdk's getContext() serves as the constructor's activity if this call creates the
        // plugin.
        ITPFPlugin p = plugin(plugin, TPFSdk.getInstance().getContext());
        return p != null && p.registerNotification(notification, reply(callback));
    }

    /**
     * Each call gets its own Reply, bound to that call's callback.
     */
    private static ITPFPlugin.Reply reply(final Handler.Callback callback) {
        return new ITPFPlugin.Reply() {
            @Override
            public void send(final String result) {
                // With no callback the result is dropped here, before any post to the main thread.
                if (callback == null) {
                    return;
                }
                TPFSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only obj is set on the obtained Message, so the receiver reads the
                        // string from obj and nothing else.
                        Message message = Message.obtain();
                        message.obj = result;
                        callback.handleMessage(message);
                    }
                });
            }
        };
    }

    /** The named plugin, made from the settings on first use; null when it can't be had. */
    private synchronized ITPFPlugin plugin(String name, Activity activity) {
        // A null name would throw in ConcurrentHashMap.get, so it is turned away first.
        if (name == null) {
            return null;
        }
        ITPFPlugin p = plugins.get(name);
        if (p != null) {
            return p;
        }
        String className = null;
        try {
            // The config is parsed again on every cache miss, with "{}" when tpf_plugins is unset.
            JSONObject list = new JSONObject(TPFSdk.getInstance().getTpfConfig().getString(CONFIG_KEY, "{}"));
            // className is null only when the name has no entry in the config.
            className = list.optString(name, null);
            if (className == null) {
                TPFLog.w(TAG, "no plugin " + name);
                return null;
            }
            // An unknown class, or one that is not an ITPFPlugin, throws here and ends in the
            // catch below.
            p = (ITPFPlugin) FacadeLocator.newInstance(Class.forName(className), activity);
            // A plugin is cached only once it has been made, so a name that failed is tried again
            // on the next call.
            plugins.put(name, p);
            return p;
        } catch (Exception e) {
            // className is still null in the log when the config itself failed to parse.
            TPFLog.e(TAG, "plugin " + name + " " + className + " not created", e);
            return null;
        }
    }
}
