/*
 * Defines two single-bit int constants, 16 and 128, matching RequestFlags.FLAG_16 and FLAG_128.
 */
package com.bytedance.retrofit2.error;

public class CallFlags {
  public static final int FLAG_16 = 16;
  public static final int FLAG_128 = 128;
}
