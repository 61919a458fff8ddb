/*
 * Millisecond durations, each built from the one before; e.g. MILLIS_PER_DAY is 24 × 3,600,000 =
 * 86,400,000.
 */
package com.bytedance.common.utility.time;

public interface TimeConstants {
  long MILLIS_PER_SECOND = 1000;
  long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
  long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
  long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
  long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
  long MILLIS_PER_30_DAYS = 30 * MILLIS_PER_DAY;
}
