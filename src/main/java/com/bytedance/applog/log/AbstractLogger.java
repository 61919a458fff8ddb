/*
 * Shared base for loggers, with two entry points that skip all work when LogDispatcher has no
 * handlers. log formats the message at once, while logEvent hands over a MessageProvider instead.
 * Both stamp each entry with the appId last set.
 */
package com.bytedance.applog.log;

import java.util.List;

/**
 * Base of the app log's loggers: every overload of DefaultLogger ends in log or logEvent here,
 * which build one LogEntry and hand it to the dispatcher's handlers.
 */
public abstract class AbstractLogger implements LogPrinter {
    /**
     * Null until setAppId runs; copied into every entry built afterwards.
     */
    protected String appId;

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void log(int level, int mask, List<String> tags, Throwable error, String msg, Object... params) {
        // Checking first avoids building the entry and formatting the message when no handler
        // would receive it.
        if (LogDispatcher.isEmpty()) {
            return;
        }
        LogDispatcher.dispatch(LogEntry.builder().setAppId(appId).setLevel(level).setCategory(mask).setThrowable(error)
                .setTags(processTags(tags)).setMessage(format(msg, params)).build());
    }

    /** The message is asked of the provider only when a handler prints the entry. */
    public void logEvent(int level, int mask, List<String> tags, Throwable error, MessageProvider provider) {
        if (LogDispatcher.isEmpty()) {
            return;
        }
        LogDispatcher.dispatch(LogEntry.builder().setAppId(appId).setLevel(level).setCategory(mask).setThrowable(error)
                .setTags(processTags(tags)).setMessageProvider(provider).build());
    }

    protected List<String> processTags(List<String> tags) {
        // An empty tag list becomes null, so handlers only need a null test.
        return tags == null || tags.isEmpty() ? null : tags;
    }

    /** Fills each "{}" of the message with the next argument, in order. */
    protected String format(String msg, Object... params) {
        // With no arguments the message comes back untouched, even if it contains {}.
        if (msg == null || params == null || params.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object param : params) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                // Surplus arguments are dropped once no {} remains, and surplus {} stay literal.
                // ("a {} b {}", 1) gives "a 1 b {}", and ("a {}", 1, 2) gives "a 1".
                break;
            }
            // A null argument is written as the text null.
            sb.append(msg, from, at).append(param);
            from = at + 2;
        }
        return sb.append(msg.substring(from)).toString();
    }
}
