/*
 * Holds one log record and renders it as text: a bracketed header of time, level, app id, tag,
 * category and comma-joined tags, then the message and, when present, the throwable chain. The
 * message can come lazily from a MessageProvider, which resolveMessage calls and stores when no
 * non-empty message is set. Dates are formatted through a per-thread SimpleDateFormat because that
 * class keeps mutable state across format calls. Level and category are plain ints whose names
 * come from the nested constant classes.
 */
package com.bytedance.applog.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogEntry {
    private String message;
    private MessageProvider messageProvider;
    /**
     * A fresh entry starts at DEBUG (1) and DEFAULT (0), with a timestamp taken when the object is
     * constructed.
     */
    private int level = Level.DEBUG;
    private int category = Category.DEFAULT;
    private String tag;
    private List<String> tags;
    private long timestamp = System.currentTimeMillis();
    private Throwable throwable;
    private String appId;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> mTags) {
        this.tags = (List) ZeusTransformUtils.wrapperContextForParams(mTags, List.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageProvider(MessageProvider messageProvider) {
        this.messageProvider = (MessageProvider) ZeusTransformUtils.wrapperContextForParams(messageProvider,
                MessageProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getLevelName() {
        String levelName = "";
        // Levels outside 0 to 5 yield an empty name, so a level of 6 prints as [] in toString.
        switch (level) {
            case Level.ASSERT:
                levelName = "ASSERT";
                break;
            case Level.ERROR:
                levelName = "ERROR";
                break;
            case Level.WARN:
                levelName = "WARN";
                break;
            case Level.INFO:
                levelName = "INFO";
                break;
            case Level.DEBUG:
                levelName = "DEBUG";
                break;
            case Level.VERBOSE:
                levelName = "VERBOSE";
                break;
        }
        return levelName;
    }

    public String getCategoryName() {
        // Unknown categories fall back to DEFAULT, so category 16 looks the same as 0 in the
        // output.
        String categoryName = "DEFAULT";
        switch (category) {
            case Category.DEFAULT:
                categoryName = "DEFAULT";
                break;
            case Category.DEVICE_REGISTER:
                categoryName = "DEVICE_REGISTER";
                break;
            case Category.ABTEST:
                categoryName = "ABTEST";
                break;
            case Category.ALINK:
                categoryName = "ALINK";
                break;
            case Category.EVENT:
                categoryName = "EVENT";
                break;
            case Category.DATABASE:
                categoryName = "DATABASE";
                break;
            case Category.EVENT_VERIFY:
                categoryName = "EVENT_VERIFY";
                break;
            case Category.VIEW_EXPOSURE:
                categoryName = "VIEW_EXPOSURE";
                break;
            case Category.MONITOR:
                categoryName = "MONITOR";
                break;
            case Category.USER_PROFILE:
                categoryName = "USER_PROFILE";
                break;
            case Category.PICKER:
                categoryName = "PICKER";
                break;
            case Category.REQUEST:
                categoryName = "REQUEST";
                break;
            case Category.EVENT_SAMPLING:
                categoryName = "EVENT_SAMPLING";
                break;
            case Category.EVENT_PRIORITY:
                categoryName = "EVENT_PRIORITY";
                break;
            case Category.COMPRESS:
                categoryName = "COMPRESS";
                break;
            case Category.ONE_ID:
                categoryName = "ONE_ID";
                break;
        }
        return categoryName;
    }

    public String joinTags() {
        // Tags join with commas and no spaces: ["a", "b"] gives "a,b", a null or empty list gives
        // an empty string, and a null element is appended as the text null.
        if (tags == null || tags.size() <= 0) {
            return "";
        }
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            stringBuilder.append((String) ZeusTransformUtils.preCheckCast(tags.get(i), String.class,
                    "com.bytedance.minigame.transfer.plugin"));
            if (i < tags.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public String getFormattedTime() {
        // Any timestamp of zero or below prints as --; positive values use the pattern
        // year-month-day hours:minutes:seconds in the JVM default time zone.
        if (timestamp > 0) {
            return ((SimpleDateFormat) ZeusTransformUtils.preCheckCast(dateFormat.get(), SimpleDateFormat.class,
                    "com.bytedance.minigame.transfer.plugin")).format(new Date(timestamp));
        }
        return "--";
    }

    @Override
    public String toString() {
        // Null appId and tag print as empty brackets; for example level 3, appId a, no tag,
        // category 4, tags x and y and message m give [time][WARN][a][][EVENT][x,y] m.
        String msg = "[" + getFormattedTime() + "][" + getLevelName() + "][" + toString(appId) +
                "][" + toString(tag) + "][" + getCategoryName() + "][" + joinTags() + "] " + resolveMessage();
        if (getThrowable() != null)
            msg += "\nstacktrace: " + stackTraceToString(getThrowable());
        return msg;
    }

    public String toShortString() {
        // The short form keeps only level, app id and message, dropping time, tag, category, tags
        // and the stack trace.
        String msg = "[" + getLevelName() + "][" + toString(appId) + "] " + resolveMessage();
        return msg;
    }

    public String resolveMessage() {
        // The provider result is written back into message, so later calls skip the provider; if
        // it returns null or empty, the next call asks it again.
        if (message == null || message.isEmpty()) {
            if (messageProvider != null) {
                message = messageProvider.callback();
            }
        }
        return toString(message);
    }

    private String toString(Object val) {
        // Turns null into an empty string, so toString never prints the word null for a missing
        // appId, tag or message.
        return val != null ? val.toString() : "";
    }

    private String stackTraceToString(Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Walks the cause chain from outermost to root, appending each throwable's toString and
        // its frames with no separator line between causes.
        while (t != null) {
            appendThrowable(sb, t);
            t = t.getCause();
        }
        return sb.toString();
    }

    private void appendThrowable(StringBuilder sb, Throwable t) {
        sb.append(t.toString());
        StackTraceElement[] trace = t.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            sb.append("\n\tat ").append(traceElement);
        }
    }

    public static LogEntryBuilder builder() {
        return new LogEntryBuilder();
    }

    /**
     * Each thread gets its own formatter on first use through initialValue.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        public SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Values 0 to 15 map one-to-one onto the names in getCategoryName; a new constant needs a
     * matching case there or it prints as DEFAULT.
     */
    public static class Category {
        public static final int DEFAULT = 0;
        public static final int DEVICE_REGISTER = 1;
        public static final int ABTEST = 2;
        public static final int ALINK = 3;
        public static final int EVENT = 4;
        public static final int DATABASE = 5;
        public static final int EVENT_VERIFY = 6;
        public static final int VIEW_EXPOSURE = 7;
        public static final int MONITOR = 8;
        public static final int USER_PROFILE = 9;
        public static final int PICKER = 10;
        public static final int REQUEST = 11;
        public static final int EVENT_SAMPLING = 12;
        public static final int EVENT_PRIORITY = 13;
        public static final int COMPRESS = 14;
        public static final int ONE_ID = 15;
    }

    public static class Level {
        /**
         * Values run from 0 to 5; getLevelName needs a case for any new value or it prints an
         * empty name.
         */
        public static final int VERBOSE = 0;
        public static final int DEBUG = 1;
        public static final int INFO = 2;
        public static final int WARN = 3;
        public static final int ERROR = 4;
        public static final int ASSERT = 5;
    }
}
