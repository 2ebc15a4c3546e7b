/*
 * Keeps one facade per module type in one process-wide map. createFacades fills it by reflection
 * from a JSON object mapping type numbers to class names, replacing what was there. register and
 * getFacade let other code add, remove and look up entries at any time.
 */
package com.telvonix.sdk;

import android.app.Activity;

import com.telvonix.sdk.facade.IFacade;
import com.telvonix.sdk.util.TPFLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds the channel plug-ins' facades by module type. TPFSdk fills it at start from the settings'
 * facade list (type number -> class name).
 */
public final class FacadeLocator {
    private static final String TAG = "TPFFacadeLocator";
    private static final FacadeLocator instance = new FacadeLocator();
    /**
     * A ConcurrentHashMap accepts no null values, which is why register removes the entry instead
     * of storing null.
     */
    private final Map<Integer, IFacade> facades = new ConcurrentHashMap<>();

    private FacadeLocator() {
    }

    public static FacadeLocator getInstance() {
        return instance;
    }

    public IFacade getFacade(int type) {
        return facades.get(type);
    }

    public IFacade get(int type) {
        return getFacade(type);
    }

    public void register(int type, IFacade facade) {
        if (facade == null) {
            facades.remove(type);
        } else {
            facades.put(type, facade);
        }
    }

    /**
     * Creates each listed class by reflection, through its (Activity) constructor or else its
     * no-argument one; a class that can't be made is logged and left out.
     */
    void createFacades(Activity activity, JSONObject classNames) {
        // Cleared first, so a second call replaces the map instead of merging into it. With null
        // input the map ends empty.
        facades.clear();
        if (classNames == null) {
            return;
        }
        Iterator<String> types = classNames.keys();
        while (types.hasNext()) {
            String type = types.next();
            String className = classNames.optString(type);
            try {
                // A bad entry is skipped and the rest still load: a key like "x" fails parseInt, a
                // missing class fails forName, and a non-IFacade fails the cast. "3" with a good
                // class registers under type 3.
                register(Integer.parseInt(type), (IFacade) newInstance(Class.forName(className), activity));
            } catch (Exception e) {
                TPFLog.e(TAG, "facade " + type + " " + className + " not created", e);
            }
        }
    }

    /** Made through the class's (Activity) constructor, or else its no-argument one. */
    public static Object newInstance(Class<?> cls, Activity activity) throws ReflectiveOperationException {
        try {
            // getConstructor finds public constructors only. Only a missing (Activity) constructor
            // falls back to the no-argument one; an exception thrown inside the (Activity)
            // constructor reaches the caller.
            return cls.getConstructor(Activity.class).newInstance(activity);
        } catch (NoSuchMethodException e) {
            return cls.getConstructor().newInstance();
        }
    }
}
