/*
 * Global on/off flag, off by default, and volatile so writes are seen across threads.
 */
package com.bytedance.retrofit2;

public class FeatureSwitch {

  private static volatile boolean enabled = false;

  public static void setEnabled(boolean enabled) {
    FeatureSwitch.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

}
