package com.bytedance.common.utility.collection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * An object that maintains a mapping between keys and values, where each value is held
 * only by a weak reference.
 *
 * @param <K> the class of the keys
 * @param <V> the class of the values
 */
public class WeakValueMap<K, V> {
  /**
   * Keys are held strongly and only values weakly. Each weak value carries its key, so a cleared
   * value can find its entry.
   */
  private final HashMap<K, KeyedWeakValue<K, V>> keyToRef = new HashMap<>();
  private final ReferenceQueue<V> refQueue = new ReferenceQueue<>();

  private void purgeStaleEntries() {
    // Drains every value the collector has queued and drops its entry if its key still maps to it.
    for (KeyedWeakValue<K, ?> ref; (ref = (KeyedWeakValue) ZeusTransformUtils.preCheckCast(this.refQueue.poll(), KeyedWeakValue.class, "com.bytedance.minigame.transfer.plugin")) != null; ) {
      if (!this.keyToRef.isEmpty() && this.keyToRef.get(ref.key) == ref) {
        this.keyToRef.remove(ref.key);
      }
    }
  }

  /**
   * Returns the value to which the specified key is mapped.
   *
   * @return the value to which the specified key is mapped, or
   * {@code null} if the entry for the key has not been added,
   * or the {@code V} was garbage collected.
   */
  public V get(K key) {
    purgeStaleEntries();
    if (key == null) return null;
    KeyedWeakValue<K, V> ref = (KeyedWeakValue) ZeusTransformUtils.preCheckCast(this.keyToRef.get(key), KeyedWeakValue.class, "com.bytedance.minigame.transfer.plugin");
    // Still null if the value was cleared but not yet queued.
    return ref != null ? ref.get() : null;
  }

  /**
   * Associates the specified value with the specified key in this map.
   */
  public void put(K key, V value) {
    if (key == null || value == null) {
      return;
    }
    this.keyToRef.remove(key);
    purgeStaleEntries();
    KeyedWeakValue<K, V> ref = new KeyedWeakValue<>(key, value, this.refQueue);
    this.keyToRef.put(key, ref);
  }

  /**
   * Removes the association for the specified key, if any.
   */
  public void remove(K key) {
    purgeStaleEntries();
    if (key != null) {
      this.keyToRef.remove(key);
    }
  }

  /**
   * Removes all bindings from this map.
   */
  public void clear() {
    // With the map empty, this purge only drains values already queued, so they cannot remove
    // mappings added afterwards.
    this.keyToRef.clear();
    purgeStaleEntries();
  }

  /**
   * Returns true if this map has no bindings.
   */
  public boolean isEmpty() {
    purgeStaleEntries();
    return this.keyToRef.isEmpty();
  }

  public int size() {
    purgeStaleEntries();
    return this.keyToRef.size();
  }

  /**
   * A weak value that remembers its key and is placed on the map's queue once it is cleared.
   */
  public static final class KeyedWeakValue<K, V> extends WeakReference<V> {
    final K key;

    public KeyedWeakValue(K key, V value, ReferenceQueue<V> q) {
      super(value, q);
      this.key = key;
    }
  }
}
