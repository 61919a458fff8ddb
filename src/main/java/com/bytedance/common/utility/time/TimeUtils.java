/*
 * Formats a timestamp by how recent it is: a year-month-day date for other calendar years,
 * month-day and time for earlier days this year, and for today a localized hours-ago, minutes-ago
 * or just-now string. isSameYear decides the first case.
 */
package com.bytedance.common.utility.time;

import android.content.Context;
import android.text.format.DateUtils;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeUtils implements TimeConstants {

  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

  private TimeUtils() {
  }

  public static String formatTime(Context context, long timeStamp) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    if (!isSameYear(timeStamp)) {
      return DATE_FORMAT.format(timeStamp);
    }

    if (!DateUtils.isToday(timeStamp)) {
      return SHORT_DATE_TIME_FORMAT.format(timeStamp);
    }

    // Counts are whole units by integer division; e.g. 150 minutes ago gives 9,000,000 / 3,600,000
    // = 2 hours. A later time today makes diff negative and falls through to just now.
    long diff = System.currentTimeMillis() - timeStamp;
    if (diff >= MILLIS_PER_HOUR) {
      return context.getString(R.string.hours_ago, diff / MILLIS_PER_HOUR);
    }

    if (diff >= MILLIS_PER_MINUTE) {
      return context.getString(R.string.minutes_ago, diff / MILLIS_PER_MINUTE);
    }

    return context.getString(R.string.just_now);
  }

  /**
   * Compares the calendar year of the timestamp with the current year in the default time zone,
   * reusing one Calendar for both.
   */
  public static boolean isSameYear(long timestamp) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestamp);
    final int year = calendar.get(Calendar.YEAR);

    calendar.setTimeInMillis(System.currentTimeMillis());
    final int currentYear = calendar.get(Calendar.YEAR);

    return year == currentYear;
  }
}
