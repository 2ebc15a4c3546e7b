/*
 * Base for singleton SDK modules: init() fetches the facade for getType() from FacadeLocator.
 * isSupportMethod is false until that facade exists and accepts the method name.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.facade.IFacade;

abstract class TPFAbsModule<T extends IFacade> {

    public static final String TAG = "TPFModule";

    protected abstract int getType();

    T mFacade;

    private boolean hasFacade() {
        return mFacade != null;
    }

    public void init() {
        mFacade = (T) FacadeLocator.getInstance().getFacade(getType());
    }

    public boolean isSupportMethod(String method) {
        return hasFacade() && mFacade.isSupportMethod(method);
    }
}
