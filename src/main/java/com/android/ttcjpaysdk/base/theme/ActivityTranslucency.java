/*
 * Switches an Activity between translucent and opaque at runtime by calling non-public Activity
 * methods through reflection. makeTranslucent and makeOpaque each run a private probe first, which
 * looks up the methods they need, and only then invoke them. Every failure along the way, from a
 * missing method to an exception thrown inside the call, is caught and reported as a false return.
 * The conversion call needs a listener that implements a nested Activity interface; it is built as
 * a dynamic proxy backed by TranslucentListenerHandler.
 */
package com.android.ttcjpaysdk.base.theme;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityTranslucency {
    /**
     * Run by TranslucentListenerHandler when the listener is called with true as its first
     * argument.
     */
    public interface TranslucentCallback {
        void onConversionComplete();
    }

    /**
     * Returns true only when the canSetTranslucent probe succeeds and convertFromTranslucent then
     * runs without throwing; otherwise it returns false.
     */
    public static boolean makeOpaque(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (!canSetTranslucent(activity)) {
            return false;
        } else {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
    }

    /**
     * Returns true once convertToTranslucent has been invoked without throwing, and false if the
     * probe fails or any reflective step throws.
     */
    public static boolean makeTranslucent(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (!hasConvertFromTranslucent(activity)) {
            return false;
        }
        try {
            Class<?> translucentConversionListenerClazz = null;
            Class<?>[] declaredClasses = Activity.class.getDeclaredClasses();
            int length = declaredClasses.length;

            // Every nested class of Activity is checked, and the last one whose simple name
            // matches wins. If none matches, the class stays null, so the proxy creation below
            // throws and the method returns false.
            for(int i = 0; i < length; ++i) {
                Class<?> classes = declaredClasses[i];
                if (classes.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = classes;
                }
            }

            // The handler gets a null callback here, so the listener's calls notify no one.
            InvocationHandler handler = new ActivityTranslucency.TranslucentListenerHandler((ActivityTranslucency.TranslucentCallback)null);
            Object translucentListener = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[]{translucentConversionListenerClazz}, handler);
            // From API 21 the two-argument overload is used, and the Activity's own current
            // options are passed back into it; older levels take only the listener.
            if (Build.VERSION.SDK_INT >= 21) {
                Method method = Activity.class.getDeclaredMethod("getActivityOptions");
                method.setAccessible(true);
                Object options = method.invoke(activity);
                Method method2 = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                method2.setAccessible(true);
                method2.invoke(activity, translucentListener, options);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(activity, translucentListener);
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean hasConvertFromTranslucent(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Dry run of makeTranslucent's lookups. It resolves convertFromTranslucent, the listener
     * interface and the convertToTranslucent overload for this API level, and calls
     * getActivityOptions, but it never converts the window. Any missing piece throws and yields
     * false.
     */
    private static boolean canSetTranslucent(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        try {
            Activity.class.getDeclaredMethod("convertFromTranslucent");
            Class<?> translucentConversionListenerClazz = null;
            Class<?>[] declaredClasses = Activity.class.getDeclaredClasses();
            int length = declaredClasses.length;

            for(int i = 0; i < length; ++i) {
                Class<?> classes = declaredClasses[i];
                if (classes.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = classes;
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                Method method = Activity.class.getDeclaredMethod("getActivityOptions");
                method.setAccessible(true);
                Object options = method.invoke(activity);
                Method method2 = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static class TranslucentListenerHandler implements InvocationHandler {
        private ActivityTranslucency.TranslucentCallback callback;

        TranslucentListenerHandler(ActivityTranslucency.TranslucentCallback callback) {
            this.callback = (ActivityTranslucency.TranslucentCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActivityTranslucency.TranslucentCallback.class, "com.bytedance.minigame.transfer.plugin");
        }

        /**
         * Reads the first argument as a Boolean and runs the callback only when that value is true
         * and a callback exists. A null argument array, a non-Boolean value or an exception from
         * the callback is swallowed, and null is returned for every call.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                boolean opaque = (Boolean) ZeusTransformUtils.preCheckCast(args[0], Boolean.class, "com.bytedance.minigame.transfer.plugin");
                if (opaque && this.callback != null) {
                    this.callback.onConversionComplete();
                }
            } catch (Exception e) {}

            return null;
        }
    }
}
