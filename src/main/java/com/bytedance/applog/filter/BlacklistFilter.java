/*
 * Rejects any key found in the word set, the opposite of the whitelist, while reusing the shared
 * state and constructor of BaseStringFilter.
 */
package com.bytedance.applog.filter;

import com.bytedance.applog.AppLog2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 黑名单
 */
public class BlacklistFilter extends BaseStringFilter {
    public BlacklistFilter(AppLog2 appLog2,
                           HashSet<String> wordSet,
                           HashMap<String, HashSet<String>> wordMap) {
        super(appLog2, wordSet, wordMap);
    }

    @Override
    public boolean isAccepted(String key) {
        // A key passes only when it is absent from the word set, so an empty set accepts
        // everything.
        return !wordSet.contains(key);
    }

    @Override
    public boolean isAcceptedInSet(HashSet<String> set, String key) {
        return !set.contains(key);
    }

    @Override
    public boolean isFilterEmpty() {
        // Always false: the blacklist never reports itself as empty, whatever its sets contain.
        return false;
    }
}
