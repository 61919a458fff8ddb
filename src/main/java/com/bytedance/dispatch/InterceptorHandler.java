/*
 * Defines the receiver of six interceptor lifecycle events: start, start failure, finish, finish
 * failure, success and failure. Each event has a final entry method (start, startFailed, finish,
 * finishFailed, succeed, fail) that passes the chain through
 * ZeusTransformUtils.wrapperContextForParams and then calls the matching on* hook. Callers invoke
 * the entry methods, and subclasses override only the hooks, because the entry methods are final.
 * CompositeHandler overrides the hooks and calls its children's hooks directly, bypassing their
 * entry methods.
 */
package com.bytedance.dispatch;

import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class InterceptorHandler {
    /**
     * The default hook makes the wrapper call and returns with no other effect, so a subclass
     * overrides only the events it needs and the rest stay no-ops.
     */
    public <T> void onStart(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    public <T> void onStartFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    public <T> void onFinish(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    public <T> void onFinishFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    public <T> void onSucceed(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    public <T> void onFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Entry methods take a raw InterceptorChain while hooks are generic in T, so the wrapped chain
     * reaches the hook unchecked, and no element type is verified at this boundary.
     */
    public final void start(InterceptorChain chain, Interceptor interceptor) {
        this.onStart((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor);
    }

    public final void startFailed(InterceptorChain chain, Interceptor interceptor, Throwable e) {
        this.onStartFailed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor, e);
    }

    public final void finish(InterceptorChain chain, Interceptor interceptor) {
        this.onFinish((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor);
    }

    public final void finishFailed(InterceptorChain chain, Interceptor interceptor, Throwable e) {
        this.onFinishFailed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor, e);
    }

    public final void succeed(InterceptorChain chain, Interceptor interceptor) {
        this.onSucceed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor);
    }

    /**
     * As in startFailed and finishFailed, the Throwable goes to the hook unchanged, including a
     * null one, since nothing here checks it.
     */
    public final void fail(InterceptorChain chain, Interceptor interceptor, Throwable e) {
        this.onFailed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin"), interceptor, e);
    }
}
