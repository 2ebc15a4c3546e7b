/*
 * Builds JDK dynamic proxies for facade interfaces, so routing tests need no hand-written fakes.
 * Every forwarded call is recorded into one shared static list, which the tests compare in order.
 */
package com.telvonix.sdk.module;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Recording facades for routing tests: each call is logged in calls as "name.method[args]".
 */
public final class Fakes {
    /**
     * Shared by every fake and cleared by tests before each run; the copy-on-write list lets calls
     * made on another thread be added while a test reads it.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private Fakes() {
    }

    /**
     * A facade of the given type that supports the listed method names ("*": all); it answers
     * String calls with "name.method" and boolean ones with true.
     */
    public static <T> T fake(Class<T> type, String name, String... supported) {
        List<String> support = Arrays.asList(supported);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "isSupportMethod":
                    // Support queries are answered, not recorded, so they never appear in calls;
                    // args[0] is the method name asked about.
                    return support.contains("*") || support.contains((String) args[0]);
                case "toString":
                    return name;
                case "hashCode":
                    // Identity hash and equality keep each proxy distinct when it is stored or
                    // compared.
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    break;
            }
            // For example, play("a.mp3") on a fake named audio is logged as audio.play[a.mp3]; a
            // call with no arguments has null args and is logged without brackets.
            calls.add(name + "." + m.getName() + (args == null ? "" : Arrays.toString(args)));
            if (m.getReturnType() == String.class) {
                return name + "." + m.getName();
            }
            // Any other return type gets null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
    }
}
