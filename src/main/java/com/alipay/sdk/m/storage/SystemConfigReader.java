package com.alipay.sdk.m.storage;

import com.alipay.sdk.m.util.StringUtils;

import java.io.File;

public final class SystemConfigReader {

    /**
     * Falls back to the file-based reader under .SystemConfig when the property is blank or
     * reading it throws.
     */
    public static String readSystemConfig(String key) {
        String value = "";

        try {
            value = SystemPropertyReader.read(key);
        } catch (Throwable throwable) {
        }

        if (StringUtils.isBlank(value)) value = KeepDialogConfig.read(".SystemConfig" + File.separator + key);

        return value;
    }

}
