/*
 * Keeps a process-wide registry of log handlers in static collections and fans each entry out to
 * the unnamed ones. Unnamed handlers live in a copy-on-write set, so re-adding an equal handler is
 * ignored and iteration works on a snapshot. Named handlers live in a concurrent map keyed by
 * name, where a repeated name replaces the earlier handler.
 */
package com.bytedance.applog.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LogDispatcher {
    private static final CopyOnWriteArraySet<LogHandler> handlers = new CopyOnWriteArraySet<>();
    private static final Map<String, LogHandler> namedHandlers = new ConcurrentHashMap<>();

    public static void addHandler(LogHandler handler) {
        handler = (LogHandler) ZeusTransformUtils.wrapperContextForParams(handler, LogHandler.class, "com.bytedance.minigame.transfer.plugin");
        handlers.add(handler);
    }

    public static void addNamedHandler(String name, LogHandler handler) {
        handler = (LogHandler) ZeusTransformUtils.wrapperContextForParams(handler, LogHandler.class, "com.bytedance.minigame.transfer.plugin");
        // ConcurrentHashMap rejects a null key with NullPointerException, so a null name fails
        // here.
        namedHandlers.put(name, handler);
    }

    public static boolean isEmpty() {
        return handlers.isEmpty() && namedHandlers.isEmpty();
    }

    public static Iterator<LogHandler> handlerIterator() {
        return handlers.iterator();
    }

    public static Iterator<LogHandler> namedHandlerIterator() {
        return namedHandlers.values().iterator();
    }

    public static LogHandler getNamedHandler(String name) {
        // The key check keeps a null name away from ConcurrentHashMap.get, which would throw; an
        // empty name also returns null.
        if (isValidKey(name)) {
            return (LogHandler) ZeusTransformUtils.preCheckCast(namedHandlers.get(name), LogHandler.class, "com.bytedance.minigame.transfer.plugin");
        }
        return null;
    }

    public static void dispatch(LogEntry entry) {
        if (entry == null) {
            return;
        }
        // Named handlers never receive dispatched entries, so with only named ones registered this
        // returns at once; an exception from one handler stops delivery to the rest.
        if (handlers.isEmpty()) {
            return;
        }
        Iterator<LogHandler> it = handlerIterator();
        while (it.hasNext()) {
            ((LogHandler) ZeusTransformUtils.preCheckCast(it.next(), LogHandler.class, "com.bytedance.minigame.transfer.plugin")).handle(entry);
        }
    }

    private static boolean isValidKey(String key) {
        return key != null && !key.isEmpty();
    }
}
