/*
 * DispatchManager acts on these outcomes: a hit changes the URL that later actions see, and a drop
 * stops dispatch.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

/**
 * What a dispatch action did to a URL: nothing, rewrote it, or dropped the request.
 */
public enum DispatchResultEnum {
    DISPATCH_NONE,
    DISPATCH_HIT,
    DISPATCH_DROP
}
