/*
 * Keeps a process-wide registry of service instances keyed by class. Instances arrive directly
 * through register or lazily through getService. On a miss, getService locks on the class object
 * and checks again. It then tries a registered factory, the fallback creator and finally a class
 * named after the service with a __ServiceProxy suffix, storing the first non-null result.
 * Factories and listeners are one-shot and are removed once used. register stores without
 * notifying listeners.
 */
package com.bytedance.news.common.service.manager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

  private static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<Class, ServiceFactory<?>> factories =
      new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<Class, ServiceListener> listeners =
      new ConcurrentHashMap<>();

  public static <T> T getService(Class<T> serviceClass) {
    T impl = (T) instances.get(serviceClass);
    if (impl == null) {
      // Locking on the Class object and looking again keeps two threads from both creating an
      // instance for the same class.
      synchronized (serviceClass) {
        impl = (T) instances.get(serviceClass);
        if (impl != null) {
          return impl;
        }
        ServiceFactory<T> factory = (ServiceFactory<T>) ZeusTransformUtils.preCheckCast(
            factories.get(serviceClass), ServiceFactory.class, "com.bytedance.minigame.transfer.plugin");
        if (factory != null) {
          impl = factory.create();
          // The factory is dropped even when it returns null, so later calls go straight to the
          // fallback and proxy steps.
          factories.remove(serviceClass);
          if (impl != null) {
            storeAndNotify(serviceClass, impl);
            return impl;
          }
        }
        impl = FallbackServiceCreator.createFallback(serviceClass);
        if (impl != null) {
          storeAndNotify(serviceClass, impl);
          return impl;
        }
        impl = createProxyService(serviceClass);
        if (impl != null) {
          storeAndNotify(serviceClass, impl);
          return impl;
        }
      }
    }
    // Null when every step fails. Nothing is cached then, so the next call tries the remaining
    // steps again.
    return impl;
  }

  public static <T> void register(Class<T> serviceClass, T impl) {
    instances.put(serviceClass, impl);
  }

  public static <T> void registerFactory(
      Class<T> serviceClass, ServiceFactory<T> factory) {
    factory = (ServiceFactory<T>) ZeusTransformUtils.wrapperContextForParams(factory, ServiceFactory.class,
        "com.bytedance.minigame.transfer.plugin");
    factories.put(serviceClass, factory);
  }

  public static <T> void unregister(Class<T> serviceClass, T impl) {
    // Removes the entry only if it still maps to this exact instance.
    instances.remove(serviceClass, impl);
  }

  public static <T> void registerListener(
      Class<T> serviceClass, ServiceListener<T> listener) {
    listener = (ServiceListener<T>) ZeusTransformUtils.wrapperContextForParams(listener, ServiceListener.class,
        "com.bytedance.minigame.transfer.plugin");
    listeners.put(serviceClass, listener);
  }

  private static <T> void storeAndNotify(Class<T> clazz, T impl) {
    instances.put(clazz, impl);
    ServiceListener<T> listener = (ServiceListener<T>) ZeusTransformUtils.preCheckCast(
        listeners.get(clazz), ServiceListener.class, "com.bytedance.minigame.transfer.plugin");
    if (listener != null) {
      listener.onRegistered(impl);
      // Removed after one call, so each registered listener fires at most once.
      listeners.remove(clazz);
    }
  }

  private static <T> T createProxyService(Class<T> serviceClass) {
    // For example, service class com.a.Foo leads to loading com.a.Foo__ServiceProxy.
    String className = String.format("%s__ServiceProxy", serviceClass.getName());
    try {
      // Any failure to load or instantiate the proxy class is swallowed, and the method returns
      // null.
      Object proxyObject = ZeusTransformUtils.forName(className, "com.bytedance.minigame.transfer.plugin").newInstance();
      if (ZeusTransformUtils.instanceOf(proxyObject, IServiceProxy.class)) {
        IServiceProxy serviceProxy = (IServiceProxy) ZeusTransformUtils.preCheckCast(proxyObject, IServiceProxy.class,
            "com.bytedance.minigame.transfer.plugin");
        return (T) serviceProxy.newInstance();
      }
    } catch (Exception ex) {
      // no proxy available for this service
    }
    return null;
  }
}
