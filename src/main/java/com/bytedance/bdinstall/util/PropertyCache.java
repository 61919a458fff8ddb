/*
 * Memoises system property strings from SystemPropertyReader in a static ConcurrentHashMap that
 * all callers share.
 */
package com.bytedance.bdinstall.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyCache {
  private static final Map<String, Object> cache = new ConcurrentHashMap();
  private static final SystemPropertyReader reader = new SystemPropertyReader();

  public static Object get(String key) {
    Map map = cache;
    Object value = map.get(key);
    if (value != null) {
      return value;
    } else {
      value = reader.getString(key);
      // ConcurrentHashMap rejects null values, so a property that reads as null is not cached and
      // is read again on the next call.
      if (value != null) {
        map.put(key, value);
      }

      return value;
    }
  }
}
