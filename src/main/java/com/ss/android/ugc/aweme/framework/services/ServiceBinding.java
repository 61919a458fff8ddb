/*
 * Registers one provider under a service class and one or more names in the locator's shared
 * class-to-name-to-providers map, and does this inside the constructor. Missing inner maps and
 * sets are created under double-checked locking on the map that holds them, so concurrent bindings
 * for the same class or name share one container. makeSingleton can then swap the registered
 * provider for a caching ProxyProvider in every name's set.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ServiceBinding<T> {
   /**
    * This is the same map object as ServiceLocator.providersByClassAndName, so entries added here
    * show up there.
    */
   Map<Class<?>, Map<String, Set<Provider<?>>>> bindingsByClass;
   String[] serviceNames;
   Class<T> serviceClass;
   Provider<T> provider;

   ServiceBinding(Class<T> serviceClass, String[] serviceNames, Provider<T> provider) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      Map map = ServiceLocator.providersByClassAndName;
      this.bindingsByClass = map;
      this.serviceNames = serviceNames;
      this.serviceClass = serviceClass;
      this.provider = wrapped;
      Map byName = (Map)ZeusTransformUtils.preCheckCast(map.get(serviceClass), Map.class, "com.bytedance.minigame.transfer.plugin");
      if(byName == null) {
         // The map is checked again under the lock because another thread may have inserted it
         // between the first read and this point.
         synchronized(this.bindingsByClass) {
            byName = (Map)ZeusTransformUtils.preCheckCast(this.bindingsByClass.get(this.serviceClass), Map.class, "com.bytedance.minigame.transfer.plugin");
            if(byName == null) {
               byName = Collections.synchronizedMap(new HashMap<>());
               this.bindingsByClass.put(serviceClass, byName);
            }
         }
      }

      for(String name : serviceNames) {
         Set providers = (Set)ZeusTransformUtils.preCheckCast(byName.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
         if(providers == null) {
            synchronized(byName) {
               providers = (Set)ZeusTransformUtils.preCheckCast(byName.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
               if(providers == null) {
                  providers = Collections.synchronizedSet(new HashSet<>());
                  byName.put(name, providers);
               }
            }
         }

         // The set ignores a repeat of the same provider, so a name listed twice in serviceNames
         // registers it only once.
         providers.add(wrapped);
      }
   }

   public ServiceBinding<T> makeSingleton() {
      // After a first call the provider is already a ProxyProvider, so a second call changes
      // nothing.
      if(!ZeusTransformUtils.instanceOf(this.provider, ProxyProvider.class)) {
         Map byName = (Map)ZeusTransformUtils.preCheckCast(this.bindingsByClass.get(this.serviceClass), Map.class, "com.bytedance.minigame.transfer.plugin");
         Provider<T> previous = this.provider;
         this.provider = new ProxyProvider<>(previous);
         for(String name : this.serviceNames) {
            Set set = (Set)ZeusTransformUtils.preCheckCast(byName.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
            // Removal relies on the provider's equals; each set exists because the constructor
            // created one for every name.
            set.remove(previous);
            set.add(this.provider);
         }
      }

      return this;
   }
}
