/*
 * Reads Android system properties as strings, ints, longs and booleans, first through a direct
 * call to android.os.SystemProperties. When that call throws, each getter logs the error, looks up
 * the same-named method by reflection on the instance from getFallbackProvider, invokes it and
 * casts the result through preCheckCast. A failure on that path returns the caller's default, or
 * an empty string in getString, except IllegalArgumentException, which is rethrown. The fallback
 * instance is loaded through ZeusTransformUtils.forName and kept in a static volatile field shared
 * by all readers.
 */
package com.bytedance.bdinstall.util;

import android.os.SystemProperties;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class SystemPropertyReader {
  public String getString(String str) {
    try {
      return SystemProperties.get(str);
    } catch (Throwable th) {
      th.printStackTrace();
      try {
        // If the fallback could not be created, this is null, so getClass throws
        // NullPointerException, which the Throwable catch turns into the empty value.
        Object fallbackProvider  = getFallbackProvider();
        return (String) ZeusTransformUtils.preCheckCast(fallbackProvider.getClass().getMethod("get", String.class).invoke(fallbackProvider, str), String.class,"com.bytedance.minigame.transfer.plugin");
      } catch (IllegalArgumentException argumentException) {
        throw argumentException;
      } catch (Throwable ignored) {
        return EMPTY_VALUE;
      }
    }
  }

  public String getStringOrDefault(String s, String s2) {
    try {
      // The platform returns s2 for an unset property, and the fallback path also returns it on
      // any failure other than IllegalArgumentException.
      return SystemProperties.get(s, s2);
    } catch (Throwable error) {
      error.printStackTrace();

      try {
        Object o = this.getFallbackProvider();
        return (String) ZeusTransformUtils.preCheckCast(o.getClass().getMethod("get", String.class, String.class).invoke(o, s, s2), String.class,"com.bytedance.minigame.transfer.plugin");
      } catch (IllegalArgumentException argumentException) {
        throw argumentException;
      } catch (Throwable ignored) {
        return s2;
      }
    }
  }

  public Integer getInt(String str, int i) {
    try {
      return SystemProperties.getInt(str, i);
    } catch (Throwable th) {
      th.printStackTrace();
      try {
        Object fallbackProvider  = getFallbackProvider();
        Class<?> cls = fallbackProvider.getClass();
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = String.class;
        // Integer.TYPE is the primitive int, so getMethod matches getInt(String, int).
        // Integer.class would find no such method, and the call would end up returning i.
        clsArr[1] = Integer.TYPE;
        return (Integer) ZeusTransformUtils.preCheckCast(cls.getMethod("getInt", clsArr).invoke(fallbackProvider, str, i),
                Integer.class,"com.bytedance.minigame.transfer.plugin");
      } catch (IllegalArgumentException argumentException) {
        throw argumentException;
      } catch (Throwable ignored) {
        return i;
      }
    }
  }

  public Long getLong(String s, long l) {
    try {
      return SystemProperties.getLong(s, l);
    } catch (Throwable error) {
      error.printStackTrace();

      try {
        Object o = this.getFallbackProvider();
        // Long.TYPE selects getLong(String, long), and invoke unboxes the boxed l to match it.
        return (Long) ZeusTransformUtils.preCheckCast(  o.getClass().getMethod("getLong", String.class, Long.TYPE).invoke(o, s, l),
                Long.class,"com.bytedance.minigame.transfer.plugin");
      } catch (IllegalArgumentException argumentException) {
        throw argumentException;
      } catch (Throwable ignored) {
        return l;
      }
    }
  }

  public Boolean getBoolean(String str, boolean z) {
    try {
      return SystemProperties.getBoolean(str, z);
    } catch (Throwable th) {
      th.printStackTrace();
      try {
        Object fallbackProvider  = getFallbackProvider();
        Class<?> cls = fallbackProvider.getClass();
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = String.class;
        clsArr[1] = Boolean.TYPE;
        return (Boolean) ZeusTransformUtils.preCheckCast(cls.getMethod("getBoolean", clsArr).invoke(fallbackProvider, str, Boolean.valueOf(z)),
                Boolean.class,"com.bytedance.minigame.transfer.plugin");
      } catch (IllegalArgumentException argumentException) {
        throw argumentException;
      } catch (Throwable ignored) {
        return z;
      }
    }
  }

  private static final String EMPTY_VALUE = "";

  // Lazily creates a SystemProperties instance through the plugin loader for reflective access
  private Object getFallbackProvider() {
    // Uses double-checked locking on the class monitor, with the volatile field publishing the
    // instance. If newInstance throws, the field stays null and the next call tries again.
    if (cachedFallback == null) {
      synchronized (SystemPropertyReader.class) {
        if (cachedFallback == null) {
          try {
            Class<?> cls = ZeusTransformUtils.forName("android.os.SystemProperties", "com.bytedance.minigame.transfer.plugin");
            cachedFallback = cls.newInstance();
          } catch (Throwable th) {
            th.printStackTrace();
          }
        }
      }
    }
    return cachedFallback;
  }

  private static volatile Object cachedFallback;
}
