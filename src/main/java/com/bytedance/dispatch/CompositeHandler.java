/*
 * Forwards every interceptor lifecycle event to a list of child InterceptorHandler objects, so
 * several handlers act as one. Each of the six hook overrides passes the chain through
 * ZeusTransformUtils.wrapperContextForParams once, then calls the same hook on each child in
 * insertion order, with the same interceptor and throwable. Being an InterceptorHandler itself, a
 * composite can be nested inside another.
 */
package com.bytedance.dispatch;

import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CompositeHandler extends InterceptorHandler {
    /**
     * Each loop iterates a snapshot of this copy-on-write list, so a handler added or removed
     * during dispatch, even by a child inside its hook, counts only from the next event.
     * Duplicates are kept, so a handler added twice runs twice.
     */
    private List<InterceptorHandler> handlers = new CopyOnWriteArrayList();

    /**
     * A null varargs array leaves the list empty, but null elements are added as given; new
     * CompositeHandler(a, null, b) holds three entries, and dispatch skips the null.
     */
    public CompositeHandler(InterceptorHandler... handlers) {
        if (handlers != null) {
            this.handlers.addAll(Arrays.asList(handlers));
        }

    }

    public void addHandler(InterceptorHandler handler) {
        if (handler != null) {
            this.handlers.add(handler);
        }

    }

    /**
     * Only the first equal entry is removed; a duplicate stays registered and is still called.
     */
    public void removeHandler(InterceptorHandler handler) {
        if (handler != null) {
            this.handlers.remove(handler);
        }

    }

    /**
     * Children get onStart directly, not the final start method. If a child throws, the exception
     * escapes and later children miss this event; the other hooks behave the same.
     */
    @Override
    public <T> void onStart(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        for (Object value : this.handlers) {
            // An entry whose preCheckCast result is null is skipped, which covers null entries
            // from the constructor.
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onStart(e, interceptor);
            }
        }

    }

    @Override
    public <T> void onStartFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        for (Object value : this.handlers) {
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onStartFailed(e, interceptor, th);
            }
        }

    }

    @Override
    public <T> void onFinish(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        for (Object value : this.handlers) {
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onFinish(e, interceptor);
            }
        }

    }

    @Override
    public <T> void onFinishFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        for (Object value : this.handlers) {
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onFinishFailed(e, interceptor, th);
            }
        }

    }

    @Override
    public <T> void onSucceed(InterceptorChain<T> chain, Interceptor interceptor) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        for (Object value : this.handlers) {
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onSucceed(e, interceptor);
            }
        }

    }

    @Override
    public <T> void onFailed(InterceptorChain<T> chain, Interceptor interceptor, Throwable th) {
        InterceptorChain e = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");

        // Call order is registration order: constructor arguments first, then addHandler calls.
        for (Object value : this.handlers) {
            InterceptorHandler handler = (InterceptorHandler) ZeusTransformUtils.preCheckCast((Object) value, InterceptorHandler.class, "com.bytedance.minigame.transfer.plugin");
            if (handler != null) {
                handler.onFailed(e, interceptor, th);
            }
        }

    }
}
