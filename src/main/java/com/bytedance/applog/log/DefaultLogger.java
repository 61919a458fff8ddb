/*
 * Provides a concrete logger in which every public overload is a thin forwarder, so its behavior
 * is decided by the six-argument log and the five-argument logEvent inherited from AbstractLogger.
 * Short forms supply a default level of 0 or null tags and call the tagged form. The tagged form
 * passes its tags through ZeusTransformUtils and attaches a fixed family constant. The static
 * newLogger hands out a LogPrinter from a lazily evaluated factory that produces a GlobalLogger,
 * not a DefaultLogger.
 */
package com.bytedance.applog.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.List;

/**
 * Every overload funnels into log(level, n, tags, throwable, message, args) or logEvent, with a
 * fixed n per family: logDebug 0, logWarn 1, logInfo 2, logError 3, the Throwable family 4, and
 * warn(message, throwable) 5. A missing level becomes 0 and missing tags become null.
 */
public class DefaultLogger extends AbstractLogger {
    /**
     * The create hook ignores its arguments and builds a GlobalLogger; when create runs, and
     * whether its result is reused, depends on LazyValue's get.
     */
    private static final LazyValue<LogPrinter> factory = new LazyValue<LogPrinter>() {
        @Override
        public LogPrinter create(Object... args) {
            return new GlobalLogger();
        }
    };

    /**
     * Returns whatever the factory yields, cast to LogPrinter.
     */
    public static LogPrinter newLogger() {
        // The Java cast throws ClassCastException if the factory result is not a LogPrinter, so a
        // wrong type fails here rather than at the caller.
        return (LogPrinter) ZeusTransformUtils.preCheckCast(factory.get(), LogPrinter.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void logDebug(String message, Object... args) {
        logWithTags((List) null, message, args);
    }

    @Override
    public void logWithTags(List<String> tags, String message, Object... args) {
        // For example logDebug("x") reaches here with null tags, continues to logWithTags(0, tags,
        // "x", args) and ends at log(0, 0, tags, null, "x", args), where tags is whatever the
        // wrapper returns for null.
        logWithTags(0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, args);
    }

    @Override
    public void log(int level, String message, Object... args) {
        logWithTags(level, (List) null, message, args);
    }

    @Override
    public void logWithTags(int level, List<String> tags, String message, Object... args) {
        // The sink takes tags, then the throwable, then the message, so its argument order differs
        // from every public overload; the throwable slot is null in each non-throwable family.
        log(level, 0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), null, message, args);
    }

    @Override
    public void logInfo(String message, Object... args) {
        infoWithTags((List) null, message, args);
    }

    @Override
    public void infoWithTags(List<String> tags, String message, Object... args) {
        infoWithTags(0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, args);
    }

    @Override
    public void info(int level, String message, Object... args) {
        infoWithTags(level, (List) null, message, args);
    }

    @Override
    public void infoWithTags(int level, List<String> tags, String message, Object... args) {
        log(level, 2, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), null, message, args);
    }

    @Override
    public void logWarn(String message, Object... args) {
        warnWithTags((List) null, message, args);
    }

    @Override
    public void warnWithTags(List<String> tags, String message, Object... args) {
        warnWithTags(0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, args);
    }

    @Override
    public void warn(int level, String message, Object... args) {
        warnWithTags(level, (List) null, message, args);
    }

    @Override
    public void warnWithTags(int level, List<String> tags, String message, Object... args) {
        log(level, 1, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), null, message, args);
    }

    @Override
    public void logError(String message, Object... args) {
        // logError goes through the debug chain, so it shares the constant 3 with all debug
        // overloads; routing it elsewhere changes what the sink receives.
        debugWithTags((List) null, message, args);
    }

    @Override
    public void debugWithTags(List<String> tags, String message, Object... args) {
        debugWithTags(0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, args);
    }

    @Override
    public void debug(int level, String message, Object... args) {
        debugWithTags(level, (List) null, message, args);
    }

    @Override
    public void debugWithTags(int level, List<String> tags, String message, Object... args) {
        log(level, 3, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), null, message, args);
    }

    @Override
    public void log(String message, Throwable throwable, Object... args) {
        // The plain message-and-throwable form defaults the level to 0 through the tagged chain
        // before reaching the constant-4 sink.
        logWithTags((List) null, message, throwable, args);
    }

    @Override
    public void logWithTags(List<String> tags, String message, Throwable throwable, Object... args) {
        logWithTags(0, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, throwable, args);
    }

    @Override
    public void log(int level, String message, Throwable throwable, Object... args) {
        // Unlike its siblings, this forward passes null tags directly, without the
        // ZeusTransformUtils step that the list-taking overloads apply.
        logWithTags(level, null, message, throwable, args);
    }

    @Override
    public void logWithTags(int level, List<String> tags, String message, Throwable throwable, Object... args) {
        log(level, 4, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), throwable, message, args);
    }

    @Override
    public void logVerbose(String message, Object... args) {
        log(message, null, args);
    }

    @Override
    public void verboseWithTags(List<String> tags, String message, Object... args) {
        // Casting null to Throwable pins the call to the throwable overload, so verbose messages
        // land in the constant-4 family with no throwable attached.
        logWithTags((List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, (Throwable) null, args);
    }

    @Override
    public void verbose(int level, String message, Object... args) {
        verboseWithTags(level, (List) null, message, args);
    }

    @Override
    public void verboseWithTags(int level, List<String> tags, String message, Object... args) {
        // The same cast applies here: level-taking verbose calls reach log(level, 4, tags, null,
        // message, args).
        logWithTags(level, (List) ZeusTransformUtils.wrapperContextForParams(tags, List.class, "com.bytedance.minigame.transfer.plugin"), message, (Throwable) null, args);
    }

    @Override
    public void warn(String message, Throwable throwable, Object... args) {
        // Level is fixed at 0 and tags at null, without wrapping, so this overload cannot set
        // either; it is the only path here that uses the constant 5.
        log(0, 5, (List) null, throwable, message, args);
    }

    /**
     * The event name becomes the sole tag in an immutable single-element list, with level 0 and no
     * message string. The constant is 2 here, 1 in warnEvent and 4 in the throwable overload.
     */
    @Override
    public void logEvent(String event, MessageProvider valueProvider) {
        logEvent(0, 2, Collections.singletonList(event), null, (MessageProvider) ZeusTransformUtils.wrapperContextForParams(valueProvider, MessageProvider.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    public void warnEvent(String event, MessageProvider valueProvider) {
        logEvent(0, 1, Collections.singletonList(event), null, (MessageProvider) ZeusTransformUtils.wrapperContextForParams(valueProvider, MessageProvider.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    public void logEvent(String event, Throwable throwable, MessageProvider valueProvider) {
        logEvent(0, 4, Collections.singletonList(event), throwable, (MessageProvider) ZeusTransformUtils.wrapperContextForParams(valueProvider, MessageProvider.class, "com.bytedance.minigame.transfer.plugin"));
    }
}
