/*
 * Generic permission test used by JsBridgeLifecycleManager before calls and events.
 */
package com.bytedance.sdk.bridge;

/**
 * Decides whether a caller (for a page, its url) may call a bridge method.
 */
public interface Checker<T> {
    boolean check(T t, BridgeMethod method);
}
