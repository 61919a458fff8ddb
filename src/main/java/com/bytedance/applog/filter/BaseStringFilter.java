/*
 * Abstract filter holding a set of event names and a value set per event. isEventAllowed picks
 * which check applies, and subclasses decide the verdict.
 */
package com.bytedance.applog.filter;

import com.bytedance.applog.AppLog2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A filter of event names (wordSet) and, per event, of param values (wordMap). Subclasses say
 * whether a listed key passes: a block list rejects it, an allow list keeps only it.
 */
public abstract class BaseStringFilter {
    protected final AppLog2 appLog;
    protected final HashSet<String> wordSet;
    protected final HashMap<String, HashSet<String>> wordMap;

    public BaseStringFilter(AppLog2 appLog, HashSet<String> wordSet, HashMap<String, HashSet<String>> wordMap) {
        this.appLog = appLog;
        // Null collections become empty ones, so lookups never need a null check.
        this.wordSet = wordSet != null ? wordSet : new HashSet<String>();
        this.wordMap = wordMap != null ? wordMap : new HashMap<String, HashSet<String>>();
    }

    /** Whether the event passes; with a value, whether that value passes the event's own list. */
    public boolean isEventAllowed(String key, String value) {
        // A null event name passes before any list is read.
        if (key == null) {
            return true;
        }
        HashSet<String> values = wordMap.get(key);
        // A value is checked only when the event has its own value set; otherwise, or for a null
        // value, the event name alone decides. With wordMap {"click": {"a"}}, ("click", "a") goes
        // to isAcceptedInSet and ("view", "a") goes to isAccepted("view").
        if (value != null && values != null) {
            return isAcceptedInSet(values, value);
        }
        return isAccepted(key);
    }

    public abstract boolean isAccepted(String key);

    public abstract boolean isAcceptedInSet(HashSet<String> set, String key);

    public abstract boolean isFilterEmpty();
}
