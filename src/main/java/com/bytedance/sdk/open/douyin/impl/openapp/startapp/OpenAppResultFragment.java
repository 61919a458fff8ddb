/*
 * Headless fragment that starts activities for result on behalf of OpenAppManager. Each result is
 * routed to the ResultCallback registered under its request code, and that callback is removed
 * once used. When no callbacks remain and the config flag autoRemoveFragmentWhenEmpty is 1, the
 * fragment removes itself, and the next launch creates a new one via getOrCreateResultFragment.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.tt.OpenDouyinConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

public class OpenAppResultFragment extends Fragment {

    public static final String TAG = "OpenAppResultFragment";

    /**
     * Keyed by request code, so registering the same code again replaces the earlier callback.
     * Both writers, launchActivity and onActivityResult, run on the main thread.
     */
    private final HashMap<Integer, ResultCallback> callbacks = new HashMap<>();

    private void removeFragment() {
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
            LogUtils2.debug(TAG, "removeFragment");
        }
    }

    public void launchActivity(Intent intent, int requestCode, ResultCallback callback) {
        ResultCallback hostCallback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        callbacks.put(requestCode, hostCallback);
        ZeusTransformUtils.startActivityForResult(this, intent, requestCode, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // call back
        ResultCallback callback = (ResultCallback) ZeusTransformUtils.preCheckCast(callbacks.remove(requestCode), ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (callback != null) {
            // getActivity can be null once the fragment is detached. From API 23 the code falls
            // back to getContext; below that the callback may receive a null context.
            Context context = (Context) ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin");
            if (context == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context realContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
                context = realContext;
            }
            callback.onResult(context, requestCode, resultCode, data);
        }

        // Also checked when no callback matched, for example a result for an unregistered code.
        if (callbacks.size() == 0 && OpenDouyinConfig.getInstance().autoRemoveFragmentWhenEmpty == 1) {
            removeFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils2.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance and its callbacks map across activity recreation, so
        // pending results still find their callbacks.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending callbacks are dropped here, and their launches never report a result.
        callbacks.clear();
        LogUtils2.debug(TAG, "onDestroy");
    }
}
