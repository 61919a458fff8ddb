/*
 * Caches services by class name and keeps separate records of names that were looked up and found
 * missing. On a miss, getSingleton and getServiceSet record the key in the matching absent set.
 * Named sets use a composite key built from the class name and the service name. A single instance
 * is reached through getInstance.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceCache {
   private Map<String, Object> singletons = new ConcurrentHashMap<>();
   /**
    * Records class names that had no stored singleton when looked up; the getter returns null
    * whether or not the name is already recorded here.
    */
   final Set<String> absentNames = Collections.synchronizedSet(new HashSet<>());
   private Map<String, Set<Object>> serviceSets = new ConcurrentHashMap<>();
   /**
    * Shared by plain and named set lookups, so it holds both bare class names and composite keys.
    */
   final Set<String> absentSetNames = Collections.synchronizedSet(new HashSet<>());

   public static ServiceCache getInstance() {
      return InstanceHolder.INSTANCE;
   }

   public <T> T getSingleton(Class<T> serviceClass) {
      String name = serviceClass.getName();
      Object service = this.singletons.get(name);
      if(service == null && !this.absentNames.contains(name)) {
         return this.markAbsent(serviceClass);
      }

      return (T)service;
   }

   public <T> Set<T> getServiceSet(Class<T> serviceClass) {
      String name = serviceClass.getName();
      Set set = (Set)ZeusTransformUtils.preCheckCast(this.serviceSets.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
      if(set == null && !this.absentSetNames.contains(name)) {
         return this.markSetAbsent(serviceClass);
      }

      return set;
   }

   public <T> Set<T> getNamedServiceSet(Class<T> serviceClass, String name) {
      // Named sets are keyed by the class name and the service name.
      String key = serviceClass.getName() + "_spi_" + name;
      Set set = (Set)ZeusTransformUtils.preCheckCast(this.serviceSets.get(key), Set.class, "com.bytedance.minigame.transfer.plugin");
      if(set == null && !this.absentSetNames.contains(key)) {
         return this.markNamedSetAbsent(serviceClass, name);
      }

      return set;
   }

   public <T> Set<T> getFilteredServiceSet(Class<T> serviceClass, ServiceFilter filter) {
      return this.filterServiceSet(serviceClass, (ServiceFilter)ZeusTransformUtils.wrapperContextForParams(filter, ServiceFilter.class, "com.bytedance.minigame.transfer.plugin"));
   }

   private <T> T markAbsent(Class<T> serviceClass) {
      this.absentNames.add(serviceClass.getName());
      return null;
   }

   private void putSingleton(String name, Object service) {
      this.singletons.put(name, service);
   }

   private <T> Set<T> markSetAbsent(Class<T> serviceClass) {
      this.absentSetNames.add(serviceClass.getName());
      return null;
   }

   private <T> Set<T> markNamedSetAbsent(Class<T> serviceClass, String name) {
      this.absentSetNames.add(serviceClass.getName() + "_spi_" + name);
      return null;
   }

   private void putServiceSet(String name, Set<Object> services) {
      Set wrapped = (Set)ZeusTransformUtils.wrapperContextForParams(services, Set.class, "com.bytedance.minigame.transfer.plugin");
      // The first set stored for a name is kept; later calls with the same name leave it in place.
      if(!this.serviceSets.containsKey(name)) {
         this.serviceSets.put(name, wrapped);
      }
   }

   private <T> Set<T> filterServiceSet(Class<T> serviceClass, ServiceFilter filter) {
      ServiceFilter wrapped = (ServiceFilter)ZeusTransformUtils.wrapperContextForParams(filter, ServiceFilter.class, "com.bytedance.minigame.transfer.plugin");
      return null;
   }

   /**
    * This holder is initialized on the first getInstance call, which creates the single instance.
    */
   private static class InstanceHolder {
      private static final ServiceCache INSTANCE = new ServiceCache();
   }
}
