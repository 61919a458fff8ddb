/*
 * Treats its input as a list and runs the rest of the chain once for each element, returning the
 * results in element order. Failures do not stop the loop: every element is tried. If any element
 * failed, all unwrapped errors are thrown together and the results are dropped.
 */
package com.bytedance.pipeline;

import com.bytedance.exception.ThrowableListException;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class ListInterceptor extends Interceptor {
    @Override
    public Object process(InterceptorChain chain0, Object input) throws ThrowableListException {
        InterceptorChain<Object> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        // A non-list input fails here, before any element runs.
        List<?> list = (List<?>) ZeusTransformUtils.preCheckCast(input, List.class,
                "com.bytedance.minigame.transfer.plugin");
        return processEach(chain, list);
    }

    public Object processEach(InterceptorChain<Object> chain0, List<?> list) throws ThrowableListException {
        InterceptorChain<Object> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        List<?> list0 = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class,
                "com.bytedance.minigame.transfer.plugin");
        List<Object> res = new ArrayList<>(list0.size());
        List<Throwable> err = new ArrayList<>();
        // Each proceed records the element as this interceptor's output and fires its finish
        // event, so afterwards the recorded output is the last element. An empty list returns an
        // empty list without calling proceed.
        for (Object it : list0) {
            try {
                res.add(chain.proceed(it));
            } catch (Throwable th) {
                err.add(th instanceof RealInterceptorChain.InterceptorException ? th.getCause() : th);
            }
        }
        // Example: for [a, b, c] where only b fails, a and c still run, and the exception holds
        // one error.
        if (!err.isEmpty()) {
            throw new ThrowableListException(err);
        }
        return res;
    }
}
