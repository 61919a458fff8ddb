/*
 * Defines int state codes: -1 for unknown, then 0, 1 and 2 for idle, running and done.
 */
package com.bytedance.retrofit2.error;

public class ResultStates {
  public static final int STATE_UNKNOWN = -1;
  public static final int STATE_IDLE = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_DONE = 2;
}
