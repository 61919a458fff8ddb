/*
 * Checks on a background thread whether the device has a display beyond the default one, and
 * reports the answer through a DisplayCallback. startCheckAsync first looks for a visible
 * non-default presentation display. Failing that, it learns the next display id by briefly
 * creating a virtual display, then probes each lower id through a hidden display-service method
 * reached with the nested ReflectHelper. Probing resumes from an id saved in SharedPreferences
 * between runs. The shared lock keeps concurrent checks from interleaving their scans and their
 * reads and writes of that id.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.view.Display;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisplayHelper {

    /**
     * SharedPreferences file that keeps, across runs, the display id where the probe loop last
     * stopped, under the key below.
     */
    private static final String SP_NAME = "record_check";
    private static final String lastCheckDisplayIdKey = "last_check_display_id";

    /**
     * Shared by every worker thread started by startCheckAsync, so only one check runs its scan
     * and preference update at a time.
     */
    final static Object lock = new Object();

    /**
     * Returns at once and delivers the result later on a new worker thread, not the caller's
     * thread. A null callback lets the check run without reporting.
     */
    public static void startCheckAsync(Context context, DisplayCallback callback) {
        final Context appContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        final DisplayCallback resultCallback = (DisplayCallback) ZeusTransformUtils.wrapperContextForParams(callback, DisplayCallback.class, "com.bytedance.minigame.transfer.plugin");
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (lock){
                    DisplayManager dm;
                    // Picks the DisplayManager lookup by API level. Below API 17 there is no
                    // display service to query, so it reports no extra display.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        dm = (DisplayManager) ZeusTransformUtils.preCheckCast(appContext.getSystemService(DisplayManager.class), DisplayManager.class, "com.bytedance.minigame.transfer.plugin");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        dm = (DisplayManager) ZeusTransformUtils.preCheckCast(appContext.getSystemService(Context.DISPLAY_SERVICE), DisplayManager.class, "com.bytedance.minigame.transfer.plugin");
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(false, null);
                        }
                        return;
                    }
                    Display[] displays = dm.getDisplays();
                    List<Integer> existIds = new ArrayList<>();
                    for (int i = 0; i < displays.length; i++) {
                        Display display = displays[i];
                        // A non-default display flagged as a presentation display ends the check
                        // at once, reporting true with its owner package, which is null when the
                        // reflective lookup fails. Otherwise the id is kept so the probe below can
                        // skip displays the app already sees.
                        if (display.getDisplayId() != Display.DEFAULT_DISPLAY && (display.getFlags() & Display.FLAG_PRESENTATION) != 0) {

                            String name = getDisplayOwner(display);
                            if (resultCallback != null) {
                                resultCallback.onResult(true, name);
                            }
                            return;
                        }
                        existIds.add(display.getDisplayId());
                    }
                    IInterface wmService = getDisplayManagerService();
                    int maxCheckId = 0;
                    // Creating and releasing a throwaway virtual display yields the id the system
                    // hands out next. That id is the exclusive upper bound of the probe. The bound
                    // stays 0 below API 19 or when creation fails, which leaves the loop empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        maxCheckId = getVirtualDisplayId(dm);

                    }
                    if (wmService == null) {
                        if (resultCallback != null) {
                            resultCallback.onResult(false, null);
                        }
                        return;
                    }
                    Method method = null;
                    try {
                        // Looks for an exact (int) overload among the methods the service's
                        // runtime class declares. Any failure leaves method null, and the check
                        // then reports false.
                        method = ReflectHelper.findMethod(wmService.getClass(), "isMinimalPostProcessingRequested", new Class[]{Integer.TYPE});
                    } catch (Throwable e) {

                    }
                    if (method == null) {
                        if (resultCallback != null) {
                            resultCallback.onResult(false, null);
                        }
                        return;
                    }
                    SharedPreferences sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    int last = sp.getInt(lastCheckDisplayIdKey, 0);
                    // A saved id above the current bound would skip every id, so the scan restarts
                    // at 0.
                    if(last > maxCheckId){
                        last = 0;
                    }
                    int i = last;
                    // Probes ids from last up to maxCheckId - 1. A call that throws or returns a
                    // non-Boolean moves on. Any Boolean answer, true or false, counts as a live
                    // display unless its id is already visible. E.g. visible ids {0}, bound 5,
                    // saved 0: id 0 is skipped; if id 1 throws and id 2 answers, 2 is saved and
                    // true is reported, and the next run starts again at 2.
                    for (; i < maxCheckId; i++) {
                        try {
                            Object existResult = method.invoke(wmService, new Object[]{i});
                            int res = ZeusTransformUtils.instanceOf(existResult, Boolean.class) ? ((boolean) ZeusTransformUtils.preCheckCast(existResult, Boolean.class, "com.bytedance.minigame.transfer.plugin") ? 1 : 0) : -1;
                            if (res == -1) {
                                continue;
                            }
                            if(existIds.contains(i)){
                                continue;
                            }
                            sp.edit().putInt(lastCheckDisplayIdKey, i).apply();
                            if (resultCallback != null) {
                                resultCallback.onResult(true, null);
                            }
                            return;

                        } catch (Throwable e) {
                        }
                    }
                    // Nothing hidden was found. Here i always equals maxCheckId, so the next run
                    // only probes ids handed out after this one.
                    sp.edit().putInt(lastCheckDisplayIdKey, i).apply();
                    if (resultCallback != null) {
                        resultCallback.onResult(false, null);
                    }
                }

            }
        }).start();
    }

    /**
     * Returns the id given to a 1x1 presentation virtual display created without a surface, or
     * DEFAULT_DISPLAY (0) if creation throws a RuntimeException. The finally block releases the
     * display on both paths so none is left behind.
     */
    public static int getVirtualDisplayId(DisplayManager dm) {
        VirtualDisplay virtual = null;
        try {
            virtual = dm.createVirtualDisplay("Test", 1, 1, 1, null, Display.FLAG_PRESENTATION);
            return virtual.getDisplay().getDisplayId();
        } catch (RuntimeException runtimeException) {
            return Display.DEFAULT_DISPLAY;
        } finally {
            if (virtual != null) {
                virtual.release();
            }
        }
    }

    /**
     * Reaches the display service binder through the hidden ServiceManager.getService and wraps it
     * with IDisplayManager.Stub.asInterface, both by reflection. Returns null when either step
     * throws or yields an unexpected type.
     */
    public static IInterface getDisplayManagerService() {
        try {
            Object service = ReflectHelper.invokeStaticByName("android.os.ServiceManager", null, "getService", new Object[]{"display"});
            if (ZeusTransformUtils.instanceOf(service, IBinder.class)) {
                Object manager = ReflectHelper.invokeStaticByName("android.hardware.display.IDisplayManager$Stub", null, "asInterface", new Object[]{service});
                if (ZeusTransformUtils.instanceOf(manager, IInterface.class)) {
                    return (IInterface) ZeusTransformUtils.preCheckCast(manager, IInterface.class, "com.bytedance.minigame.transfer.plugin");
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Calls Display.getOwnerPackageName by reflection. Gives null when the method is not declared,
     * throws, or returns null.
     */
    public static String getDisplayOwner(Display display) {
        try {
            return (String) ZeusTransformUtils.preCheckCast(ReflectHelper.invokeMethod(Display.class, display, "getOwnerPackageName", new Object[0]), String.class, "com.bytedance.minigame.transfer.plugin");

        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Reflection utilities that search only the methods a class itself declares, not inherited
     * ones, and turn lookup and invocation failures into null.
     */
    static class ReflectHelper {
        private ReflectHelper() {
        }


        /**
         * Resolves the class by name and invokes the method with the given receiver, which callers
         * pass as null so that only static methods work. Any failure gives null.
         */
        static Object invokeStaticByName(String className, Object receiver, String name, Object... args) {
            try {
                return invokeMethod(ZeusTransformUtils.forName(className, "com.bytedance.minigame.transfer.plugin"), receiver, name, args);
            } catch (Exception e) {
                // ignore
                return null;
            }
        }


        /**
         * Chooses the method by matching the runtime arguments and returns its result. Returns
         * null when no method matches or invoke throws.
         */
        static Object invokeMethod(Class<?> clazz, Object receiver, String name, Object... args) {
            try {
                Method method = findMethod(clazz, name, null, args);
                if (method != null) {
                    return method.invoke(receiver, args);
                }
            } catch (Exception e) {
                //ignore
            }

            return null;
        }

        /**
         * Returns the first declared method with this name whose parameter types equal argTypes
         * exactly. When argTypes is null it tests the runtime args instead, and with both null
         * nothing matches.
         */
        static Method findMethod(Class<?> clazz, String name, Class<?>[] argTypes,
                                 Object... args) {
            Method[] methods = clazz.getDeclaredMethods();

            for (Method method : methods) {
                if (method.getName().equals(name)) {
                    if (argTypes != null) {
                        if (Arrays.equals(method.getParameterTypes(), argTypes)) {
                            return method;
                        }
                    } else if (args != null && argsMatch(method.getParameterTypes(), args)) {
                        return method;
                    }
                }
            }

            return null;
        }

        /**
         * Requires the same argument count. A primitive parameter accepts only its own wrapper,
         * e.g. an Integer does not match a long parameter. A reference parameter accepts null or
         * any instance of its type.
         */
        private static boolean argsMatch(Class<?>[] methodParameterTypes, Object[] argObjects) {
            if (methodParameterTypes.length != argObjects.length) {
                // argument size not matched
                return false;
            }

            for (int i = 0; i < methodParameterTypes.length; i++) {
                if (methodParameterTypes[i].isPrimitive()) {
                    if (methodParameterTypes[i] == int.class && !ZeusTransformUtils.instanceOf(argObjects[i], Integer.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == byte.class && !ZeusTransformUtils.instanceOf(argObjects[i], Byte.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == char.class && !ZeusTransformUtils.instanceOf(argObjects[i], Character.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == boolean.class && !ZeusTransformUtils.instanceOf(argObjects[i], Boolean.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == double.class && !ZeusTransformUtils.instanceOf(argObjects[i], Double.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == float.class && !ZeusTransformUtils.instanceOf(argObjects[i], Float.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == long.class && !ZeusTransformUtils.instanceOf(argObjects[i], Long.class)) {
                        return false;
                    } else if (methodParameterTypes[i] == short.class && !ZeusTransformUtils.instanceOf(argObjects[i], Short.class)) {
                        return false;
                    }
                } else if (argObjects[i] != null && !ZeusTransformUtils.instanceOf(argObjects[i], methodParameterTypes[i])) {
                    return false;
                }
            }

            return true;
        }
    }


    /**
     * Receives the outcome. isExist tells whether an extra display was found, and pkg carries the
     * owner package only on the presentation-display path, null otherwise.
     */
    public static interface DisplayCallback {
        public void onResult(boolean isExist, String pkg);
    }

}
