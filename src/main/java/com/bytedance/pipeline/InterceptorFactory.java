/*
 * Creates interceptor instances for a chain. The default builds each one through its accessible
 * no-argument constructor and wraps any failure in RuntimeException.
 */
package com.bytedance.pipeline;

public interface InterceptorFactory {

    <T> T create(Class<T> cls);

    class DefaultInterceptorFactory implements InterceptorFactory {
        @Override
        public <T> T create(Class<T> cls) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
