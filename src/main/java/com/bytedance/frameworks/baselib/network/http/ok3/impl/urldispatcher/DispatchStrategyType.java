/*
 * The kinds a DispatchStrategy reports from getType.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

public enum DispatchStrategyType {
    STATIC_DISPATCH_STRATEGY,
    REQUEST_HEADER_DISPATCH_STRATEGY,
    UNKNOWN_DISPATCH_STRATEGY
}
