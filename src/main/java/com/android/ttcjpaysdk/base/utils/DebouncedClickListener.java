/*
 * Wraps a click handler so that repeated clicks within an interval are dropped, and adds an
 * optional chain of handlers before the main action and one handler after it. On an accepted
 * click, onClick clears a static flag and schedules its reset on the clicked view after the
 * interval. It then walks the chain built by intercept and next in insertion order, calls doClick
 * unless an interceptor blocked, and always calls the onFinally handler. Because the flag is
 * static, one accepted click on any instance makes every instance ignore clicks until the reset
 * runs.
 */
package com.android.ttcjpaysdk.base.utils;

import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 點擊事件最小間隔判斷
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Value in milliseconds, used by the no-argument constructor.
     */
    final static long DEFAULT_INTERVAL = 500;

    private interface ClickHandler { //處理點擊事件
        void handle(View v);
    }

    private List<ClickHandler> interceptorHandlers;
    private ClickHandler finalHandler;

    /**
     * Shared by all instances. setEnabled writes it directly, but a reset that is still pending
     * from an earlier click will set it back to true.
     */
    static boolean enabled = true;

    /**
     * A single static runnable, so every accepted click posts this same instance to reopen clicks.
     */
    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    private long interval;

    public DebouncedClickListener(long interval) {
        this.interval = interval;
    }

    public DebouncedClickListener() {
        this(DEFAULT_INTERVAL);
    }

    @Override
    public final void onClick(View v) {
        // Example with the default 500: a click at 0 ms runs, clicks at 200 ms and 450 ms are
        // ignored, and a click after the posted reset has run at about 500 ms is accepted again.
        if (enabled) {
            enabled = false; //同一時間只允許一個操作
            v.postDelayed(ENABLE_AGAIN, interval);
            if (handleInterceptor(v)) {
                doClick(v);
            }
            // The final handler runs whether or not an interceptor blocked doClick.
            onFinal(v);
        }
    }

    public abstract void doClick(View v);

    public long getInterval() {
        return interval;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebouncedClickListener.enabled = enabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Returns false only when some interceptor's shouldBlock returns true; that interceptor's
     * handle runs and all entries after it are skipped. Handlers added by next always run in their
     * list position, so one placed before a blocking interceptor still executes. An interceptor
     * that does not block has its handle skipped.
     */
    private boolean handleInterceptor(View v) {
        if (interceptorHandlers == null) {
            return true;
        }
        for (Object obj : interceptorHandlers) {
            final DebouncedClickListener.ClickHandler ctx;
            ctx = (DebouncedClickListener.ClickHandler) ZeusTransformUtils.preCheckCast(obj,
                    DebouncedClickListener.ClickHandler.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (ctx == null) continue;
            if (!ZeusTransformUtils.instanceOf(ctx, ClickInterceptor.class)) { //一般的Handler
                ctx.handle(v);
            } else if (ZeusTransformUtils.instanceOf(ctx, ClickInterceptor.class)) {
                if (((ClickInterceptor)ZeusTransformUtils.preCheckCast(ctx, ClickInterceptor.class,
                    "com.bytedance.minigame.transfer.plugin")).shouldBlock(v)) {
                    ctx.handle(v);
                    return false;
                }
            }
        }
        return true;
    }

    private void onFinal(View v) {
        if (finalHandler != null) {
            finalHandler.handle(v);
        }
    }

    /**
     * 添加一个事件拦截器
     */
    public DebouncedClickListener intercept(ClickInterceptor interceptor2) {
        final ClickInterceptor interceptor = (ClickInterceptor) ZeusTransformUtils.wrapperContextForParams(interceptor2,
            ClickInterceptor.class,
            "com.bytedance.minigame.transfer.plugin");
        // The list is created even for a null interceptor, which leaves the result unchanged
        // because an empty list also lets doClick run.
        if (interceptorHandlers == null) {
            interceptorHandlers = new ArrayList<>();
        }
        if (interceptor != null) {
            interceptorHandlers.add(interceptor);
        }
        return this;
    }

    /**
     * 结束前一个handler，转为普通handler，并传入下一个handler
     */
    @SuppressWarnings("unchecked")
    public DebouncedClickListener next(Function1<View, Unit> action2) {
        final Function1<View, Unit> action = (Function1<View, Unit>) ZeusTransformUtils.wrapperContextForParams(action2,
            Function1.class,
            "com.bytedance.minigame.transfer.plugin");
        if (interceptorHandlers == null) {
            interceptorHandlers = new ArrayList<>();
        }
        if (action != null) {
            interceptorHandlers.add(new ClickHandler() {
                @Override
                public void handle(View v) {
                    action.invoke(v);
                }
            });
        }
        return this;
    }

    /**
     * 最終的事件處理，轉為普通handler
     */
    @SuppressWarnings("unchecked")
    public DebouncedClickListener onFinally(Function1<View, Unit> action2) {
        final Function1<View, Unit> action = (Function1<View, Unit>) ZeusTransformUtils.wrapperContextForParams(action2,
            Function1.class,
            "com.bytedance.minigame.transfer.plugin");
        // A later call replaces the earlier final handler, and a null action keeps the current
        // one.
        if (action != null) {
            finalHandler = new ClickHandler() {
                @Override
                public void handle(View v) {
                    action.invoke(v);
                }
            };
        }
        return this;
    }

    /**
     * 攔截器，shouldBlock返回true時攔截點擊
     */
    public interface ClickInterceptor extends ClickHandler {
        /**
         * The handle method inherited from ClickHandler is called only when this returns true, as
         * the response to the blocked click.
         */
        boolean shouldBlock(View v);
    }
}
