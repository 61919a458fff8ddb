/*
 * Holds shared string and kind constants, and reads the host and CDN suffixes from the dependency
 * registered with MelveRenInit, failing fast when either is absent.
 */
package com.bytedance.melveren;

import android.text.TextUtils;

public class MelveRenHostSuffixes
{
  public static final String DATA = "data";
  public static final String MESSAGE = "message";
  public static final String SUCCESS = "success";
  public static final String ERROR = "error";
  public static final int KIND_DEFAULT = 0;
  public static final int KIND_PRIMARY = 1;
  public static final int KIND_SECONDARY = 2;
  
  /**
   * Throws IllegalArgumentException for a null or empty suffix, so callers receive either a usable
   * value or an exception.
   */
  public static String getHostSuffix()
  {
    String str = MelveRenInit.getMelveRenDepend().getHostSuffix();
    if ((str == null) || (TextUtils.isEmpty(str))) {
      throw new IllegalArgumentException("hostSuffix is not init !!!");
    }
    return str;
  }
  
  public static String getCdnHostSuffix()
  {
    String str = MelveRenInit.getMelveRenDepend().getCdnHostSuffix();
    if ((str == null) || (TextUtils.isEmpty(str))) {
      throw new IllegalArgumentException("cdnHostSuffix is not init !!!");
    }
    return str;
  }
}
