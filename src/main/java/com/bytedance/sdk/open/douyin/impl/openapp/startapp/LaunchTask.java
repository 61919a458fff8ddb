/*
 * Runnable that OpenAppManager.postLaunch posts to the main thread. When run, it fetches or
 * attaches the headless OpenAppResultFragment for the activity. It then asks that fragment to
 * start the intent for a result, with the callback registered under the request code.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.content.Intent;

import com.volcengine.zeus.transform.ZeusTransformUtils;

class LaunchTask implements Runnable {

    final OpenAppManager manager;
    final Activity activity;
    final Intent intent;
    final int requestCode;
    final ResultCallback callback;

    LaunchTask(OpenAppManager manager, Activity activity, Intent intent, int requestCode,
               ResultCallback callback) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        final ResultCallback hostCallback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.manager = manager;
        this.activity = (Activity) ZeusTransformUtils.wrapperContext2Activity(hostActivity, "com.bytedance.minigame.transfer.plugin");
        this.intent = intent;
        this.requestCode = requestCode;
        this.callback = hostCallback;
    }

    @Override
    public void run() {
        OpenAppResultFragment fragment = manager.getOrCreateResultFragment(activity);
        // When the activity is null, finishing or destroyed, or its fragment manager is destroyed,
        // no fragment is returned. The launch is then dropped: the callback never fires and the
        // manager's pending entry stays in place.
        if (fragment != null) {
            fragment.launchActivity(intent, requestCode, callback);
        }
    }
}
