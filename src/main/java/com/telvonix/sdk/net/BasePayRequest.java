/*
 * Base class for pay-host requests. The URL is the pay host plus a path from the subclass, the app
 * id is captured at construction, and content is signed with MD5 over the content and the pay key.
 */
package com.telvonix.sdk.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A request to the pay host: params are the game's order fields, appId the app's id.
 */
public abstract class BasePayRequest extends BaseRequest {
    protected final TPFSdkInfo params;
    protected final String appId;

    public BasePayRequest(TPFSdkInfo params) {
        // A null params becomes an empty TPFSdkInfo, so subclasses can read params without null
        // checks.
        this.params = params != null ? params : new TPFSdkInfo();
        // The app id is read when the request is constructed, not when it is posted.
        this.appId = TPFSdk.getInstance().getAppIDEx();
    }

    protected abstract String getPath();

    @Override
    protected String url() {
        return TPFUrl.Host.TPF_PAY + getPath();
    }

    /**
     * Lower-case hex MD5 of the content followed by "key=" and the app's pay key, e.g. for
     * "app_id=1&account=u1&" the digest of "app_id=1&account=u1&key=PAYKEY".
     */
    protected String sign(String content) {
        return paySign(content);
    }

    /** The sign of sign(String), for pay-host requests not built on this class. */
    public static String paySign(String content) {
        return md5(content + "key=" + TPFSdk.getInstance().getPayKey());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02x keeps two digits per byte, so the result is always 32 characters; a byte of
            // 0x0a gives "0a".
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
