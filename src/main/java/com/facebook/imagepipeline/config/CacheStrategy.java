/*
 * Holds a set of cache limits plus one int value that resolveValue may pass through
 * ImageCacheFactory before returning it. Every field except mode and value is final. The three
 * shorter constructors delegate to the full one with mode 0 and fill any omitted useDefault,
 * priority and flagEnabled with false, 0 and false.
 */
package com.facebook.imagepipeline.config;

public class CacheStrategy {
    /**
     * Public and mutable, so a caller can pick a mode after construction; the shorter constructors
     * leave it at MODE_NONE (0).
     */
    public int mode;
    public static final int MODE_NONE = 0;
    public final int sizeLimit;
    public final int lowSizeLimit;

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    public static final int MODE_FIFTH = 5;

    public final int maxEntries;
    private int value;
    public final int expiry;

    public final boolean useDefault;
    public final int priority;
    /**
     * Filled lazily from ImageCacheFactory.bzD(); while bzD() returns null it stays null and
     * resolveValue looks it up again on every call.
     */
    private ImageCacheFactory diskCache;
    public final boolean flagEnabled;

    /**
     * Returns value unchanged when the lookup gives null, or when mode is MODE_NONE or any number
     * outside 1 to 5. Modes 1 to 5 each hand value to a different ImageCacheFactory method and
     * return that result. Example: mode 2 and value 30 return bzD().ts(30), while mode 7 returns
     * 30.
     */
    public int resolveValue() {
        if (diskCache == null) {
            diskCache = ImageCacheFactory.bzD();
        }

        if (diskCache == null) return value;
        switch (mode) {
            case MODE_FIRST:
                return ImageCacheFactory.bzD().tr(value);
            case MODE_SECOND:
                return ImageCacheFactory.bzD().ts(value);
            case MODE_THIRD:
                return ImageCacheFactory.bzD().tt(value);
            case MODE_FOURTH:
                return ImageCacheFactory.bzD().tu(value);
            case MODE_FIFTH:
                return ImageCacheFactory.bzD().tv(value);
            default:
                return value;
        }
    }

    public CacheStrategy(int value, int sizeLimit, int lowSizeLimit, int maxEntries, int expiry) {
        this(0, value, sizeLimit, lowSizeLimit, maxEntries, expiry, false, 0, false);
    }

    public CacheStrategy(int value, int sizeLimit, int lowSizeLimit, int maxEntries, int expiry,
                         boolean useDefault, int priority) {
        this(0, value, sizeLimit, lowSizeLimit, maxEntries, expiry, useDefault, priority, false);
    }

    public CacheStrategy(int value, int sizeLimit, int lowSizeLimit, int maxEntries, int expiry,
                         boolean useDefault, int priority, boolean flagEnabled) {
        this(0, value, sizeLimit, lowSizeLimit, maxEntries, expiry, useDefault, priority, flagEnabled);
    }

    public CacheStrategy(int mode, int value, int sizeLimit, int lowSizeLimit, int maxEntries, int expiry,
                         boolean useDefault, int priority, boolean flagEnabled) {
        this.mode = mode;
        this.sizeLimit = sizeLimit;
        this.lowSizeLimit = lowSizeLimit;
        this.maxEntries = maxEntries;
        this.expiry = expiry;
        this.value = value;
        this.useDefault = useDefault;
        this.priority = priority;
        this.flagEnabled = flagEnabled;
    }
}
