/*
 * Wraps a ResponseCallback so that at most one call of onResponse or onCancel reaches it. The
 * first call sets finished; any later call of either kind is logged as an error with a stack trace
 * and dropped. OpenAppManager creates one per startApp call, as a second guard on top of its own
 * removal of pending entries.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.content.Context;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class GuardedCallback implements OpenAppManager.ResponseCallback {

    final OpenAppManager manager;
    final OpenAppManager.ResponseCallback callback;
    /**
     * Becomes true on the first callback and is never reset, so each instance serves exactly one
     * launch.
     */
    private boolean finished;

    GuardedCallback(OpenAppManager manager, OpenAppManager.ResponseCallback callback) {
        final OpenAppManager.ResponseCallback hostCallback = (OpenAppManager.ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, OpenAppManager.ResponseCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.manager = manager;
        this.callback = hostCallback;
        this.finished = false;
    }

    @Override
    public void onResponse(Context context, BaseResp resp) {
        final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (finished) {
            LogUtils2.error("OpenAppManager", "repeated callback", new Exception("onNormalCallback"));
            return;
        }

        finished = true;
        // A null wrapped callback still marks the instance finished, so later calls are still
        // logged as repeats.
        if (callback != null) {
            callback.onResponse(hostContext, resp);
        }
    }

    @Override
    public void onCancel(Context context) {
        final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (finished) {
            LogUtils2.error("OpenAppManager", "repeated callback", new Exception("onCancel"));
            return;
        }

        finished = true;
        if (callback != null) {
            callback.onCancel(hostContext);
        }
    }
}
