/*
 * Reports whether the device's OS brand equals "harmony" by loading a BuildEx system class by name
 * and calling its getOsBrand method reflectively. isHarmonyOs reads the answer from the LazyValue2
 * field's compute callback, and any failure to load or call is read as false.
 */
package com.bytedance.applog.util;

import com.bytedance.bdinstall.util.LazyValue2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

public class HarmonyUtils {
    private static final String HARMONY_BRAND = "harmony";
    private static final LazyValue2<Boolean> cachedResult = new LazyValue2<Boolean>() {
        @Override
        public Boolean compute(Object... args) {
            try {
                Class<?> buildEx = ZeusTransformUtils.forName("com.huawei.system.BuildEx", "com.bytedance.minigame.transfer.plugin");

                Method getOsBrandMethod = buildEx.getMethod("getOsBrand");

                // The Class object is passed as the receiver, so this only succeeds if getOsBrand
                // is static; otherwise the thrown exception is caught and false results. A null or
                // non-string brand simply fails the equals check.
                Object osBrand = getOsBrandMethod.invoke(buildEx);

                if (HARMONY_BRAND.equals(osBrand)) {
                    return true;
                }

                return false;
            } catch (Throwable ignored) {

            }

            return false;
        }
    };

    public static boolean isHarmonyOs() {
        return (Boolean) ZeusTransformUtils.preCheckCast(cachedResult.get(), Boolean.class, "com.bytedance.minigame.transfer.plugin");
    }
}
