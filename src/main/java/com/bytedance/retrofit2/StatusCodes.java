/*
 * Integer status values: -1 unset, 0 to 3 ordinary states, and -999 for error.
 */
package com.bytedance.retrofit2;

public class StatusCodes
{
  public static final int STATUS_NOT_SET = -1;

  public static final int STATUS_IDLE = 0;

  public static final int STATUS_RUNNING = 1;

  public static final int STATUS_PAUSED = 2;

  public static final int STATUS_DONE = 3;

  public static final int STATUS_ERROR = -999;
}
