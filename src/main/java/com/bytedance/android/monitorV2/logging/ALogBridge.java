/*
 * Forwards tagged log lines to the ALog library by reflection, so callers work whether or not ALog
 * can be loaded. Each level method looks up a static ALog method that takes (String, String)
 * through a shared cache keyed by name. invokeAlog then checks that ALog reports successful
 * initialization before it calls that method. A false result means nothing was written, and
 * MonitorLogger uses it as its signal to fall back to logcat.
 */
package com.bytedance.android.monitorV2.logging;

import android.util.Log;

import com.bytedance.android.monitorV2.payload.ErrorReporter;
import com.bytedance.android.monitorV2.payload.ReflectionUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 利用反射访问 ALog 库，如果找不到 ALog 类，那么以下方法都会返回 false，表明 Alog 不可用
 */
class ALogBridge {
    /**
     * Keyed by ALog method name. A failed lookup is stored as null, so the class search is not
     * repeated for that name.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();
    private static boolean alogInitSuccess = false;

    private static Method findMethod(String name) {
        // containsKey is used rather than a null check on get, so a cached null (ALog class not
        // found) is returned without another lookup.
        if (methodCache.containsKey(name)) {
            return (Method) ZeusTransformUtils.preCheckCast(methodCache.get(name), Method.class,
                    "com.bytedance.minigame.transfer.plugin");
        }
        Method method = lookupMethod(name);
        methodCache.put(name, method);
        return method;
    }

    private static Method lookupMethod(String name) {
        try {
            Class<?> aLogClazz = ZeusTransformUtils.forName("com.ss.android.agilelogger.ALog", "com.bytedance.minigame.transfer.plugin");
            return ReflectionUtils.getDeclaredMethod(aLogClazz, name, new Class[]{String.class, String.class});
        } catch (ClassNotFoundException e) {
            ErrorReporter.reportDefaultError(e);
        }
        return null;
    }

    /**
     * Only a true result is remembered. While ALog reports that it is not initialized, or the
     * reflective call fails, every log call asks again.
     */
    private static boolean checkAlogInit() {
        if (alogInitSuccess) {
            return true;
        }
        try {
            Class<?> aLogClazz = ZeusTransformUtils.forName("com.ss.android.agilelogger.ALog", "com.bytedance.minigame.transfer.plugin");
            Method method = ReflectionUtils.getDeclaredMethod(aLogClazz, "isInitSuccess", null);
            method.setAccessible(true);
            alogInitSuccess = (boolean) ZeusTransformUtils.preCheckCast(method.invoke(null), Boolean.class, "com.bytedance.minigame.transfer.plugin");
        } catch (ClassNotFoundException e) {
            ErrorReporter.reportDefaultError(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return alogInitSuccess;
    }

    /**
     * Returns true only when ALog is initialized, the method was resolved and the call did not
     * throw. Any Throwable from the call is reported and becomes false.
     */
    private static boolean invokeAlog(Method method, String TAG, String message) {
        if (!checkAlogInit()) {
            return false;
        }
        if (method != null) {
            try {
                method.invoke(null, TAG, message);
                return true;
            } catch (Throwable e) {
                ErrorReporter.reportDefaultError(e);
            }
        }
        return false;
    }

    static boolean verbose(String tag, String message) {
        return invokeAlog(findMethod("v"), tag, message);
    }

    static boolean debug(String tag, String message) {
        return invokeAlog(findMethod("d"), tag, message);
    }

    static boolean info(String tag, String message) {
        return invokeAlog(findMethod("i"), tag, message);
    }

    static boolean warn(String tag, String message) {
        return invokeAlog(findMethod("w"), tag, message);
    }

    static boolean error(String tag, String message) {
        return invokeAlog(findMethod("e"), tag, message);
    }

    /**
     * Reuses the two-argument e method, so the throwable is passed as text: the message, a
     * newline, then the full stack trace string.
     */
    static boolean errorWithThrowable(String tag, String message, Throwable throwable) {
        Method method = findMethod("e");
        return invokeAlog(method, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
