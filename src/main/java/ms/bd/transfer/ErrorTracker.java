/*
 * Holds one failure counter for the whole process; recordFailure increments it atomically and
 * returns the new total, so the first failure returns 1.
 */
package ms.bd.transfer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the failures the security bridge records.
 */
public final class ErrorTracker {
    private static final ErrorTracker INSTANCE = new ErrorTracker();
    private final AtomicInteger failures = new AtomicInteger();

    public static ErrorTracker getInstance() {
        return INSTANCE;
    }

    public int recordFailure() {
        return failures.incrementAndGet();
    }
}
