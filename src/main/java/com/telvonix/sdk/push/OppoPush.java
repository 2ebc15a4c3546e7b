/*
 * Push facade that starts the shared Heytap push setup on construction and reports every method
 * name as supported.
 */
package com.telvonix.sdk.push;

import android.app.Activity;

import com.telvonix.sdk.facade.TPFDefaultPush;

public class OppoPush extends TPFDefaultPush {

    public OppoPush(Activity activity) {
        super(activity);
        //初始化
        OppoPushSdk.getInstance().initSdk();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
