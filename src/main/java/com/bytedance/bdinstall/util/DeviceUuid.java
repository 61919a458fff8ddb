/*
 * Hands out a random UUID string through the LazyValue2 held in cachedUuid, whose compute calls
 * UUID.randomUUID(). resetUuid swaps in a new holder, so later getUuid calls stop reading the old
 * one.
 */
package com.bytedance.bdinstall.util;

import java.util.UUID;

/**
 * 用来管理和创建 UUID
 */
public class DeviceUuid {
    private static LazyValue2<String> cachedUuid = createUuidSource();

    /**
     * 进行数据源的构建
     *
     * @return 以 LazyValue2 进行创建的返回值
     */
    private static LazyValue2<String> createUuidSource() {
        return new LazyValue2<String>() {
            @Override
            public String compute(Object... params) {
                return UUID.randomUUID().toString();
            }
        };
    }

    /**
     * 获取 UUID
     *
     * @return UUID 值
     */
    public static String getUuid() {
        return (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(cachedUuid.get(), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 重置 UUID
     */
    public static void resetUuid() {
        // The old holder is dropped, not cleared, so callers that kept its UUID still hold the old
        // string.
        cachedUuid = createUuidSource();
    }
}
