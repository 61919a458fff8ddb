/*
 * Set of weakly held elements built from the keys of a WeakHashMap, so an element drops out once
 * nothing else holds it. Iteration walks a copied list of the live keys, so callers may add or
 * remove during a loop, and peek takes out one element.
 */
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class WeakSet<E> implements Iterable<E> {
  // 其实此处应该是弱Set，可惜没有，只好弄个弱Map曲线救国了
  private final WeakHashMap<E, Object> map = new WeakHashMap<>();

  /**
   * Shared marker for every key; only key presence matters.
   */
  private final Object PRESENT = new Object();

  public WeakSet() {

  }

  public void add(E e) {
    // Null elements are ignored; the map is left unchanged.
    if (e == null) {
      map.size();
      return;
    }
    map.put(e, PRESENT);
  }

  public void clear() {
    map.clear();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public int size() {
    return map.size();
  }

  public void remove(E e) {
    if (e == null) {
      map.size();
      return;
    }
    map.remove(e);
  }

  // 先只管删 剩下的也管不了了
  public E peek() {
    // Returns null when empty; otherwise removes and returns whichever non-null key WeakHashMap
    // yields first.
    if (map.size() == 0) {
      return null;
    }
    E result = null;
    for (E element : map.keySet()) {
      if (element != null) {
        result = element;
        break;
      }
    }
    map.remove(result);
    return result;
  }

  @Override
  public Iterator<E> iterator() {
    // Snapshot of keys still alive now; collected ones are skipped.
    List<E> elements = new ArrayList<>(map.size());
    for (E e : map.keySet()) {
      if (e != null) {
        elements.add(e);
      }
    }
    return elements.iterator();
  }

  public boolean contains(E e) {
    return map.containsKey(e);
  }
}
