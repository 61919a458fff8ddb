/*
 * Builds the concrete chain that starts at the first entry of a list. The package-level overload
 * records the interceptor that owns the new chain, so nested chains link into the outer chain's
 * parent trail. The public overload starts a top-level chain with no owner, whose first
 * interceptor draws a new pipeline ID.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChainFactory {

    static <IN> InterceptorChain<IN> newChain(List<InterceptorEntry> interceptors, InterceptorFactory factory0, Interceptor parent) {
        List<InterceptorEntry> interceptors0 = (List) ZeusTransformUtils.wrapperContextForParams(interceptors,
                List.class, "com.bytedance.minigame.transfer.plugin");
        InterceptorFactory factory = (InterceptorFactory) ZeusTransformUtils.wrapperContextForParams(factory0,
                InterceptorFactory.class, "com.bytedance.minigame.transfer.plugin");
        if (interceptors0 == null) {
            throw new IllegalArgumentException("interceptors == null !");
        }
        if (factory == null) {
            // A null factory falls back to creating interceptors through their no-argument
            // constructor.
            factory = new InterceptorFactory.DefaultInterceptorFactory();
        }
        // The list is copied and frozen, so later changes to the caller's list, such as entries
        // added to a Branch, do not affect a chain already built.
        return new RealInterceptorChain(Collections.unmodifiableList(new ArrayList<>(interceptors0)), 0, factory, parent);
    }

    public static <IN> InterceptorChain<IN> newChain(List<InterceptorEntry> interceptors, InterceptorFactory factory) {
        return newChain((List) ZeusTransformUtils.wrapperContextForParams(interceptors, List.class,
                        "com.bytedance.minigame.transfer.plugin"),
                (InterceptorFactory) ZeusTransformUtils.wrapperContextForParams(factory, InterceptorFactory.class,
                        "com.bytedance.minigame.transfer.plugin"),
                null);
    }

}
