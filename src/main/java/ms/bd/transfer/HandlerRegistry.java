/*
 * Keeps the table from message id to handler, along with static fields for the bridge state, in
 * one class that cannot be instantiated.
 */
package ms.bd.transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Java side of the native security bridge: handlers registered by message id, which the native
 * library calls back into, and the bridge's state as the callers read it. The native library is
 * absent, so nothing calls the handlers and the state stays at its initial values.
 */
public final class HandlerRegistry {
    public static final int DEFAULT_ID = 0;
    public static int state;
    public static int loadState;
    public static int mode;

    /**
     * A concurrent map lets handlers be registered and looked up from different threads;
     * registering the same id again replaces the earlier handler.
     */
    private static final Map<Integer, MessageHandler> HANDLERS = new ConcurrentHashMap<>();

    private HandlerRegistry() {
    }

    public static void register(int what, MessageHandler handler) {
        HANDLERS.put(what, handler);
    }

    /** Answers one message from the native library. */
    public abstract static class MessageHandler {
        /**
         * what is the message id, when is a number sent with it, kind is a string, and payload can
         * be anything; each subclass reads them by its own rules, as PayloadHandler and
         * TimestampHandler show.
         */
        public abstract Object handleFallback(int what, long when, String kind, Object payload) throws Throwable;
    }
}
