/*
 * Registers a provider for a service class in ServiceLocator's shared providersByClass map as soon
 * as it is constructed. Later, wrapProvider can swap that provider for a ProxyProvider wrapper
 * inside the same set.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ServiceBinder<T> {

  Class<T> serviceClass;
  Provider<T> provider;

  ServiceBinder(Class<T> serviceClass, Provider<T> provider) {
    provider = (Provider<T>) ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
    this.serviceClass = serviceClass;
    this.provider = provider;
    Set<Provider<T>> providers = (Set) ZeusTransformUtils.preCheckCast(ServiceLocator.providersByClass.get(serviceClass), Set.class, "com.bytedance.minigame.transfer.plugin");
    if (providers == null) {
      // The first registration for a class creates a synchronized LinkedHashSet, so providers keep
      // their registration order; ServiceLocator.get reads that order first element first.
      providers = Collections.synchronizedSet(new LinkedHashSet<>());
      providers.add(provider);
      ServiceLocator.providersByClass.put(serviceClass, (Set) providers);
    } else {
      providers.add(provider);
    }
  }

  public ServiceBinder<T> wrapProvider() {
    Set<Provider<T>> providers = (Set) ZeusTransformUtils.preCheckCast(ServiceLocator.providersByClass.get(serviceClass), Set.class, "com.bytedance.minigame.transfer.plugin");
    // The instanceOf check stops repeated calls from wrapping twice. Removing and re-adding moves
    // the provider to the end of the set's order.
    if (!ZeusTransformUtils.instanceOf(provider, ProxyProvider.class)) {
      providers.remove(provider);
      provider = new ProxyProvider<>(provider);
      providers.add(provider);
    }
    return this;
  }
}
