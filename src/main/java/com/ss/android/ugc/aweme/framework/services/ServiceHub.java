/*
 * Central lookup for services. A single-service lookup tries, in order, the ServiceManager
 * registry, the ServiceLocator providers, the ServiceCache, loading by class through
 * KeepDialogConfig.load, and finally a proxy from ServiceProxyFactory. Each convenience getter
 * calls resolveService or resolveNamedService with fixed flags. Classes resolved outside
 * ServiceManager are recorded in trackedClasses, which loadPlugin later checks to refuse allowing
 * a plugin whose class was already served. register feeds ServiceManager, the bindNamed methods
 * feed the locator's binding map through ServiceBinding, and one shared instance comes from
 * getInstance.
 */
package com.ss.android.ugc.aweme.framework.services;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.framework.services.plugin.PluginManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceHub {
   /**
    * Lists the class names allowed to load through KeepDialogConfig.load; other classes skip that
    * step and get null or an empty set.
    */
   final Set<String> registeredNames = Collections.synchronizedSet(new HashSet<>());
   /**
    * Supplies the default checkPrimary value for getServiceOrCreate and findExistingService.
    */
   public volatile boolean fallbackEnabled = true;
   /**
    * Holds the classes passed to trackClass; within this hub that happens for results from the
    * locator, the cache or the loader path, but not for ServiceManager results or proxies.
    */
   final Set<Class<?>> trackedClasses = Collections.synchronizedSet(new HashSet<>());

   private ServiceHub() {
   }

   public void setFallbackEnabled(boolean fallbackEnabled) {
      this.fallbackEnabled = fallbackEnabled;
   }

   public void addRegisteredNames(Set<String> names) {
      Set wrapped = (Set)ZeusTransformUtils.wrapperContextForParams(names, Set.class, "com.bytedance.minigame.transfer.plugin");
      this.registeredNames.addAll(wrapped);
   }

   public void addRegisteredName(String name) {
      this.registeredNames.add(name);
   }

   /**
    * For example, getService(Foo.class) becomes resolveService(Foo.class, false, fallbackEnabled,
    * false), so every source is tried and a proxy may be created.
    */
   public <T> T getService(Class<T> serviceClass) {
      return this.getServiceOrCreate(serviceClass, false);
   }

   public <T> T getServiceOrCreate(Class<T> serviceClass, boolean createProxy) {
      return this.findService(serviceClass, createProxy, this.fallbackEnabled);
   }

   public <T> T findService(Class<T> serviceClass, boolean createProxy, boolean checkPrimary) {
      return this.resolveService(serviceClass, createProxy, checkPrimary, false);
   }

   public <T> T resolveService(Class<T> serviceClass, boolean createProxy, boolean checkPrimary, boolean searchCache) {
      boolean fromPrimary;
      Object result;
      // A true searchCache skips ServiceManager here and, further down, returns before the loader,
      // the second registry check and the proxy.
      if(!searchCache && ServiceManager.getInstance().isAllowed(serviceClass)) {
         result = ServiceManager.getInstance().get(serviceClass);
         if(result != null) {
            return (T)result;
         }

         fromPrimary = true;
      } else {
         fromPrimary = false;
         result = null;
      }

      // When createProxy is true, the ServiceLocator lookup is skipped and the search goes
      // straight to the cache.
      if(!createProxy) {
         result = ServiceLocator.get(serviceClass);
      }

      if(result != null) {
         trackClass(serviceClass);
         return (T)result;
      }

      Object cached = ServiceCache.getInstance().getSingleton(serviceClass);
      if(cached != null) {
         trackClass(serviceClass);
         return (T)cached;
      }

      if(searchCache) {
         return null;
      }

      Object loaded = this.loadFromServiceLoader(serviceClass);
      if(loaded != null) {
         trackClass(serviceClass);
         return (T)loaded;
      }

      // The primary registry was already asked above when it allowed this class.
      if(!fromPrimary) {
         loaded = ServiceManager.getInstance().get(serviceClass);
      }

      // checkPrimary controls only this last step, which builds a proxy when every earlier source
      // returned null.
      if(loaded == null && checkPrimary) {
         new ServiceProxyFactory();
         loaded = ServiceProxyFactory.createProxy(serviceClass);
      }

      return (T)loaded;
   }

   /**
    * searchCache is true, so this returns before the step that reads fallbackEnabled; only the
    * locator and the cache are consulted.
    */
   public <T> T findExistingService(Class<T> serviceClass) {
      return this.resolveService(serviceClass, false, this.fallbackEnabled, true);
   }

   public <T> T getNamedService(Class<T> serviceClass, String name) {
      return this.findNamedService(serviceClass, name, false);
   }

   /**
    * searchCache is always true on this path, so ServiceManager is not consulted. A true
    * checkPrimary also skips the named locator lookup, leaving only the cache.
    */
   public <T> T findNamedService(Class<T> serviceClass, String name, boolean checkPrimary) {
      return this.resolveNamedService(serviceClass, name, checkPrimary, true);
   }

   public <T> T resolveNamedService(Class<T> serviceClass, String name, boolean checkPrimary, boolean searchCache) {
      boolean fromPrimary;
      if(!searchCache && ServiceManager.getInstance().isAllowed(serviceClass)) {
         // This ServiceManager lookup ignores the name and returns whatever is registered for the
         // class.
         Object result = ServiceManager.getInstance().get(serviceClass);
         if(result != null) {
            return (T)result;
         }

         fromPrimary = true;
      } else {
         fromPrimary = false;
      }

      if(!checkPrimary) {
         Object result = ServiceLocator.getNamed(serviceClass, name);
         if(result != null) {
            return (T)result;
         }
      }

      Set set = ServiceCache.getInstance().getNamedServiceSet(serviceClass, name);
      if(set != null && !set.isEmpty()) {
         // Takes the first element of the array copy; which element that is depends on the cached
         // set's iteration order.
         return (T)set.toArray()[0];
      }

      if(!searchCache && !fromPrimary) {
         return ServiceManager.getInstance().get(serviceClass);
      }

      return null;
   }

   public void trackClass(Class serviceClass) {
      this.trackedClasses.add(serviceClass);
   }

   /**
    * Defaults to singleton, so the registered provider creates its service only once.
    */
   public <T> void register(Class<T> serviceClass, Provider<T> provider) {
      this.register(serviceClass, (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin"), true);
   }

   public <T> void register(Class<T> serviceClass, Provider<T> provider, boolean singleton) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      // With a ProxyProvider, ServiceManager receives the same instance on each get; without it,
      // every get goes to the caller's provider.
      Provider pvd = singleton ? new ProxyProvider<>(wrapped) : wrapped;
      ServiceManager.getInstance().register(serviceClass, pvd);
   }

   public boolean loadPlugin(String pluginName) {
      return this.loadPlugin(pluginName, false);
   }

   public boolean loadPlugin(String pluginName, boolean force) {
      // Returns false when a class already tracked as served is mapped to this plugin name in
      // ServiceManager.names; force skips this check.
      if(!force) {
         Map<String, String> names = ServiceManager.getInstance().names;
         for(Object key : names.keySet()) {
            String name = (String)ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
            if(this.isTrackedName(name) && TextUtils.equals((CharSequence)ZeusTransformUtils.preCheckCast(names.get(name), CharSequence.class, "com.bytedance.minigame.transfer.plugin"), pluginName)) {
               return false;
            }
         }
      }

      ServiceManager.getInstance().allow(pluginName);
      return true;
   }

   private boolean isTrackedName(String name) {
      // Iterating a synchronized set needs a lock on the set itself, otherwise concurrent adds
      // from trackClass could break the loop.
      synchronized(this.trackedClasses) {
         for(Class<?> tracked : this.trackedClasses) {
            if(tracked.getName().equals(name)) {
               return true;
            }
         }
      }

      return false;
   }

   private <T> T loadFromServiceLoader(Class<T> serviceClass) {
      boolean contains = this.registeredNames.contains(serviceClass.getName());
      Object result = null;
      if(!contains) {
         return null;
      }

      // Only the first element the iterator yields is returned; any further ones are ignored.
      Iterator iterator = KeepDialogConfig.load(serviceClass);
      return iterator.hasNext() ? (T)iterator.next() : (T)result;
   }

   public ConcurrentHashMap getServiceMap() {
      return ServiceLocator.providersByClass;
   }

   public <T> Set<T> getServices(Class<T> serviceClass) {
      return this.getServices(serviceClass, false);
   }

   /**
    * The locator set is returned if it is non-empty, optionally merged with the cached set.
    * Otherwise the cached set is returned, and failing that a fresh set from loadServices, which
    * is never null.
    */
   public <T> Set<T> getServices(Class<T> serviceClass, boolean includeCached) {
      Set services = ServiceLocator.getAll(serviceClass);
      if(services != null && !services.isEmpty()) {
         if(includeCached) {
            Set cached = ServiceCache.getInstance().getServiceSet(serviceClass);
            if(cached != null && !cached.isEmpty()) {
               services.addAll(cached);
            }
         }

         return services;
      }

      Set cached = ServiceCache.getInstance().getServiceSet(serviceClass);
      if(cached != null && !cached.isEmpty()) {
         return cached;
      }

      return this.loadServices(serviceClass);
   }

   public <T> Set<T> getNamedServices(Class<T> serviceClass, String name) {
      return this.getNamedServices(serviceClass, name, false);
   }

   public <T> Set<T> getNamedServices(Class<T> serviceClass, String name, boolean includeCached) {
      Set services = ServiceLocator.getAllNamed(serviceClass, name);
      // Unlike getServices, an empty but non-null locator set is returned as is, and a null from
      // the cache lookup passes through to the caller.
      if(services != null) {
         if(includeCached) {
            Set cached = ServiceCache.getInstance().getNamedServiceSet(serviceClass, name);
            if(cached != null && !cached.isEmpty()) {
               services.addAll(cached);
            }
         }

         return services;
      }

      return ServiceCache.getInstance().getNamedServiceSet(serviceClass, name);
   }

   public <T> Set<T> getFilteredServices(Class<T> serviceClass, ServiceFilter filter) {
      return this.getFilteredServices(serviceClass, false, (ServiceFilter)ZeusTransformUtils.wrapperContextForParams(filter, ServiceFilter.class, "com.bytedance.minigame.transfer.plugin"));
   }

   public <T> Set<T> getFilteredServices(Class<T> serviceClass, boolean includeCached, ServiceFilter filter) {
      ServiceFilter wrapped = (ServiceFilter)ZeusTransformUtils.wrapperContextForParams(filter, ServiceFilter.class, "com.bytedance.minigame.transfer.plugin");
      Set services = ServiceLocator.getAllFiltered(serviceClass, wrapped);
      if(services != null) {
         if(includeCached) {
            Set cached = ServiceCache.getInstance().getFilteredServiceSet(serviceClass, wrapped);
            if(cached != null && !cached.isEmpty()) {
               services.addAll(cached);
            }
         }

         // An empty result becomes null here, so callers see null rather than an empty set.
         if(services.isEmpty()) {
            return null;
         }

         return services;
      }

      return ServiceCache.getInstance().getFilteredServiceSet(serviceClass, wrapped);
   }

   public <T> Set<T> loadServices(Class<T> serviceClass) {
      // A LinkedHashSet keeps the loader's order, and for an unregistered class the result is
      // empty, not null.
      Set result = Collections.synchronizedSet(new LinkedHashSet<>());
      if(!this.registeredNames.contains(serviceClass.getName())) {
         return result;
      }

      Iterator iterator = KeepDialogConfig.load(serviceClass);
      while(iterator.hasNext()) {
         result.add(iterator.next());
      }

      return result;
   }

   public void unloadPlugin(String pluginName) {
      PluginManager.INSTANCE.unloadPlugin(pluginName);
   }

   public <T> ServiceBinder bindService(Class<T> serviceClass, Provider<T> provider) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      return new ServiceBinder<>(serviceClass, wrapped);
   }

   public <T> ServiceBinding bindNamedService(Class<T> serviceClass, String name, Provider<T> provider) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      // Wraps the single name in an array. ServiceBinding's constructor registers the provider at
      // once, and makeSingleton can be called on the result.
      return new ServiceBinding<>(serviceClass, new String[]{name}, wrapped);
   }

   public <T> ServiceBinding bindNamedServices(Class<T> serviceClass, String[] serviceNames, Provider<T> provider) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      return new ServiceBinding<>(serviceClass, serviceNames, wrapped);
   }

   public static ServiceHub getInstance() {
      return InstanceHolder.INSTANCE;
   }

   /**
    * Because the constructor is private, new instances can come only from inside the class; this
    * holder creates one on the first getInstance call.
    */
   private static final class InstanceHolder {
      private static final ServiceHub INSTANCE = new ServiceHub();
   }
}
