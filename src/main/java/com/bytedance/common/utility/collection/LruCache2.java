/*
 * LinkedHashMap kept in access order that evicts its least recently used entry once the entry
 * count exceeds maxSize.
 */
package com.bytedance.common.utility.collection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 3805937866184666407L;
  private static final float LOAD_FACTOR = 0.75f;

  final int maxSize;

  public LruCache2(int maxSize, int initialCapacity) {
    this(maxSize, initialCapacity, false);
  }

  public LruCache2(int maxSize, int initialCapacity, boolean loadFactor) {
    // True selects access order, so get moves an entry to the end and the eldest is the least
    // recently used.
    super(initialCapacity, LOAD_FACTOR, true);
    this.maxSize = maxSize;
    if (maxSize <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
  }

  @Override
  public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    eldest = (Map.Entry) ZeusTransformUtils.wrapperContextForParams(eldest, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
    // Called by LinkedHashMap after each insertion; e.g. with maxSize 2 a third distinct key makes
    // size 3, so the eldest is dropped.
    return size() > maxSize;
  }
}
