/*
 * Keeps flags in two levels, a group and then a key inside it, so isNestedFlagged answers whether
 * markNestedFlag was called with the same pair. The outer map is a WeakHashMap, so a group's inner
 * map can be dropped once its group string is no longer strongly reachable elsewhere. After that,
 * the pair reads as unflagged.
 */
package com.bytedance.android.monitorV2.cache;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 二级 flag 缓存。
 *
 */
public class NestedFlagCache {

    // Map<group, Map<key, Boolean>>
    private Map<String, Map<String, Boolean>> flagsByKey = new WeakHashMap<>();

    /**
     * 标记二级缓存
     *
     * @param group 一级分组 key
     * @param key   二级 key
     */
    public void markNestedFlag(String group, String key) {
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return;

        Map<String, Boolean> keyFlags = flagsByKey.get(group);
        keyFlags = (Map<String, Boolean>) ZeusTransformUtils.preCheckCast(keyFlags, Map.class, "com.bytedance.minigame.transfer.plugin");
        // The first mark for a group creates its inner map, and later marks for that group reuse
        // it.
        if (keyFlags == null) {
            keyFlags = new ConcurrentHashMap<>();
            flagsByKey.put(group, keyFlags);
        }

        keyFlags.put(key, true);
    }

    /**
     * 检查当前二级缓存是否被标记
     *
     * @param group 一级分组 key
     * @param key   二级 key
     * @return 二级缓存是否被标记
     */
    public boolean isNestedFlagged(String group, String key) {
        if (TextUtils.isEmpty(group) || TextUtils.isEmpty(key)) return false;

        Map<String, Boolean> keyFlags = flagsByKey.get(group);
        keyFlags = (Map<String, Boolean>) ZeusTransformUtils.preCheckCast(keyFlags, Map.class, "com.bytedance.minigame.transfer.plugin");
        // An unknown group means no key in it was marked.
        if (keyFlags == null) return false;

        Boolean flag = keyFlags.get(key);
        flag = (Boolean) ZeusTransformUtils.preCheckCast(flag, Boolean.class, "com.bytedance.minigame.transfer.plugin");
        return flag == null ? false : flag;
    }
}
