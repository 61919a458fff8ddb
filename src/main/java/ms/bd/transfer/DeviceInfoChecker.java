/*
 * Picks a way to read a vendor-specific string by comparing the upper-cased Build.MANUFACTURER
 * with strings from MatrixDispatcher.dispatch, then reports through a Callback. Some branches read
 * synchronously with BundleReader, ProviderValueReader or ReflectiveInfoReader. Others hand off to
 * ProviderReader, or start a thread running VendorRunnable, which holds this object and passes its
 * callback on to further readers. Two static checks read a property through a reflectively loaded
 * class; both this class and VendorRunnable use them as extra branch conditions.
 */
package ms.bd.transfer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

public final class DeviceInfoChecker {

    /**
     * Shared with VendorRunnable, which reads it on the background thread. dispatchByManufacturer
     * skips its own final report when it is null.
     */
    final Callback callback;

    public static interface Callback {
        /**
         * Receives the value that was read, or {@code null}.
         */
        void onResult(String value);
    }

    public DeviceInfoChecker(Callback callbackParam) {
        Callback callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callbackParam, Callback.class, "com.bytedance.minigame.transfer.plugin");
        this.callback = callback;
    }

    /**
     * Loads a class named by a dispatched string, finds a public method taking two String
     * parameters, and invokes it with the key and a dispatched second argument. A null key returns
     * null before any lookup, and any exception leaves the result null.
     */
    private static String readSystemProperty(String key) {
        if (key == null) {
            return null;
        }
        String value = null;
        try {
            Class<?> systemPropertiesClass = ZeusTransformUtils.forName((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            Method method = systemPropertiesClass.getMethod((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), String.class, String.class);
            // The Class object itself is the receiver, which Method.invoke ignores only when the
            // found method is static.
            value = (String) ZeusTransformUtils.preCheckCast(method.invoke(systemPropertiesClass, key,
                    (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")), String.class,
                    "com.bytedance.minigame.transfer.plugin");
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * Returns immediately without waiting for the thread, so the caller continues on its own
     * thread.
     */
    private void startInBackground(Context param) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(param, Context.class, "com.bytedance.minigame.transfer.plugin");
        new Thread(new VendorRunnable(this, context)).start();
    }

    /**
     * True only when the property read is non-empty and equals a dispatched string ignoring case.
     * A null or empty property gives false here and in hasNonMatchingProperty.
     */
    public static boolean hasMatchingProperty() {
        final String target = readSystemProperty((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        return !TextUtils.isEmpty(target)
                && target.equalsIgnoreCase((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * True when the property has text that differs from a dispatched string ignoring case. With a
     * comparison string "ABC", a property "abc" gives false and "xyz" gives true.
     */
    public static boolean hasNonMatchingProperty() {
        final String target = readSystemProperty((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        return !TextUtils.isEmpty(target)
                && !target.equalsIgnoreCase((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Comparisons run in order and only the first match acts, so if two comparison strings equal
     * the same manufacturer, the earlier branch wins.
     */
    public final void dispatchByManufacturer(Context ctx) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        String result = null;
        // Build.MANUFACTURER is upper-cased with the default locale before each equals, so the
        // dispatched strings are compared against a form like "ABC" for "Abc".
        if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
            // Starting the thread does not wait for it, so the callback below still receives null
            // on this thread, apart from anything the thread later delivers.
            startInBackground(context);
        } else {
            if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                // ProviderReader reports its value to the callback itself. The result here stays
                // null, so the callback is then called again, with null, at the end.
                new ProviderReader(context).queryAndDeliver(callback);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                // Synchronous branches store their string in result, which the final step hands to
                // the callback.
                result = new BundleReader(context).queryStringBundle();
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                    || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                startInBackground(context);
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                result = new ProviderValueReader(context).queryValue();
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                result = new ReflectiveInfoReader(context).invokeTarget();
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())) {
                result = new ReflectiveInfoReader(context).invokeTarget();
            } else if (((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                    || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                    || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                    || hasMatchingProperty()
                    || ((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(Build.MANUFACTURER.toUpperCase())
                    || hasNonMatchingProperty()) {
                // Reached when one of the remaining manufacturer strings matches or either
                // property check is true. Each property check runs its reflection only after the
                // comparisons to its left fail.
                startInBackground(context);
            }
        }

        // Each path that completes without an exception ends here, including the thread and
        // ProviderReader paths, which leave result null.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Static accessor used by VendorRunnable. getClass() throws NullPointerException for a null
     * argument; otherwise the instance is unused, because the value comes only from
     * Build.MANUFACTURER.
     */
    static String getManufacturerUpper(DeviceInfoChecker deviceInfoChecker) {
        deviceInfoChecker.getClass();
        return Build.MANUFACTURER.toUpperCase();
    }

}
