/*
 * Allow-list variant of EventFilter. Both hooks negate a membership test, so filterEvent rejects
 * events outside eventSet and strips parameters outside the configured set.
 */
package com.ss.android.common.applog.filter;

import java.util.HashMap;
import java.util.HashSet;

public class AllowListFilter extends EventFilter {

    public AllowListFilter(HashSet<String> eventSet,
                           HashMap<String, HashSet<String>> paramsMap) {
        super(eventSet, paramsMap);
    }

    @Override
    public boolean containsEvent(String event) {
        return !eventSet.contains(event);
    }

    @Override
    public boolean matches(HashSet<String> params, String key) {
        return !params.contains(key);
    }

}
