/*
 * No-op ITPFAgreeProtocolListener, for callers with nothing to do on agreement.
 */
package com.telvonix.sdk.listen;

public class TPFDefaultAgreeProtocolListener implements ITPFAgreeProtocolListener {
    @Override
    public void onAgree() {
    }
}
