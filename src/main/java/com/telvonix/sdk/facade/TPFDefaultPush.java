/*
 * A push facade that ignores its Activity and answers no to every method name. FacadeLocator can
 * build it through the (Activity) constructor.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

/**
 * A push plug-in's base; push registers itself, so there are no calls to route.
 */
public class TPFDefaultPush implements IFacade {
    public TPFDefaultPush(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
