/*
 * Accepts only keys listed in the word set, the opposite of the blacklist, while reusing the
 * shared state and constructor of BaseStringFilter.
 */
package com.bytedance.applog.filter;

import com.bytedance.applog.AppLog2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 白名单
 */
public class WhitelistFilter extends BaseStringFilter {
    public WhitelistFilter (AppLog2 appLog2,
                            HashSet<String> wordSet,
                            HashMap<String, HashSet<String>> wordMap) {
        super(appLog2, wordSet, wordMap);
    }

    @Override
    public boolean isAccepted(String key) {
        // A null word set rejects every key.
        return this.wordSet != null && this.wordSet.contains(key);
    }

    @Override
    public boolean isAcceptedInSet(HashSet<String> set, String key) {
        // Membership alone decides acceptance within a given set, so an empty set accepts nothing.
        return set.contains(key);
    }

    @Override
    public boolean isFilterEmpty() {
        // The filter is empty only when both the word set and the word map are null or empty;
        // content in either one makes it non-empty.
        return (this.wordSet == null || this.wordSet.isEmpty())
                && (this.wordMap == null || this.wordMap.isEmpty());
    }
}
