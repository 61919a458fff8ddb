/*
 * Holds one lazily created shared instance that stores a wrapped application context, passes that
 * context to a helper for device information, exposes a settings object, and checks for root by
 * probing fixed file paths. init must run before getDeviceInfo or getContext, because the context
 * field stays null until then.
 */
package com.alipay.sdk.m.environment;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;

public class EnvironmentHelper {
    public static EnvironmentHelper instance;

    public Context context;

    public static EnvironmentHelper getInstance() {
        if (instance == null) {
            instance = new EnvironmentHelper();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    // Keeps the application context, wrapped for the minigame plugin
    public void init(Context context) {
        Context wrapperContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        com.alipay.sdk.m.aa.b_2.QO();
        // The application context is taken from the wrapped context, then wrapped, cast-checked
        // and wrapped again under the same plugin name before being stored.
        Context wrapperAppContext = ZeusTransformUtils.wrapperContext(wrapperContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin");
        wrapperAppContext = (Context) ZeusTransformUtils.preCheckCast(wrapperAppContext, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.context = ZeusTransformUtils.wrapperContext(wrapperAppContext, "com.bytedance.minigame.transfer.plugin");
    }

    public String getDeviceInfo() {
        return com.alipay.sdk.m.ao.b_2.f(null, context);
    }

    public com.alipay.sdk.m.aa.b_2 getSettings() {
        return com.alipay.sdk.m.aa.b_2.QO();
    }

    public static boolean isRooted() {
        final String[] rootPathList = {
                "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                "/su/bin/su"};
        // Returns true on the first listed path that exists, and false only when none of them
        // exist.
        for (String path : rootPathList) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
