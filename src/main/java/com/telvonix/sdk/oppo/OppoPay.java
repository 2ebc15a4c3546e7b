/*
 * Pay adapter for the TPF facade. pay and getRealNameInfo forward to the OppoSDK singleton, and
 * isSupportMethod returns true only for names in methods, "pay" and "payRealNameInfo".
 */
package com.telvonix.sdk.oppo;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultPay;
import com.telvonix.sdk.util.TPFUtil;

public class OppoPay extends TPFDefaultPay {

    private String methods[] = {"pay", "payRealNameInfo"};

    public OppoPay(Activity activity) {
        super(activity);
    }

    @Override
    public boolean pay(TPFSdkInfo payInfo) {
        return OppoSDK.getInstance().pay(payInfo);
    }

    @Override
    public String getRealNameInfo() {
        return OppoSDK.getInstance().getRealNameInfo();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return TPFUtil.contain(methods, method);
    }
}
