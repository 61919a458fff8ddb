/*
 * Looks up a config value first through a_2.K. When that call throws or its result fails the a_2.a
 * check, it reads KeepDialogConfig at a path under .SystemConfig.
 */
package com.alipay.sdk.m.storage;

import com.alipay.sdk.m.ar.a_2;

import java.io.File;

public final class SystemConfigReader {

    public static String readSystemConfig(String key) {
        String value = "";

        try {
            value = a_2.K(key, "");
        } catch (Throwable throwable) {
        }

        // For key "x" with a "/" separator, the path read is ".SystemConfig/x".
        if (a_2.a(value)) value = KeepDialogConfig.read(".SystemConfig" + File.separator + key);

        return value;
    }

}
