/*
 * Passes one value down the rest of the chain and retries the downstream run while shouldRetry
 * accepts the error. getValue decides the value sent, and by default it sends the input itself. On
 * a final failure the unwrapped error is rethrown, so the chain reports it as this step's own
 * error.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class SingleValueInterceptor<IN, OUT> extends Interceptor<IN, OUT> {
    /**
     * Separate from the base class's input field. It is set at the start of process and read by
     * getValue and getInput.
     */
    private IN input;

    @Override
    public final Object process(InterceptorChain<OUT> chain0, IN input) {
        InterceptorChain<OUT> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        this.input = input;
        try {
            return chain.proceed(getValue());
        } catch (Throwable err) {
            Throwable cause = err instanceof RealInterceptorChain.InterceptorException ? err.getCause() : err;
            return handleError(chain, input, cause);
        }
    }

    public final IN getInput() {
        return input;
    }

    private Object handleError(InterceptorChain<OUT> chain0, IN input, Throwable e) {
        InterceptorChain<OUT> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        // There is no attempt limit here: retries continue while shouldRetry returns true, each
        // time with the newest unwrapped error.
        while (shouldRetry(e)) {
            try {
                return chain.proceed(getValue());
            } catch (Throwable e2) {
                e = e2 instanceof RealInterceptorChain.InterceptorException ? e2.getCause() : e2;
            }
        }

        // Rethrows without wrapping. If shouldRetry rejects the first error, nothing is retried.
        throw sneakyThrow(e);
    }

    public OUT getValue() {
        return (OUT) input;
    }

    public abstract boolean shouldRetry(Throwable e);

    // 不经包装地原样抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
