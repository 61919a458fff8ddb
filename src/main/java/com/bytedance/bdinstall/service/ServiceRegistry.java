/*
 * Keeps one registry per string key in a static concurrent map, each mapping a service class to
 * its registered instance. register creates the registry for a key on first use and replaces any
 * earlier instance of the same class; getService returns null when the key has no registry or the
 * class was never registered. removeCached deletes an entry from a shared per-class map and is
 * synchronized on the class.
 */
package com.bytedance.bdinstall.service;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    public static final ConcurrentHashMap<String, ServiceRegistry> instances = new ConcurrentHashMap();
    private final ConcurrentHashMap<Class, Object> services = new ConcurrentHashMap();
    private final ConcurrentHashMap<Class, ServiceFactory> factories = new ConcurrentHashMap();
    private static HashMap<Class, HashMap<String, ?>> sharedMaps;

    public ServiceRegistry() {
    }

    public static <T> T getService(Class<T> clazz, String did) {
        ServiceRegistry reg = (ServiceRegistry) ZeusTransformUtils.preCheckCast((ServiceRegistry) instances.get(did), ServiceRegistry.class, "com.bytedance.minigame.transfer.plugin");
        return reg != null ? (T) reg.services.get(clazz) : null;
    }

    public static <T> void register(Class<T> clazz, T service, String did) {
        ConcurrentHashMap<String, ServiceRegistry> instances = ServiceRegistry.instances;
        ServiceRegistry reg = (ServiceRegistry) ZeusTransformUtils.preCheckCast((ServiceRegistry) instances.get(did), ServiceRegistry.class, "com.bytedance.minigame.transfer.plugin");
        if (reg == null) {
            reg = new ServiceRegistry();
            instances.put(did, reg);
        }

        reg.services.put(clazz, service);
    }

    /**
     * Does nothing unless the shared maps exist and service is non-null; the service is used only
     * for that null check.
     */
    public static synchronized <T> void removeCached(Class<T> clazz, T service, String key) {
        if (sharedMaps != null && service != null) {
            HashMap<String, T> map = (HashMap) ZeusTransformUtils.preCheckCast((HashMap) sharedMaps.get(clazz), HashMap.class, "com.bytedance.minigame.transfer.plugin");
            if (map != null) {
                map.remove(key);
            }
        }
    }
}
