/*
 * Adapts the general four-argument callback to one that receives only the long value, ignoring the
 * id, the kind and the payload.
 */
package ms.bd.transfer;

/**
 * A handler that the native library calls with one value only (a handle or a time).
 */
public abstract class TimestampHandler extends HandlerRegistry.MessageHandler {
    public abstract Object handleTimestamp(long value);

    @Override
    public Object handleFallback(int what, long when, String kind, Object payload) {
        return handleTimestamp(when);
    }
}
