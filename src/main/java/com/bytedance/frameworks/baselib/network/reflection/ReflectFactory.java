/*
 * Wraps a class name, class or object in an Invocation that chains reflective method calls and can
 * add each call's elapsed time to a shared RetrofitMetrics. A static switch picks the backing when
 * the handle is created: a ReflectDelegate-based handle when native mode is on, otherwise a
 * Reflect-based one. Each call replaces the handle's wrapped value with that call's result and
 * returns the same handle, so callers chain call(...) steps and finish with get(). Exceptions
 * thrown by either backing are rethrown as ReflectException.
 */
package com.bytedance.frameworks.baselib.network.reflection;

import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.retrofit2.RetrofitMetrics;

/**
 * Generate java reflect digger .
 */

public class ReflectFactory {
    /**
     * Read once per factory call, so changing it later leaves existing handles on their original
     * backing. Volatile, so a change made on one thread is seen by factory calls on other threads.
     */
    private static volatile boolean nativeEnabled = false;

    public static void setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
    }

    /**
     * Same as ofClassNameWithMetrics with null metrics, so no timing is recorded. A
     * ReflectException thrown there is wrapped again, keeping its message and cause but not the
     * exception itself.
     */
    public static Invocation ofClassName(String className) throws ReflectException {
        try {
            return ofClassNameWithMetrics(className, null);
        } catch (Exception e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Any exception raised while resolving the name or building the handle is rethrown as
     * ReflectException.
     */
    public static Invocation ofClassNameWithMetrics(String className, RetrofitMetrics metrics)
            throws ReflectException {
        try {
            if (nativeEnabled) {
                return new DelegateHandle(ReflectDelegate.onClassName(className), metrics);
            } else {
                return new ReflectHandle(Reflect.on(className), metrics);
            }
        } catch (Exception e) {
            // Only the caught exception's message and cause carry over; the caught exception is
            // not attached as the cause.
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    public static Invocation ofClass(Class<?> clazz) throws ReflectException {
        try {
            return ofClassWithMetrics(clazz, null);
        } catch (Exception e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Null metrics is allowed and turns off timing for every call on the returned handle.
     */
    public static Invocation ofClassWithMetrics(Class<?> clazz, RetrofitMetrics metrics)
            throws ReflectException {
        try {
            if (nativeEnabled) {
                return new DelegateHandle(ReflectDelegate.onClass(clazz), metrics);
            } else {
                return new ReflectHandle(Reflect.on(clazz), metrics);
            }
        } catch (Exception e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    public static Invocation ofObject(Object object) throws ReflectException {
        try {
            return ofObjectWithMetrics(object, null);
        } catch (Exception e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Wraps an existing instance, so later calls run against it.
     */
    public static Invocation ofObjectWithMetrics(Object object, RetrofitMetrics metrics) throws
            ReflectException {
        try {
            if (nativeEnabled) {
                return new DelegateHandle(ReflectDelegate.onObject(object), metrics);
            } else {
                return new ReflectHandle(Reflect.on(object), metrics);
            }
        } catch (Exception e) {
            throw new ReflectException(e.getMessage(), e.getCause());
        }
    }

    /**
     * A fluent chain over one wrapped value: each call runs a method on the current value and
     * makes its result the new current value.
     */
    public  interface Invocation {
        Invocation call(String name) throws ReflectException;

        /**
         * argTypeClass gives the parameter types to match, and args gives the values passed to the
         * method.
         */
        Invocation call(String name, Class<?>[] argTypeClass, Object... args) throws
                ReflectException;

        <T> T get();
    }

    private static class DelegateHandle implements Invocation {
        /**
         * Not final, because each successful call swaps in the delegate returned by that call.
         */
        private ReflectDelegate delegate;
        /**
         * Null when the handle was created through a factory method without metrics.
         */
        private final RetrofitMetrics metrics;

        DelegateHandle(ReflectDelegate delegate, RetrofitMetrics metrics) {
            this.delegate = delegate;
            this.metrics = metrics;
        }

        @Override
        public Invocation call(String name) throws ReflectException {
            // Start time of this single call, taken from the monotonic nanosecond clock.
            long nanoTime = System.nanoTime();
            try {
                delegate = delegate.call(name);
            } catch (Exception e) {
                // A failed call leaves delegate unchanged, so the handle still holds the value
                // from before the call.
                throw new ReflectException(e.getMessage(), e.getCause());
            } finally {
                    // Runs in finally, so a call that throws still adds its time.
                    if (metrics != null) {
                    // -1 marks a duration that has not been recorded yet
                    if (metrics.requestMetrics.timingMetrics.reflectionDuration ==  -1) {
                        metrics.requestMetrics.timingMetrics.reflectionDuration = 0;
                    }
                    // Adds this call's nanoseconds to the total. For example, starting from -1, a
                    // 500 ns call leaves 500, and a following 300 ns call leaves 800.
                    metrics.requestMetrics.timingMetrics.reflectionDuration += System.nanoTime() -  nanoTime;
                }
            }
            // Returns this same handle rather than a new one, so every reference to it sees the
            // new value.
            return this;
        }

        @Override
        public Invocation call(String name, Class<?>[] argTypeClass, Object... args) throws
                ReflectException {
            long nanoTime = System.nanoTime();
            try {
                delegate = delegate.call(name, argTypeClass, args);
            } catch (Exception e) {
                throw new ReflectException(e.getMessage(), e.getCause());
            } finally {
                if (metrics != null) {
                    if (metrics.requestMetrics.timingMetrics.reflectionDuration ==  -1) {
                        metrics.requestMetrics.timingMetrics.reflectionDuration = 0;
                    }
                    metrics.requestMetrics.timingMetrics.reflectionDuration += System.nanoTime() -  nanoTime;
                }
            }
            return this;
        }

        @Override
        public <T> T get() {
            // Returns the result of the last successful call, or the starting value if no call has
            // succeeded; T is chosen by the caller and is not checked.
            return delegate.get();
        }
    }

    /**
     * Used when native mode was off at creation; its timing and error handling match
     * DelegateHandle.
     */
    private static class ReflectHandle implements Invocation {
        private Reflect reflect;
        private final RetrofitMetrics metrics;

        ReflectHandle(Reflect reflect, RetrofitMetrics metrics) {
            this.reflect = reflect;
            this.metrics = metrics;
        }

        @Override
        public Invocation call(String name) throws ReflectException {
            long nanoTime = System.nanoTime();
            try {
                // The returned Reflect wraps the method's result and becomes the new current
                // value.
                reflect = reflect.call(name);
            } catch (Exception e) {
                throw new ReflectException(e.getMessage(), e.getCause());
            } finally {
                // Adds to the same reflectionDuration total as the delegate path, so both backings
                // feed one figure.
                if (metrics != null) {
                    if (metrics.requestMetrics.timingMetrics.reflectionDuration ==  -1) {
                        metrics.requestMetrics.timingMetrics.reflectionDuration = 0;
                    }
                    metrics.requestMetrics.timingMetrics.reflectionDuration += System.nanoTime() -  nanoTime;
                }
            }
            return this;
        }

        @Override
        public Invocation call(String name, Class<?>[] argTypeClass, Object... args) throws
                ReflectException {
            long nanoTime = System.nanoTime();
            try {
                // Explicit parameter types select the overload; a failure still leaves reflect
                // unchanged.
                reflect = reflect.call(name, argTypeClass, args);
            } catch (Exception e) {
                throw new ReflectException(e.getMessage(), e.getCause());
            } finally {
                if (metrics != null) {
                    if (metrics.requestMetrics.timingMetrics.reflectionDuration ==  -1) {
                        metrics.requestMetrics.timingMetrics.reflectionDuration = 0;
                    }
                    metrics.requestMetrics.timingMetrics.reflectionDuration += System.nanoTime() -  nanoTime;
                }
            }
            return this;
        }

        @Override
        public <T> T get() {
            // Unwraps the current value; the caller's assignment decides T.
            return reflect.get();
        }
    }
}
