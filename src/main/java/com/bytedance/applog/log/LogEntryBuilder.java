/*
 * Builds a LogEntry by forwarding each setter to a single entry created with the builder and
 * returning the builder for chaining. The constructor stamps the current time again, replacing the
 * entry's own default.
 */
package com.bytedance.applog.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class LogEntryBuilder {
    /**
     * build returns this same instance every time, so setters called after build still change an
     * entry already handed out; a builder should not be reused for a second entry.
     */
    private final LogEntry entry = new LogEntry();

    public LogEntryBuilder() {
        setTimestamp(System.currentTimeMillis());
    }

    public LogEntryBuilder setTimestamp(long timestamp) {
        entry.setTimestamp(timestamp);
        return this;
    }

    public LogEntryBuilder setAppId(String appId) {
        entry.setAppId(appId);
        return this;
    }

    public LogEntryBuilder setTag(String tag) {
        entry.setTag(tag);
        return this;
    }

    public LogEntryBuilder setLevel(int level) {
        entry.setLevel(level);
        return this;
    }

    public LogEntryBuilder setCategory(int category) {
        entry.setCategory(category);
        return this;
    }

    public LogEntryBuilder setTags(List<String> tags) {
        // Tags and the provider pass through ZeusTransformUtils here and again inside the LogEntry
        // setter.
        List wrappedTags = (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class,
                "com.bytedance.minigame.transfer.plugin");
        entry.setTags(wrappedTags);
        return this;
    }

    public LogEntryBuilder setMessage(String message) {
        entry.setMessage(message);
        return this;
    }

    public LogEntryBuilder setMessageProvider(MessageProvider messageProvider) {
        MessageProvider wrappedProvider = (MessageProvider) ZeusTransformUtils.wrapperContextForParams(messageProvider,
                MessageProvider.class, "com.bytedance.minigame.transfer.plugin");
        entry.setMessageProvider(wrappedProvider);
        return this;
    }

    public LogEntryBuilder setThrowable(Throwable throwable) {
        entry.setThrowable(throwable);
        return this;
    }

    public LogEntry build() {
        return entry;
    }
}
