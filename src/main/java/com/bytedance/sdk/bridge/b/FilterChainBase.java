/*
 * Checker that answers check by running its own filter chain and then rewinding it, so each check
 * starts from the first filter.
 */
package com.bytedance.sdk.bridge.b;

import com.bytedance.sdk.bridge.BridgeMethod;
import com.bytedance.sdk.bridge.Checker;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class FilterChainBase<T> implements Checker<T> {

    protected FilterChain<T> filterChain;

    public FilterChainBase() {
        filterChain = new FilterChain<>();
    }

    public boolean runChain(T t, BridgeMethod method) {
        boolean result = filterChain.proceed(t, method);
        // Without this reset, the next run would start at the end and just return the default.
        filterChain.reset();
        return result;
    }

    @Override
    public boolean check(T t, BridgeMethod method) {
        return runChain(t, method);
    }

    public FilterChainBase<T> addFilter(Filter<T> filter) {
        Filter wrappedFilter = (Filter) ZeusTransformUtils.wrapperContextForParams(filter, Filter.class, "com.bytedance.minigame.transfer.plugin");
        filterChain.addFilter(wrappedFilter);
        return this;
    }
}
