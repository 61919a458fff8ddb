/*
 * Records string keys as flagged in a concurrent map. Once a key is marked it stays flagged for
 * the life of the instance, since nothing here removes entries.
 */
package com.bytedance.android.monitorV2.cache;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开关状态（flag）缓存。
 *
 */
public class FlagCache {

    /**
     * Only true is ever stored, so a missing entry means the key is unflagged.
     */
    private Map<String, Boolean> flags = new ConcurrentHashMap<>();

    /**
     * 标记当前 flag 状态
     *
     * @param key 传入需要缓存的 key
     */
    public void markFlag(String key) {
        // Null or empty keys are ignored, just as isFlagged reports false for them.
        if (TextUtils.isEmpty(key)) return;

        flags.put(key, true);
    }


    /**
     * 检查当前是否已经 Flag
     *
     * @param key 缓存的 key
     * @return key 是否已被标记
     */
    public boolean isFlagged(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Map<String, Boolean> map = flags;
        if (map == null) return false;
        Boolean p = (Boolean) ZeusTransformUtils.preCheckCast(map.get(key), Boolean.class, "com.bytedance.minigame.transfer.plugin");
        return p == null ? false : p;
    }
}
