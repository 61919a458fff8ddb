package com.bytedance.geckox.debug;

import com.bytedance.geckox.GeckoDebugCallback;
import com.bytedance.geckox.GeckoDebugInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

public class GeckoDebugToolInvoker {
    // Calls the statistic registrar (the debug tool's listeners) through reflection; failures are only printed.
    public static void invokeDebugTool(GeckoDebugCallback callback, GeckoDebugInfo debugInfo) {
        try {
            Method method = ZeusTransformUtils.forName("com.bytedance.geckox.statistic.ServiceRegistrar", "com.bytedance.minigame.transfer.plugin").getDeclaredMethod("registerServices", new Class[]{GeckoDebugCallback.class, GeckoDebugInfo.class});
            method.setAccessible(true);
            // registerServices must be static, since it is invoked with a null receiver; any lookup or
            // invocation error is printed and the call returns normally.
            method.invoke(null, new Object[]{callback, debugInfo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
