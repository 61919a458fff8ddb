/*
 * Concrete chain: each instance is a position in an entry list plus the interceptor that owns it.
 * proceed creates the interceptor at that position, gives it a chain for the next position, and
 * calls its process, which normally calls proceed again, so a pipeline runs as nested calls.
 * Lookups walk parent links backwards from the owner. An exception is wrapped once in
 * InterceptorException at the step that threw and rethrown unchecked, so the listener of every
 * enclosing step hears of the failure.
 */
package com.bytedance.pipeline;

import com.bytedance.dispatch.InterceptorHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

/**
 * 拦截器链的实际实现。内部持有一个 interceptor 数组，然后递归调用。
 * 递归内部还有异常捕获处理，将递归过程中的异常包装成 {@link InterceptorException} 这个带 Throwable 的
 * 自定义异常。
 */
final class RealInterceptorChain implements InterceptorChain {
    /**
     * Passed on to every chain derived from this one and reused for branch chains built inside the
     * pipeline.
     */
    protected InterceptorFactory factory;
    private List<InterceptorEntry> interceptors;
    /**
     * Position of the entry this chain runs next; the entry list itself is shared by all
     * positions.
     */
    private int index;
    private Interceptor parent;

    /**
     * @param interceptors 拦截器链表
     * @param index 当前的 interceptor 下标
     * @param factory 生成 interceptor 的工厂
     * @param parent 持有这条拦截器链的拦截器，最顶层的链为 null
     */
    RealInterceptorChain(List<InterceptorEntry> interceptors, int index, InterceptorFactory factory, Interceptor parent) {
        this.interceptors = (List) ZeusTransformUtils.wrapperContextForParams(interceptors, List.class,
                "com.bytedance.minigame.transfer.plugin");
        this.index = index;
        this.factory = (InterceptorFactory) ZeusTransformUtils.wrapperContextForParams(factory,
                InterceptorFactory.class, "com.bytedance.minigame.transfer.plugin");
        this.parent = parent;
    }

    @Override
    public Object proceed(Object object) {
        try {
            //parent 不为空时，传入的值就是父拦截器的输出
            if (parent != null) {
                //记录父拦截器的输出并通知其执行完成
                parent.output = object;
                parent.fireFinish();
            }

            //所有 interceptor 都已执行，直接返回结果
            if (index >= interceptors.size()) {
                // This is also the end of a branch without a terminal step: the value returned
                // here becomes the branch's result.
                return object;
            }

            InterceptorEntry interceptorEntry = (InterceptorEntry) ZeusTransformUtils.preCheckCast(
                    interceptors.get(index), InterceptorEntry.class, "com.bytedance.minigame.transfer.plugin");
            Class<? extends Interceptor> clazz = interceptorEntry.getInterceptorClass();
            // With the default factory a new instance is made on every visit, so state held by an
            // interceptor belongs to one run of that step.
            Interceptor interceptor = (Interceptor) ZeusTransformUtils.preCheckCast(factory.create(clazz),
                    Interceptor.class, "com.bytedance.minigame.transfer.plugin");
            if (interceptor == null) {
                throw new IllegalArgumentException("interceptor == null , index = " + object + " , class: " + clazz);
            }
            InterceptorHandler listener = interceptorEntry.getListener();
            // The next chain is owned by the new interceptor, so calling its proceed records that
            // interceptor's output and fires its finish event.
            RealInterceptorChain chain = new RealInterceptorChain(interceptors, index + 1, factory, interceptor);
            // 这里可能会递归调用，将会多次回到 proceed 这个方法内
            interceptor.attach(chain, parent, object, listener, interceptorEntry.getArgs());
            // Start fires after attach, so the listener sees the bound input and chain.
            interceptor.fireStart();

            Object output;
            try {
                output = interceptor.process(chain, object);
            } catch (Throwable t) {
                // An already wrapped error means a later step failed and its own listener was
                // told. This step reports the cause as a finish failure and passes the same
                // wrapper up.
                if (t instanceof InterceptorException) {
                    interceptor.fireFinishError(t.getCause());
                    throw t;
                }
                // Only the step whose process threw reports fireError and wraps the error.
                interceptor.fireError(t);
                //如果遇到异常，以异常结束返回
                throw new InterceptorException(t);
            }
            interceptor.fireSuccess();
            return output;
        } catch (Throwable th) {
            // Lets the checked InterceptorException, or any other Throwable, leave proceed, which
            // declares none; callers unwrap it through getCause.
            throw sneakyThrow(th);
        }
    }

    /**
     * Walks from the owning interceptor back through earlier steps and returns the input of the
     * nearest step whose class is exactly cls; subclasses do not match.
     */
    public Object getInputOf(Class cls) {
        Interceptor next = parent;
        while (next != null) {
            if (next.getClass() == cls) {
                return next.input;
            }
            next = (Interceptor) next.parent;
        }
        throw new IllegalArgumentException("can not find pre Interceptor , class:" + cls);
    }

    /**
     * Same walk as getInputOf, but returns the found step's output field.
     */
    public Object getOutputOf(Class cls) {
        Interceptor next = parent;
        while (next != null) {
            if (next.getClass() == cls) {
                return next.output;
            }
            next = (Interceptor) next.parent;
        }
        throw new IllegalArgumentException("can not find pre Interceptor , class:" + cls);
    }

    public Object getInterceptor(Class cls) {
        Interceptor next = findInterceptor(cls);
        if (next == null) {
            throw new IllegalArgumentException("can not find pre Interceptor , class:" + cls);
        }
        return next;
    }

    /**
     * Returns null when nothing matches, whereas the public lookups throw.
     */
    private Interceptor findInterceptor(Class cls) {
        Interceptor next = parent;
        while (next != null) {
            if (next.getClass() == cls) {
                return next;
            }
            next = (Interceptor) next.parent;
        }
        return null;
    }

    // 不经包装地原样抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Marks an error already reported by the step that threw; its cause is that original error.
     */
    static final class InterceptorException extends Exception {
        InterceptorException(Throwable th) {
            super(th);
        }
    }
}
