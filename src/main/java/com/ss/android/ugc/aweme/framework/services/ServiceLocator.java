/*
 * Static registry that answers service lookups from two shared maps: unnamed providers per class,
 * and named providers per class and name. Each lookup copies a set or key set with toArray, then
 * calls get() on the providers it picks. Single lookups take the first provider in set order. The
 * "all" variants gather every value into a new synchronized insertion-ordered set.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

  /**
   * Unnamed providers per service class, filled by ServiceBinder; the set's first element serves
   * as the default in get.
   */
  final protected static ConcurrentHashMap<Class<?>, Set<Provider<?>>> providersByClass =
      new ConcurrentHashMap<Class<?>, Set<Provider<?>>>();
  /**
   * Maps class to name to provider set. Only the outer map is synchronized by this declaration.
   */
  @SuppressWarnings("rawtypes")
  final protected static Map<Class<?>, Map<String, Set<Provider<?>>>> providersByClassAndName =
      Collections.synchronizedMap(new HashMap<Class<?>, Map<String, Set<Provider<?>>>>());

  /**
   * The named registry is consulted only when the unnamed lookup yields null. That covers a
   * missing or empty set and also a first provider that returns null. Null comes back when nothing
   * is found.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> T get(final Class<T> k) {
    T result = null;

    final Set<Provider<?>> getters = (Set) ZeusTransformUtils.preCheckCast(providersByClass.get(k), Set.class, "com.bytedance.minigame.transfer.plugin");
    if (getters != null && !getters.isEmpty()) {
      // toArray on a synchronized set copies under its lock, so iteration cannot hit a
      // ConcurrentModificationException from concurrent registration.
      final Object[] objects = getters.toArray();
      // The copy can still be empty if the set was emptied after the isEmpty check.
      if (objects.length > 0) {
        result = (T) ((Provider) ZeusTransformUtils.preCheckCast(objects[0], Provider.class, "com.bytedance.minigame.transfer.plugin")).get();
      }
    }

    final Map<String, Set<Provider<?>>> namedGetters =
        (Map) ZeusTransformUtils.preCheckCast(providersByClassAndName.get(k), Map.class, "com.bytedance.minigame.transfer.plugin");
    if (result == null && namedGetters != null) {
      // Names are tried in the name map's key-set order. Names with empty sets are skipped, and
      // the first non-empty one ends the search.
      final Object[] names = namedGetters.keySet().toArray();
      for (Object name : names) {
        final Object[] namedGettersList =
            ((Set) ZeusTransformUtils.preCheckCast(namedGetters.get(name), Set.class, "com.bytedance.minigame.transfer.plugin")).toArray();
        if (namedGettersList.length > 0) {
          result = (T) ((Provider) ZeusTransformUtils.preCheckCast(namedGettersList[0], Provider.class, "com.bytedance.minigame.transfer.plugin")).get();
          break;
        }
      }
    }

    return result;
  }

  /**
   * Looks only at the named registry. The result is null when the class, the name or any provider
   * is missing.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends Object> T getNamed(final Class<T> k, final String name) {
    T result = null;

    Map<String, Set<Provider<?>>> named = (Map) ZeusTransformUtils.preCheckCast(providersByClassAndName.get(k), Map.class, "com.bytedance.minigame.transfer.plugin");
    if (named != null) {
      final Set<Provider<?>> namedGetters = (Set) ZeusTransformUtils.preCheckCast(named.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
      if (namedGetters != null) {
        final Object[] namedGettersList = namedGetters.toArray();
        if (namedGettersList.length > 0) {
          result = (T) ((Provider) ZeusTransformUtils.preCheckCast(namedGettersList[0], Provider.class, "com.bytedance.minigame.transfer.plugin")).get();
        }
      }
    }
    return result;
  }

  /**
   * Unnamed values come first, then named values. Equal values collapse into one entry. Null is
   * returned only when the unnamed set is missing or empty and the named map is missing or empty.
   * If only named entries exist and their sets are all empty, the result is an empty set.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> Set<T> getAll(Class<T> k) {
    Set<T> result = null;

    final Set<Provider<?>> getters = (Set) ZeusTransformUtils.preCheckCast(providersByClass.get(k), Set.class, "com.bytedance.minigame.transfer.plugin");
    if (getters != null && !getters.isEmpty()) {
      result = Collections.synchronizedSet(new LinkedHashSet<T>());
      for (Object getter : getters.toArray()) {
        result.add(((Provider<T>) ZeusTransformUtils.preCheckCast(getter, Provider.class, "com.bytedance.minigame.transfer.plugin")).get());
      }
    }

    final Map<String, Set<Provider<?>>> namedGetters =
        (Map) ZeusTransformUtils.preCheckCast(providersByClassAndName.get(k), Map.class, "com.bytedance.minigame.transfer.plugin");

    if (namedGetters != null && !namedGetters.isEmpty()) {
      if (result == null) {
        result = Collections.synchronizedSet(new LinkedHashSet<T>());
      }
      for (Object name : namedGetters.keySet().toArray()) {
        for (Object namedGetter : ((Set) ZeusTransformUtils.preCheckCast(namedGetters.get(name), Set.class,
            "com.bytedance.minigame.transfer.plugin")).toArray()) {
          result.add(((Provider<T>) ZeusTransformUtils.preCheckCast(namedGetter, Provider.class, "com.bytedance.minigame.transfer.plugin")).get());
        }
      }
    }
    return result;
  }

  /**
   * Returns null for an unknown class or name. A name mapped to an empty set gives an empty set
   * instead.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends Object> Set<T> getAllNamed(final Class<T> k, final String name) {
    Set<T> result = null;

    final Map<String, Set<Provider<?>>> named =
        (Map) ZeusTransformUtils.preCheckCast(providersByClassAndName.get(k), Map.class, "com.bytedance.minigame.transfer.plugin");
    if (named != null) {
      final Set<Provider<?>> namedGetters = (Set) ZeusTransformUtils.preCheckCast(named.get(name), Set.class, "com.bytedance.minigame.transfer.plugin");
      if (namedGetters != null) {
        result = Collections.synchronizedSet(new LinkedHashSet<T>());
        for (Object getter : namedGetters.toArray()) {
          result.add(((Provider<T>) ZeusTransformUtils.preCheckCast(getter, Provider.class, "com.bytedance.minigame.transfer.plugin")).get());
        }
      }
    }

    return result;
  }

  /**
   * Looks only at named providers. Each name the filter matches contributes every one of its
   * providers' values. The result is null when the class has no named entries, and an empty set
   * when nothing matches.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends Object> Set<T> getAllFiltered(Class<T> k, ServiceFilter filter) {
    filter = (ServiceFilter) ZeusTransformUtils.wrapperContextForParams(filter, ServiceFilter.class, "com.bytedance.minigame.transfer.plugin");
    Set<T> result = null;

    final Map<String, Set<Provider<?>>> namedGetters =
        (Map) ZeusTransformUtils.preCheckCast(providersByClassAndName.get(k), Map.class, "com.bytedance.minigame.transfer.plugin");

    if (namedGetters != null && !namedGetters.isEmpty()) {
      result = Collections.synchronizedSet(new LinkedHashSet<T>());
      for (Object name : namedGetters.keySet().toArray()) {
        if (filter.matches((String) ZeusTransformUtils.preCheckCast(name, String.class, "com.bytedance.minigame.transfer.plugin"))) {
          for (Object namedGetter : ((Set) ZeusTransformUtils.preCheckCast(namedGetters.get(name), Set.class,
              "com.bytedance.minigame.transfer.plugin")).toArray()) {
            result.add(((Provider<T>) ZeusTransformUtils.preCheckCast(namedGetter, Provider.class, "com.bytedance.minigame.transfer.plugin")).get());
          }
        }
      }
    }

    return result;
  }
}
