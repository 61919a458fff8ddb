package com.bytedance.retrofit2;

/**
 * -1 marks an unknown time and passes through unchanged.
 */
public class TimeUtils {

    public static long nanosToMillis(long nanos) {
        if (nanos == -1) {
            return -1;
        }
        // Truncates, so 1999999 ns gives 1 ms.
        return nanos / 1000000;
    }

    public static long microsToMillis(long micros) {
        if (micros == -1) {
            return -1;
        }
        return micros / 1000;
    }

    /**
     * Check that possible for adjust time value that base on another two events
     */
    public static long computeAdjustedTime(long baseValue, long startNanoTime, long endNanoTime) {
        // Base 1000 with start 0 and end 2500000 ns gives 1002. Negative or reversed inputs give
        // -1.
        if (baseValue < 0 || startNanoTime < 0 || endNanoTime < 0) {
            return -1;
        }

        if (startNanoTime > endNanoTime) {
            return -1;
        }

        long diff = nanosToMillis(endNanoTime - startNanoTime);
        return baseValue + diff;
    }

    /**
     * Check elapsedRealtimeMicros value before call this method.
     * If any of these start value or end value is -1, return -1.
     */
    public static long elapsedMillis(long startTime, long endTime) {
        // Start 1500 and end 3500 µs give 2 ms. Only -1 is treated as unknown.
        if (startTime == -1 || endTime == -1) {
            return -1;
        }
        if (startTime > endTime) {
            return -1;
        }
        return microsToMillis(endTime - startTime);
    }
}
