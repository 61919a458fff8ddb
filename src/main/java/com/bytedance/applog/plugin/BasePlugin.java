/*
 * Base plugin that remembers its context. onAttach stores the context and onDetach clears it,
 * while start and stop do nothing. getContext is null before attach and after detach.
 */
package com.bytedance.applog.plugin;

import com.bytedance.applog.AppLogContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 插件基类
 * */
public abstract class BasePlugin implements Plugin {
    private AppLogContext context;

    @Override
    public void onAttach(AppLogContext context) {
        // Subclasses that override onAttach without calling super leave getContext returning null.
        this.context = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(context, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onDetach(AppLogContext context) {
        AppLogContext context2 = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(context, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
        // The context is cleared whatever argument is passed, even one that differs from the
        // attached context.
        this.context = null;
    }

    @Override
    public void onStart(AppLogContext context) {
        AppLogContext context2 = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(context, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onStop(AppLogContext context) {
        AppLogContext context2 = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(context, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * May be null; callers must not rely on a context outside the attach and detach window.
     */
    public AppLogContext getContext() {
        return this.context;
    }
}
