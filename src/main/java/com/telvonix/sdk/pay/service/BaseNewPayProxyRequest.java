/*
 * Base class for pay requests sent to the new proxy's token-checked JSON message endpoint. A
 * subclass supplies the message content by filling a JSONArray in getReqBody. postBody wraps that
 * array with the service, message ID and namespace. header attaches the app, token, user and
 * channel IDs, reading them from the SDK and login singletons when the request is sent.
 */
package com.telvonix.sdk.pay.service;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BaseRequest;
import com.telvonix.sdk.net.login.TPFLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class BaseNewPayProxyRequest extends BaseRequest {

    private final String msgId;
    private final String service;
    protected final TPFSdkInfo orderInfo;
    private String body;

    public BaseNewPayProxyRequest(final String msgId, final String service, final TPFSdkInfo orderInfo) {
        this.msgId = msgId;
        this.service = service;
        this.orderInfo = orderInfo;
    }

    @Override
    protected Map<String, String> header() {
        Map<String, String> headers = new HashMap<>(8);
        headers.put("X-Tpf-App-Id", TPFSdk.getInstance().getAppIDEx());
        headers.put("X-Tpf-Token", TPFLogin.getInstance().getToken());
        headers.put("X-Tpf-User-Id", TPFLogin.getInstance().getUserId());
        headers.put("X-Tpf-Channel-Id", TPFSdk.getInstance().getChannelIDEx());
        return headers;
    }

    @Override
    protected String postBody() {
        // The body is built once and cached. getReqBody therefore runs at most once per instance,
        // and later calls return the same string even if orderInfo has changed since.
        if (body == null) {
            JSONArray msgContentArray = new JSONArray();
            getReqBody(msgContentArray);

            TPFSdkInfo params = new TPFSdkInfo();
            params.put("srcService", service);
            params.put("msgId", msgId);
            // The content is sent as a serialised string inside the outer JSON, not as a nested
            // array.
            params.put("msgContent", msgContentArray.toString());
            // The namespace is read under the key "Namespace" from the order info given to the
            // constructor.
            params.put("namespace", orderInfo.getString("Namespace"));
            body = params.toString();
        }
        return body;
    }

    @Override
    protected String url() {
        return TPFUrl.Host.NEW_TPF_PROXY + "/jsonMsgCheckToken";
    }

    abstract protected void getReqBody(final JSONArray msgContentArray);

}
