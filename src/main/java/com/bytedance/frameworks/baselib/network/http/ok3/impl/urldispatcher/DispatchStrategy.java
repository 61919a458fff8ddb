/*
 * Base of the dispatch strategies: a subclass fixes its kind once through the constructor, getType
 * returns it unchanged, and the subclass supplies URL forming, header handling and result
 * callbacks.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;

/**
 * How a dispatched URL is formed and which headers go with it; told the request's result.
 */
public abstract class DispatchStrategy {
    private final DispatchStrategyType type;

    protected DispatchStrategy(DispatchStrategyType type) {
        this.type = type;
    }

    public DispatchStrategyType getType() {
        return type;
    }

    public abstract String toDispatchUrl(Uri url);

    public abstract void applyHeaders(DispatchRequest dispatchRequest);

    public abstract boolean supportsHeaders();

    public abstract void onRequestResult(String url, boolean isSuccess, int code);
}
