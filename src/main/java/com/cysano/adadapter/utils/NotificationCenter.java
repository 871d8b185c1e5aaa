/*
 * Keeps one java.util.Observable per name in a singleton, creating it on the first addObserver for
 * that name. Both methods are synchronized on the instance, which guards the map across threads.
 */
package com.cysano.adadapter.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Observers registered under a notification name.
 */
public class NotificationCenter {
    private static final NotificationCenter instance = new NotificationCenter();
    private final Map<String, Observable> observables = new HashMap<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(String name, Observer observer) {
        Observable observable = observables.get(name);
        if (observable == null) {
            observable = new Observable();
            observables.put(name, observable);
        }
        // Observable ignores an observer it already holds, so registering twice under one name
        // keeps a single entry.
        observable.addObserver(observer);
    }

    public synchronized void removeObserver(String name, Observer observer) {
        Observable observable = observables.get(name);
        // Removing under a name that was never added does nothing.
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }
}
