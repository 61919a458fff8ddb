/*
 * Process-wide singleton that resolves services by fully qualified class name. It checks a
 * registered provider first and a stored instance second, and records names that found neither. A
 * separate check maps a class name to an entry in names and tests that entry against allowedNames.
 */
package com.ss.android.ugc.aweme.framework.services;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
  /**
   * The holder class defers construction until first use, and JVM class initialization runs it
   * only once.
   */
  public static ServiceManager getInstance() {
    return ServiceManager.Holder.instance;
  }

  private static class Holder {
    private static final ServiceManager instance = new ServiceManager();
  }

  private Map<String, Provider> factories = new ConcurrentHashMap<>();
  private Map<String, Object> instances = new ConcurrentHashMap<>();
  final Map<String, String> names = new ConcurrentHashMap<>();
  final Set<String> allowedNames = Collections.synchronizedSet(new HashSet<String>());
  final Set<String> missingNames = Collections.synchronizedSet(new HashSet<String>());

  private void putName(String key, String name) {
    names.put(key, name);
  }

  public <T> T get(Class<T> clazz) {
    T instance;
    String key = clazz.getName();
    // A registered provider takes precedence and is called on every get, so the provider alone
    // decides whether callers share one object.
    Provider<T> source = (Provider<T>) ZeusTransformUtils.preCheckCast(factories.get(key), Provider.class, "com.bytedance.minigame.transfer.plugin");
    if (source != null) {
      instance = source.get();
    } else {
      instance = (T) instances.get(key);
      // The first miss for a class records its name in missingNames. Later misses skip that step,
      // and both return null.
      if (instance == null && !missingNames.contains(key)) {
        return markMissing(clazz);
      }
    }
    return instance;
  }

  private <T> T markMissing(Class<T> clazz) {
    missingNames.add(clazz.getName());
    return null;
  }

  private void putInstance(String key, Object source) {
    instances.put(key, source);
  }

  public <T> void register(Class<T> clazz, Provider<T> source) {
    source = (Provider<T>) ZeusTransformUtils.wrapperContextForParams(source, Provider.class, "com.bytedance.minigame.transfer.plugin");
    factories.put(clazz.getName(), source);
  }

  /**
   * Null or empty names are ignored, and a name already present leaves the set unchanged.
   */
  public void allow(String name) {
    if (!TextUtils.isEmpty(name) && !allowedNames.contains(name)) {
      allowedNames.add(name);
    }
  }

  /**
   * A class without a mapped name, or with an empty one, is never allowed.
   */
  public boolean isAllowed(Class clazz) {
    String name = (String) ZeusTransformUtils.preCheckCast(names.get(clazz.getName()), String.class, "com.bytedance.minigame.transfer.plugin");
    if (!TextUtils.isEmpty(name)) {
      return allowedNames.contains(name);
    }
    return false;
  }
}
