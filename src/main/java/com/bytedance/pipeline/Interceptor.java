/*
 * Base type for one pipeline step. The chain first calls attach to bind the step to its input, the
 * interceptor before it, its listener and its arguments. It then uses the fire methods to report
 * lifecycle events, and calls process. Earlier steps are reached through the parent links, which
 * chains walk for input and output lookups, and the pipeline ID is handed down those links.
 */
package com.bytedance.pipeline;

import com.bytedance.dispatch.InterceptorHandler;
import com.bytedance.exception.CompositeException;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 基础的拦截器。
 * 持有输入值 {@link #input}，持有运行产生的输出数据 {@link #output}
 * 持有了父拦截器的引用 {@link #parent}
 * 每个拦截器都有一个 ID （{@link #pipelineId}），同一个递归调用链上拦截器的 ID 是一样的
 * @see InterceptorHandler
 */
public abstract class Interceptor<IN, OUT> {

    /**
     * Shared by all pipelines; each top-level chain draws one value, starting from 0.
     */
    private static AtomicLong idSequence = new AtomicLong();

    /**
     * 拦截器的输入
     */
    IN input;

    /**
     * 拦截器的输出。这个值仅在拦截器调用之后可以设置值。
     */
    OUT output;

    /**
     * 父拦截器实例，在拦截器运行完成之前设置。
     */
    Interceptor parent;

    /**
     * 执行的拦截器的监听器。这个由 {@link #attach} 中传入。
     */
    private InterceptorHandler listener;

    /**
     * 当前拦截器执行时的拦截器链引用，与 input 是对应的。
     */
    private InterceptorChain<OUT> chain;

    /**
     * 当前拦截器所在递归调用链路的 ID，同一链路上的拦截器共享该 ID。
     */
    private long pipelineId;

    /**
     * The order matters: parent must be set before init copies its pipeline ID, and configure runs
     * last so subclasses see the input, parent and chain already in place.
     */
    final void attach(InterceptorChain<OUT> chain0, Interceptor parent, IN input, InterceptorHandler listener, Object[] args) {
        InterceptorChain<OUT> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        // 经过 chain 包装之后，让用户的拦截器只能访问注册过的东西
        this.chain = (new ChainDelegate<>(chain));
        this.parent = parent;
        this.input = input;
        this.listener = listener;
        init();
        configure(args);
    }


    private void init() {
        if (parent != null) {
            pipelineId = parent.pipelineId;
        } else {
            // Past Long.MAX_VALUE the counter wraps to a negative value, which is reported as an
            // error instead of being used as an ID.
            pipelineId = idSequence.getAndIncrement();
            if (pipelineId < 0) {
                throw new RuntimeException("Pipeline ID use up!");
            }
        }
    }

    public long getPipelineId() {
        return pipelineId;
    }

    /**
     * Each fire method does nothing when the entry gave no listener.
     */
    final void fireStart() {
        if (listener == null) {
            return;
        }
        listener.start(chain, this);
    }

    final void fireSuccess() {
        if (listener == null) {
            return;
        }
        listener.succeed(chain, this);
    }

    final void fireFinish() {
        if (listener == null) {
            return;
        }
        listener.finish(chain, this);
    }

    /**
     * Reported for the interceptor whose own process threw. The chain uses fireFinishError instead
     * when the failure came from a later step.
     */
    final void fireError(Throwable error) {
        if (listener == null) {
            return;
        }
        listener.startFailed(chain, this, error);
    }

    final void fireFinishError(Throwable error) {
        if (listener == null) {
            return;
        }
        listener.finishFailed(chain, this, error);
    }

    /**
     * Public, so an interceptor can report an exception it handles itself.
     */
    public final void fireException(Throwable error) {
        if (listener == null) {
            return;
        }
        listener.fail(chain, this, error);
    }

    /**
     * Receives the entry's args during attach; does nothing by default.
     */
    public void configure(Object... args) {
    }

    /**
     * Calling chain.proceed hands a value to the next step and records it as this step's output.
     * The value returned here becomes the result of the proceed call that created this step.
     */
    public abstract Object process(InterceptorChain<OUT> chain, IN input) throws CompositeException, IOException, InterruptedException;

    public void onError(Throwable error) {
    }
}
