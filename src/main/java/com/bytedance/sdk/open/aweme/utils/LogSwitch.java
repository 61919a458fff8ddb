package com.bytedance.sdk.open.aweme.utils;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;

/**
 * The open SDK logs when it was set up in debug mode.
 */
public class LogSwitch {
    public static boolean isLogEnabled() {
        return DouYinSdkContext.inst().isDebug();
    }
}
