/*
 * Set view over a caller-supplied Map<E, Boolean>. add stores each element as a key mapped to
 * TRUE, while remove, clear and size go straight to the map. Lookups, equality, iteration and
 * toArray go through the map's keySet, which is taken once in the constructor. Because keySet is a
 * live view, changes made directly to the map show in this set, and retainAll or iterator removal
 * change the map.
 */
package com.bytedance.common.utility.collection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapBackedSet<E> extends AbstractSet<E> {
  /**
   * The backing map
   */
  private final Map<E, Boolean> map;
  /**
   * Its keySet
   */
  private transient Set<E> keySet;

  public MapBackedSet(Map<E, Boolean> map) {
    map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
    this.map = map;
    // Cached once; later reads rely on it staying a view of the same map.
    this.keySet = map.keySet();
  }

  @Override
  public boolean equals(Object o) {
    // Delegating to the key set gives Set equality, so this equals any Set holding the same
    // elements.
    return this.keySet.equals(o);
  }

  @Override
  public int hashCode() {
    return this.keySet.hashCode();
  }


  @Override
  public boolean add(E e) {
    // put returns the previous value, so this is true only when the key was new.
    return map.put(e, Boolean.TRUE) == null;
  }

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public String toString() {
    return keySet.toString();
  }

  @Override
  public boolean contains(Object obj) {
    return this.keySet.contains(obj);
  }

  @Override
  public boolean containsAll(Collection<?> coll) {
    coll = (Collection) ZeusTransformUtils.wrapperContextForParams(coll, Collection.class, "com.bytedance.minigame.transfer.plugin");
    return this.keySet.containsAll(coll);
  }

  @Override
  public boolean isEmpty() {
    return this.map.isEmpty();
  }

  @Override
  public boolean remove(Object obj) {
    // True when the key held a non-null value, which every entry written by add has.
    return this.map.remove(obj) != null;
  }

  @Override
  public boolean retainAll(Collection<?> coll) {
    coll = (Collection) ZeusTransformUtils.wrapperContextForParams(coll, Collection.class, "com.bytedance.minigame.transfer.plugin");
    return this.keySet.retainAll(coll);
  }

  @Override
  public Object[] toArray() {
    return this.keySet.toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    return this.keySet.toArray(array);
  }

  @Override
  public Iterator<E> iterator() {
    return this.keySet.iterator();
  }

  @Override
  public int size() {
    return map.size();
  }
}
