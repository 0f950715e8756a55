/*
 * A single eagerly created instance maps a class to the object registered under it, and a lookup
 * must use that exact class.
 */
package com.pm.android.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the app-wide services by their type. The application registers them at start.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    /**
     * ConcurrentHashMap lets any thread register or look up, and registering a type again replaces
     * the earlier service.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * Null when nothing was registered under the type.
     */
    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
