/*
 * Loads an external security-device SDK by reflection and forwards init, token, log and release
 * calls to its singleton. init resolves the API and listener classes, trying the face SDK first
 * and the generic one second. It then caches the singleton and the lp and lx methods in static
 * fields. initSdk runs init once and then initialises the SDK. reportLog, releaseDevice and
 * fetchDeviceToken read that shared state and do nothing while it is missing, and caught failures
 * go to SgomInfoManager.sReportCrash when a reporter is set.
 */
package com.veldavan.face.security;

import android.content.Context;

import com.alipay.zoloz.toyger.SgomInfoManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SecurityDevice {
    public static int CODE_A = 1981886512;
    public static int CODE_B = -1773006078;
    /**
     * apiClass and listenerClass are written by every init call; mInstance, logMethod and
     * releaseMethod only once init has found an API class, and only as far as their lookups
     * succeed.
     */
    public static Class<?> apiClass;
    public static Class<?> listenerClass;
    public static Object mInstance;
    public static Method logMethod;
    public static Method releaseMethod;
    /**
     * Set by initSdk after its first init call whether or not an SDK was found, so initSdk never
     * retries the lookup.
     */
    public static boolean isInited;
    /**
     * "0" means no SDK found, "1" the face SDK, "2" the generic SDK; init resets it to "0" before
     * each lookup.
     */
    public static String version = "0";

    /**
     * Forwards a level and message to the SDK's lp method on the singleton; until init has
     * resolved both, the call is dropped, and invocation errors are reported as lpError instead of
     * thrown.
     */
    public static void reportLog(int i, String str) {
        SgomInfoManager.IReport iReport = SgomInfoManager.sReportCrash;
        Object obj = mInstance;
        if (obj != null && logMethod != null) {
            try {
                logMethod.invoke(obj, Integer.valueOf(i), str);
            } catch (Throwable th) {
                if (iReport != null) {
                    iReport.onReport("securityDevcie", "lpError", th);
                }
            }
        }
    }

    /**
     * Calls the SDK's lx method with no arguments, using the same guard and error reporting as
     * reportLog, tagged lxError.
     */
    public static void releaseDevice() {
        SgomInfoManager.IReport iReport = SgomInfoManager.sReportCrash;
        Object obj = mInstance;
        if (obj != null && releaseMethod != null) {
            try {
                releaseMethod.invoke(obj, new Object[0]);
            } catch (Throwable th) {
                if (iReport != null) {
                    iReport.onReport("securityDevcie", "lxError", th);
                }
            }
        }
    }

    public static String getFaceGuardVersion() {
        return version;
    }

    /**
     * Resolves the SDK without initialising it. A branch sets its version only when both its class
     * lookups succeed. If the face API class loads but its listener does not, and the generic API
     * class also fails to load, cls keeps the face class while listenerClass stays null and
     * version stays "0". initSdk then returns early.
     */
    public static void init() {
        version = "0";
        SgomInfoManager.IReport iReport = SgomInfoManager.sReportCrash;
        Class<?> cls = null;
        Class<?> cls2 = null;
        boolean found = false;
        // Prefer the face security SDK; fall back to the generic security device SDK.
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            cls = ZeusTransformUtils.forName("face.security.device.api.FaceSecDevice", "com.bytedance.minigame.transfer.plugin");
            cls2 = ZeusTransformUtils.forName("face.security.device.api.FaceSecInitListener", "com.bytedance.minigame.transfer.plugin");
            version = "1";
            found = true;
        } catch (ClassNotFoundException e) {
        }
        if (!found) {
            try {
                if (false) {
                    throw new ClassNotFoundException();
                }
                cls = ZeusTransformUtils.forName("net.security.device.api.SecurityDevice", "com.bytedance.minigame.transfer.plugin");
                cls2 = ZeusTransformUtils.forName("net.security.device.api.SecurityInitListener", "com.bytedance.minigame.transfer.plugin");
                version = "2";
            } catch (ClassNotFoundException e2) {
                if (iReport != null) {
                    iReport.onReport("securityDevcie", "initError", e2);
                }
            }
        }
        apiClass = cls;
        listenerClass = cls2;
        // Without an API class, the singleton and methods from any earlier lookup are left as they
        // were.
        if (cls == null) {
            return;
        }
        try {
            // getInstance is static, hence the null receiver; a failing lookup leaves the fields
            // after it unchanged and is reported as initError.
            mInstance = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            releaseMethod = apiClass.getMethod("lx", new Class[0]);
            logMethod = apiClass.getMethod("lp", Integer.TYPE, String.class);
        } catch (Throwable th) {
            if (iReport != null) {
                iReport.onReport("securityDevcie", "initError", th);
            }
        }
    }

    /**
     * Runs init on the first call only, then initialises the singleton with the wrapped context.
     * It needs both classes, the context and the singleton, and otherwise returns without
     * reporting anything.
     */
    public static void initSdk(Context context, boolean z) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        SgomInfoManager.IReport iReport = SgomInfoManager.sReportCrash;
        if (!isInited) {
            init();
            isInited = true;
        }
        if (apiClass == null || listenerClass == null || context2 == null || mInstance == null) {
            return;
        }
        try {
            Method method = apiClass.getMethod("initWithOptions", Context.class, String.class, Map.class, listenerClass);
            Map map = null;
            // With z true the options map carries IPv6=1; with z false null is sent as the map,
            // and both attempts pass a null listener.
            if (z) {
                map = new HashMap();
                map.put("IPv6", "1");
            }
            method.invoke(mInstance, context2, "YOUR_SECURITY_APP_KEY", map, null);
        } catch (Throwable unused) {
            // Older SDKs only offer init without options.
            try {
                // Reached on any failure of the options call, including an exception thrown inside
                // the SDK, not only a missing method; this attempt carries no options map.
                apiClass.getMethod("init", Context.class, String.class, listenerClass).invoke(mInstance, context2, "YOUR_SECURITY_APP_KEY", null);
            } catch (Throwable th) {
                if (iReport != null) {
                    iReport.onReport("securityDevcie", "initError", th);
                }
            }
        }
    }

    /**
     * Asks the SDK for a device token for str, sending "" for null, and reads the result's public
     * code and token fields by reflection. Returns "" when the SDK is absent, when it returns null
     * or when any step throws, and the token text otherwise. Example: code 10000 with token "abc"
     * returns "abc". Each non-null result is reported with its code and token.
     */
    public static String fetchDeviceToken(String str) {
        SgomInfoManager.IReport iReport = SgomInfoManager.sReportCrash;
        String str2 = "";
        if (apiClass != null && mInstance != null) {
            try {
                Object obj = apiClass.getMethod("getDeviceToken", String.class).invoke(mInstance, str != null ? str : str2);
                if (obj != null) {
                    Class<?> cls = obj.getClass();
                    int intValue = ((Integer) ZeusTransformUtils.preCheckCast(cls.getField("code").get(obj), Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue();
                    // String.valueOf turns a null token field into the text "null".
                    String valueOf = String.valueOf(cls.getField("token").get(obj));
                    if (10000 == intValue || !valueOf.isEmpty()) {
                        str2 = valueOf;
                    }
                    if (iReport != null) {
                        iReport.onReport("securityDevcie", "", null, "code", String.valueOf(intValue), "deviceToken", valueOf);
                    }
                } else if (iReport != null) {
                    iReport.onReport("securityDevcie", "", null, "getDeviceTokenError", "Security token is null.");
                }
            } catch (Throwable th) {
                if (iReport != null) {
                    iReport.onReport("securityDevcie", "getDeviceTokenError", th);
                }
            }
        }
        return str2;
    }

    /**
     * Gives the same result as fetchDeviceToken for the same argument.
     */
    public static String fetchToken(String str) {
        return fetchDeviceToken(str);
    }

    public static String prepare(Context context, InitListener initListener, SgomInfoManager.IReport iReport) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        InitListener initListener2 = (InitListener) ZeusTransformUtils.wrapperContextForParams(initListener, InitListener.class, "com.bytedance.minigame.transfer.plugin");
        SgomInfoManager.IReport iReport2 = (SgomInfoManager.IReport) ZeusTransformUtils.wrapperContextForParams(iReport, SgomInfoManager.IReport.class, "com.bytedance.minigame.transfer.plugin");
        return "";
    }
}
