/*
 * A share plug-in's facade, which receives the share request as JSON text.
 */
package com.telvonix.sdk.facade;

public interface IShare extends IFacade {
    void share(String json);
}
