/*
 * Block-list variant of EventFilter. Both hooks are plain membership tests, so filterEvent rejects
 * events listed in eventSet and strips listed parameters from the events it keeps.
 */
package com.ss.android.common.applog.filter;

import java.util.HashMap;
import java.util.HashSet;

public class BlockFilter extends EventFilter {

    public BlockFilter(HashSet<String> eventSet,
                       HashMap<String, HashSet<String>> paramsMap) {
        super(eventSet, paramsMap);
    }

    @Override
    public boolean containsEvent(String event) {
        return eventSet.contains(event);
    }

    @Override
    public boolean matches(HashSet<String> params, String key) {
        return params.contains(key);
    }

}
