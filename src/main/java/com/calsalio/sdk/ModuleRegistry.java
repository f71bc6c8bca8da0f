/*
 * Keeps registered classes in an ordered list and their lazily made instances in a map keyed by
 * class. Both are static and every public method holds the class lock, so registration and lookup
 * can come from any thread.
 */
package com.calsalio.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide table of module classes, registered at start by the ApplicationLifecycle classes.
 * A module is looked up by an interface it implements; its single instance is made on the first
 * lookup with its public no-argument constructor and kept from then on.
 */
public class ModuleRegistry {
    /**
     * getProxy walks this list from the start, so when several classes implement a type, the
     * earliest registered one is returned.
     */
    private static final List<Class<?>> modules = new ArrayList<>();
    /**
     * Holds only instances that were built successfully; at most one per class.
     */
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * A class registered again keeps its first place and instance.
     */
    public static synchronized void register(Class<?> clazz) {
        if (clazz != null && !modules.contains(clazz)) {
            modules.add(clazz);
        }
    }

    /**
     * The first registered module that is a T, or null when none is, or when it can't be made
     * (printed).
     */
    public static synchronized <T> T getProxy(Class<T> type) {
        for (Class<?> clazz : modules) {
            // The match is by assignability, so asking for a superinterface can return a module
            // registered for a narrower one.
            if (type.isAssignableFrom(clazz)) {
                Object module = instances.get(clazz);
                if (module == null) {
                    try {
                        module = clazz.getConstructor().newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing is cached on failure, so the next lookup tries the constructor
                        // again.
                        return null;
                    }
                    instances.put(clazz, module);
                }
                return type.cast(module);
            }
        }
        return null;
    }

    /**
     * The registered classes, in the order of registration.
     */
    public static synchronized List<Class<?>> getModules() {
        // A snapshot copy, so later registrations do not show in a list that was already returned.
        return Collections.unmodifiableList(new ArrayList<>(modules));
    }
}
