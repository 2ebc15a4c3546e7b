/*
 * Callback that receives one OAID string, as TPFOaid delivers it.
 */
package com.telvonix.sdk.listen;

public interface IOaidUpdater {
    void onOaidUpdate(String oaid);
}
