/*
 * Estimates the serialized byte size of JSON payloads without building their text, and keeps a
 * running total for a batch being assembled. start seeds the total with the measured header plus a
 * fixed reserve. Each tryAppend, tryAdd or tryAddEvent then adds an item only if the total stays
 * below LimitConfig.maxBatchSize. The static helpers measure objects, arrays and strings as UTF-8.
 * clearOversizedParams replaces a params string longer than LimitConfig.maxEventSize with a small
 * JSON that records its length.
 */
package com.bytedance.applog.limit;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.AppLogRegistry;
import com.bytedance.applog.monitor.v3.StageEventType;
import com.bytedance.applog.monitor.v3.StatsCountKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSizeLimiter {

    /**
     * Added to the header size in start, so items get 5120 fewer bytes of room.
     */
    public static final int reservedSize = 5 * 1024;

    /**
     * Read once when the limiter is constructed, so later changes to LimitConfig.sizeLimitEnabled
     * do not affect an existing limiter.
     */
    private final boolean enabled = LimitConfig.sizeLimitEnabled;

    private int totalLength;
    private int initialSize;
    private int sessionCount;
    private int pageCount;
    private int eventCount;
    private boolean sizeExceeded;

    public boolean isEnabled() {
        return enabled;
    }

    public void start(JSONObject header) {
        if (!enabled) {
            return;
        }
        sessionCount = 0;
        pageCount = 0;
        // Example: a header measuring 300 bytes gives an initialSize and totalLength of 5420.
        initialSize = measureJson(header) + reservedSize;
        totalLength = initialSize;
        sizeExceeded = false;
    }

    public boolean tryAppend(JSONObject session) {
        int exceedSize = 1;
        // Only the first session gets the larger fixed allowance; later ones add 1 byte each, the
        // same amount measureJson adds between entries.
        int size = measureJson(session) + (sessionCount == 0 ? 14 : exceedSize); // 无separator预留
        // Example: from a total of 5420, a first session measuring 100 costs 114, giving 5534; a
        // rejected item leaves the total and count unchanged.
        if (canAppend(size)) {
            totalLength += size;
            sessionCount++;
            return true;
        }
        return false;
    }

    public boolean tryAdd(JSONObject page) {
        int exceedSize = 1;
        int size = measureJson(page) + (pageCount == 0 ? 11 : exceedSize); // 无separator预留
        if (canAppend(size)) {
            totalLength += size;
            pageCount++;
            return true;
        }
        return false;
    }

    public boolean tryAddEvent(JSONObject event) {
        int exceedSize = 1;
        int size = measureJson(event) + (eventCount == 0 ? 14 : exceedSize); // 无separator预留
        if (canAppend(size)) {
            totalLength += size;
            eventCount++;
            return true;
        }
        return false;
    }

    /**
     * The comparison is strict: with maxBatchSize at 1572864, a total of 1572863 fits and 1572864
     * does not.
     */
    public boolean canAppend(int length) {
        return totalLength + length < LimitConfig.maxBatchSize;
    }

    public boolean tryAppend(int size) {
        if (canAppend(size)) {
            totalLength += size;
            return true;
        }
        return false;
    }

    public int getInitialSize() {
        return initialSize;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public static boolean fitsLimit(int size) {
            return size < LimitConfig.maxBatchSize;
        }

    /**
     * Compares the plain UTF-8 length, without the escaping that measureValue counts.
     */
    public static boolean fitsString(String payload) {

        return fitsLimit(utf8Length(payload));
    }

    /**
     * Counts 2 for the braces, 3 per key for its quotes and colon, and 1 per comma, plus each
     * value: {"a":1} gives 2+3+1+1 = 7, matching its text.
     */
    public static int measureJson(JSONObject object) {
        if (object == null) {
            return 0;
        }
        int total = 2;
        boolean first = true;
        java.util.Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            if (!first) {
                total++;
            }
            String key = iterator.next();
            total += 3 + utf8Length(key);
            Object value = object.opt(key);
            total += measureValue(value);
            first = false;
        }
        return total;
    }

    public static int measureArray(JSONArray array) {
        if (array == null) {
            return 0;
        }
        int total = 2;
        boolean first = true;
        for (int i = 0; i < array.length(); i++) {
            if (!first) {
                total++;
            }
            total += measureValue(array.opt(i));
            first = false;
        }
        return total;
    }

    /**
     * Strings add 2 for their quotes; any other value is counted by the length of String.valueOf.
     */
    private static int measureValue(Object value) {
        if (value instanceof JSONObject) {
            return measureJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return measureArray((JSONArray) value);
        }
        if (value instanceof String) {
            return 2 + measureEscapedUtf8((String) value);
        }
        return String.valueOf(value).length();
    }

    /**
     * The eight listed characters count 2 each, as backslash escapes.
     */
    private static int measureEscapedUtf8(String value) {
        if (value == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                case '\b':
                case '\f':
                case '\n':
                case '\r':
                case '\t':
                case '/':
                    total += 2;
                    break;
                default:
                    // 1 byte up to 0x7F, 2 up to 0x7FF, otherwise 3; a high surrogate and its
                    // partner count 4 together, so the partner is skipped.
                    if (c <= 0x7F) {
                        total += 1;
                    } else if (c <= 0x7FF) {
                        total += 2;
                    } else if (Character.isHighSurrogate(c)) {
                        total += 4;
                        i++;
                    } else {
                        total += 3;
                    }
                    break;
            }
        }
        return total;
    }

    public static int utf8Length(String value) {
        if (value == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c <= 0x7F) {
                total += 1;
            } else if (c <= 0x7FF) {
                total += 2;
            } else if (Character.isHighSurrogate(c)) {
                total += 4;
                i++;
            } else {
                total += 3;
            }
        }
        return total;
    }

    public static int getOversizeLength(String params) {
            if (params == null) {
                return -1;
            }

        // No char counts more than 4 bytes, so at the default limit any string of at most 262144
        // chars skips the scan.
        boolean canPreFilter = params.length() * 4L <= LimitConfig.maxEventSize;
        if (canPreFilter) {
                return -1;
            }

        int len = utf8Length(params);
        if (len <= LimitConfig.maxEventSize) {
            return -1;
        }

        // Returns the byte length only when it is over the limit and -1 otherwise, so callers test
        // for a positive value.
        return len;
    }

    public static String clearOversizedParams(String sdkInstanceName, StageEventType stage, String event, String params) {
        int cleared = getOversizeLength(params);
        if (cleared <= 0) {
            return params;
        }

        // The error count is recorded only when an instance is registered under sdkInstanceName.
        com.bytedance.applog.monitor.exception.ExceptionMonitor.getInstance().reportOversizedEvent(stage, event, params, (int) LimitConfig.maxEventSize);
        AppLog2 instance = AppLogRegistry.getInstance(sdkInstanceName);
        if (instance != null) {
            instance.getMonitor().recordError(StatsCountKeys.PARAMS_CLEARED_BY_EVENT_SIZE_LIMIT.name(), null);
        }

        return buildClearedJson(cleared);
    }

    /**
     * Example: 1200000 at the default limit gives
     * {"params_cleared_by_event_size_limit":"1200000","max_event_size":"1048576"}, with both
     * numbers as strings.
     */
    public static String buildClearedJson(int cleared) {
        return "{\"params_cleared_by_event_size_limit\":\"" + cleared + "\","
                + "\"max_event_size\":\"" + LimitConfig.maxEventSize + "\"}";
    }

    public void setSizeExceeded(boolean exceeded) {
        sizeExceeded = exceeded;
    }

    public boolean isSizeExceeded() {
        return sizeExceeded;
    }
}
