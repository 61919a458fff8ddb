/*
 * Runs an ordered list of filters one at a time through a shared cursor. Each filter either
 * decides or calls proceed to pass control onward, and the default result answers once every
 * filter has deferred. The cursor persists, so reset must be called between runs.
 */
package com.bytedance.sdk.bridge.b;

import com.bytedance.sdk.bridge.BridgeMethod;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain of filters.
 */
public class FilterChain<T> {

    private static final boolean DEFAULT_RESULT = false;

    private final boolean defaultResult;

    private List<Filter> filters;

    /**
     * Position of the next filter to run; only reset moves it back.
     */
    private int index;

    public void reset() {
        this.index = 0;
    }

    public FilterChain() {
        defaultResult = DEFAULT_RESULT;
        filters = new ArrayList<>();
        index = 0;
    }

    public FilterChain(boolean defaultResult) {
        this.defaultResult = defaultResult;
        filters = new ArrayList<>();
        index = 0;
    }

    public FilterChain addFilter(Filter filter) {
        Filter wrappedFilter = (Filter) ZeusTransformUtils.wrapperContextForParams(filter, Filter.class,
                "com.bytedance.minigame.transfer.plugin");
        filters.add(wrappedFilter);
        return this;
    }

    public boolean proceed(T t, BridgeMethod method) {
        // With two filters that both defer, the third proceed call finds index 2 equal to size and
        // returns the default.
        if (index == filters.size()) {
            return defaultResult;
        }
        // The index is advanced before doFilter runs, so a nested proceed reaches the next filter.
        final Filter filter = (Filter) ZeusTransformUtils.preCheckCast(filters.get(index++), 
                Filter.class, "com.bytedance.minigame.transfer.plugin");
        return filter.doFilter(t, method, this);
    }
}
