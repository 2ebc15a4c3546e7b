/*
 * Every facade says, by method name, whether it offers a method, so callers can check before
 * calling.
 */
package com.telvonix.sdk.facade;

/**
 * A channel plug-in's entry for one module type.
 */
public interface IFacade {
    boolean isSupportMethod(String methodName);
}
