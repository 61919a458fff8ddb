/*
 * Declares a listener for URL dispatches: it receives the scene name, the rule applied and the
 * force flag.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchRule;

/**
 * Told of each URL that a dispatch rewrote for a scene, with the rule that did it.
 */
public interface Provider {
    void onUrlDispatch(String scene, DispatchRule rule, boolean forceSet);
}
