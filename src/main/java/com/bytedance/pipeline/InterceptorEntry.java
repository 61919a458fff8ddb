/*
 * Recipe for one pipeline step: the interceptor class to create, an optional listener, and the
 * arguments passed to its configure. The builder collects these and build checks the class. Each
 * time a chain reaches the entry, it creates an interceptor through its factory.
 */
package com.bytedance.pipeline;

import com.bytedance.dispatch.InterceptorHandler;

/**
 * 拦截器实体，包含了拦截器所有的构造信息。
 */
public final class InterceptorEntry {

    /**
     * Package-private so branch code can compare it directly with TerminalInterceptor.
     */
    Class<? extends Interceptor> interceptorClass;
    private InterceptorHandler listener;
    private Object[] args;

    private InterceptorEntry(InterceptorEntryBuilder builder) {
        this.interceptorClass = builder.interceptorClass;
        this.listener = builder.listener;
        this.args = builder.args;
        // Catches build being called without setInterceptorClass.
        if (interceptorClass == null) {
            throw new IllegalArgumentException("Interceptor class == null");
        }
    }

    Class<? extends Interceptor> getInterceptorClass() {
        return interceptorClass;
    }

    InterceptorHandler getListener() {
        return listener;
    }

    Object[] getArgs() {
        return args;
    }

    public final static class InterceptorEntryBuilder {

        private Class<? extends Interceptor> interceptorClass;
        private InterceptorHandler listener;
        /**
         * Stays null if setArgs is never called, and then configure is given null.
         */
        private Object[] args;

        private InterceptorEntryBuilder() {

        }

        public static InterceptorEntryBuilder builder() {
            return new InterceptorEntryBuilder();
        }

        public InterceptorEntryBuilder setInterceptorClass(Class<? extends Interceptor> interceptorClass) {
            if (interceptorClass == null) {
                throw new IllegalArgumentException("interceptor class == null");
            }
            this.interceptorClass = interceptorClass;
            return this;
        }

        public InterceptorEntryBuilder setListener(InterceptorHandler listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A single array argument is taken as the whole args array, not wrapped in another array;
         * null is rejected.
         */
        public InterceptorEntryBuilder setArgs(Object... args) {
            if (args == null) {
                throw new IllegalArgumentException("args == null");
            }
            this.args = args;
            return this;
        }

        public InterceptorEntry build() {
            return new InterceptorEntry(this);
        }

    }
}
