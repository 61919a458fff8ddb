/*
 * Supplies event identifiers from two atomic counters that are seeded alike when the class loads,
 * a timestamp string in a fixed US-locale pattern, and a separator split that keeps empty parts.
 */
package com.bytedance.applog.monitor.v3;

import android.os.SystemClock;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class EventUtils {

    private static final AtomicLong idCounter;
    private static final AtomicLong altIdCounter;
    private static final SimpleDateFormat dateFormat;

    static {
        // The seed is seconds since boot times 100, plus a random 0 to 98, times 100000. For
        // example, 1234 s and a random 7 give 12340700000, so the first nextId() returns
        // 12340700001.
        long initId = (SystemClock.elapsedRealtime() / 1000 * 100
                + new SecureRandom().nextInt(99))
                * 100000;
        idCounter = new AtomicLong(initId);
        // This counter takes the same seed but advances on its own, so values from the two
        // sequences can coincide.
        altIdCounter = new AtomicLong(initId);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static long nextId() {
        return idCounter.incrementAndGet();
    }

    public static long nextAltId() {
        return altIdCounter.incrementAndGet();
    }

    public static String nextIdString() {
        return String.valueOf(nextId());
    }

    /**
     * Synchronized because all callers share one SimpleDateFormat, which is not safe for
     * concurrent use.
     */
    public static synchronized String formatNow() {
        return dateFormat.format(new Date());
    }

    /**
     * Splits the text at every occurrence of the separator, keeping empty parts.
     *
     * @param text      text
     * @param separator separator
     * @return split list
     */
    public static List<String> split(String text, char separator) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }

        List<String> result = new ArrayList<>();
        int length = text.length();
        int start = 0;
        for (int index = 0; index < length; index++) {
            if (text.charAt(index) == separator) {
                result.add(text.substring(start, index));
                start = index + 1;
            }
        }
        // Adds the part after the last separator, so "a," yields ["a", ""].
        if (start <= length) {
            result.add(text.substring(start));
        }
        return result;
    }
}
