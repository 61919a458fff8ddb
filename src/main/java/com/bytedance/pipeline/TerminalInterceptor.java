/*
 * Ends a chain by returning its input without calling proceed, so later entries never run. As a
 * branch's last entry, it makes the branch pass its result on to the outer chain.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TerminalInterceptor extends Interceptor {

    @Override
    public Object process(InterceptorChain chain0, Object input) {
        InterceptorChain chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        return input;
    }
}
