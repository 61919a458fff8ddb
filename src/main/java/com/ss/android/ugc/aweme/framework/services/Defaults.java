package com.ss.android.ugc.aweme.framework.services;

import java.util.Objects;

public final class Defaults {

  private Defaults() {
  }

  private static final Double DOUBLE_ZERO = Double.valueOf(0d);
  private static final Float FLOAT_ZERO = Float.valueOf(0f);

  public static <T> T defaultValueOf(Class<T> clazz) {
    checkNotNull(clazz);
    if (clazz == Boolean.TYPE) {
      return (T) Boolean.FALSE;
    } else if (clazz == Character.TYPE) {
      return (T) Character.valueOf('\u0000');
    } else if (clazz == Byte.TYPE) {
      return (T) (Byte)(byte) 0;
    } else if (clazz == Short.TYPE) {
      return (T) (Short) (short) 0;
    } else if (clazz == Integer.TYPE) {
      return (T) Integer.valueOf(0);
    } else if (clazz == Long.TYPE) {
      return (T) Long.valueOf(0L);
    } else if (clazz == Float.TYPE) {
      return (T) FLOAT_ZERO;
    } else if (clazz == Double.TYPE) {
      return (T) DOUBLE_ZERO;
    } else {
      return null;
    }
  }

  public static <T> T checkNotNull(T t) {
    return Objects.requireNonNull(t);
  }
}
