/*
 * Loads a class by name through ZeusTransformUtils, creates it with its no-argument constructor
 * and calls a method that takes one Context, keeping the result only if it is a String.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Reads a vendor's device identifier from the vendor's own class on the device (class and method
 * names are hidden strings), called with the context.
 */
final class ReflectiveInfoReader {
    private final Context context;

    ReflectiveInfoReader(Context context) {
        this.context = context;
    }

    public final String invokeTarget() {
        try {
            Class<?> target = ZeusTransformUtils.forName(ServiceReader.hidden(), "com.bytedance.minigame.transfer.plugin");
            Object value = target.getMethod(ServiceReader.hidden(), Context.class).invoke(target.newInstance(), context);
            // A null or non-String return value also gives null.
            return value instanceof String ? (String) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
