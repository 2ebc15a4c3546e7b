/*
 * A do-nothing pay facade: pay returns false, the info getters return empty text, and
 * isSupportMethod refuses every name, so callers that check first call nothing. Its (Activity)
 * constructor is the one FacadeLocator.newInstance tries first.
 */
package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Pays nothing and supports no method; a channel's pay overrides what it offers.
 */
public class TPFDefaultPay implements IFacade {
    public TPFDefaultPay(Activity activity) {
    }

    public boolean pay(TPFSdkInfo payInfo) {
        return false;
    }

    public String getPayInfo() {
        return "";
    }

    public String getRealNameInfo() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
