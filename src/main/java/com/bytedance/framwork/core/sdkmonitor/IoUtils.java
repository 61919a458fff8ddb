/*
 * Closes a Closeable quietly: the argument first passes through the transform helper, a null
 * result is skipped, and any Throwable thrown by close is swallowed.
 */
package com.bytedance.framwork.core.sdkmonitor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Closeable;

public class IoUtils {

    public static void close(Closeable closeable) {
        closeable = (Closeable) ZeusTransformUtils.wrapperContextForParams(closeable,
                Closeable.class, "com.bytedance.minigame.transfer.plugin");
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
