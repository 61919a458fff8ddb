/*
 * Eager singleton that holds a LogFormatter, which joins values with single spaces.
 */
package com.bytedance.geckox.core;

/**
 * The resource-package updater's shared state; here only its log formatting.
 */
public final class GeckoManager {
    private static final GeckoManager INSTANCE = new GeckoManager();

    /**
     * Joins log values into one line.
     */
    public interface LogFormatter {
        String format(Object... values);
    }

    private final LogFormatter logFormatter = values -> {
        StringBuilder line = new StringBuilder();
        // Each value is appended through StringBuilder.append(Object), so a null element prints as
        // "null". For example, ("a", 1, null) gives "a 1 null".
        for (Object value : values) {
            // The check uses the built length, not the index, so a first value that prints as
            // nothing gets no space after it.
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(value);
        }
        return line.toString();
    };

    private GeckoManager() {
    }

    public static GeckoManager getInstance() {
        return INSTANCE;
    }

    public LogFormatter getLogFormatter() {
        return logFormatter;
    }
}
