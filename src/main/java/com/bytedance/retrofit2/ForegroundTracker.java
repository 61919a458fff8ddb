/*
 * Counts switches between foreground and background; a repeated resume or suspend without a switch
 * leaves the count unchanged.
 */
package com.bytedance.retrofit2;

public class ForegroundTracker {

  private static volatile long foregroundTime = 0;

  private static volatile boolean isForeground = false;

  public static void OnAppActiviyResume() {
    if (!isForeground) {
      isForeground = true;
      foregroundTime += 1;
    }
  }

  public static void OnAppActivitySuspend() {
    if (isForeground) {
      isForeground = false;
      foregroundTime += 1;
    }
  }

  /**
   * Resume, suspend, resume gives 3.
   */
  public static long getForegroundTime() {
    return foregroundTime;
  }
}
