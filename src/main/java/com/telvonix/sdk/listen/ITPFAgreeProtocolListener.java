/*
 * Single-method callback; TPFDefaultAgreeProtocolListener provides an implementation that does
 * nothing.
 */
package com.telvonix.sdk.listen;

/**
 * Runs once the user agrees to the privacy protocol.
 */
public interface ITPFAgreeProtocolListener {
    void onAgree();
}
