/*
 * Read-only wrapper around a chain. Lookups of earlier interceptors' inputs, outputs and instances
 * are forwarded to the wrapped chain, while proceed always throws. Interceptors keep this wrapper
 * and pass it to listeners and branch selectors, so those cannot advance the pipeline.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

final class ChainDelegate<IN> implements InterceptorChain<IN> {
    private InterceptorChain<IN> delegate;

    public ChainDelegate(InterceptorChain<IN> chain) {
        delegate = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public Object proceed(IN input) {
        // The pipeline can be advanced only through the chain given to process.
        throw new UnsupportedOperationException();
    }

    @Override
    public <I> I getInputOf(Class<? extends Interceptor<I, ?>> cls) {
        return delegate.getInputOf(cls);
    }

    @Override
    public <O> O getOutputOf(Class<? extends Interceptor<?, O>> cls) {
        return delegate.getOutputOf(cls);
    }

    @Override
    public <T> T getInterceptor(Class<? extends Interceptor> cls) {
        return delegate.getInterceptor(cls);
    }
}
