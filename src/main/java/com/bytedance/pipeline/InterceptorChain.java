/*
 * A position in a pipeline: proceed runs the next step, and the lookups find earlier steps by
 * class.
 */
package com.bytedance.pipeline;

public interface InterceptorChain<IN> {

    Object proceed(IN input);

    <I> I getInputOf(Class<? extends Interceptor<I, ?>> cls);

    <O> O getOutputOf(Class<? extends Interceptor<?, O>> cls);

    <T> T getInterceptor(Class<? extends Interceptor> cls);
}
