/*
 * Base fragment that keeps a FragmentContextWrapper bound to the context it was last attached to.
 * It also offers main-thread helpers: a lazily created main-looper Handler, posting to the host
 * activity's decor view, and a check for a missing or finishing activity. getContextWrapper
 * returns null until onAttach has run.
 */
package com.ss.android.bytedcert.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class BaseVideoFragment extends Fragment {
    private FragmentContextWrapper contextWrapper;
    private volatile Handler mHandler;

    @Override
    public void onAttach(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        super.onAttach(context);
        // Builds a new wrapper on first attach, or when the wrapper's base context is not the same
        // instance as the newly attached context, so re-attaching to another activity does not
        // keep the old one.
        if (contextWrapper == null || (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(contextWrapper.getBaseContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") != context)
            contextWrapper = new FragmentContextWrapper(context, this);
    }

    public FragmentContextWrapper getContextWrapper() {
        return contextWrapper;
    }

    public Handler getMainHandler() {
        // Double-checked lazy creation; the field is volatile so another thread never sees a
        // half-built Handler.
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    public void postToDecorView(Runnable runnable) {
        runnable = (Runnable)ZeusTransformUtils.wrapperContextForParams(runnable, java.lang.Runnable.class, "com.bytedance.minigame.transfer.plugin");
        // With no activity the runnable is dropped rather than posted.
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null)
            ((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getWindow().getDecorView().post(runnable);
    }

    public boolean isFinishing() {
        // Also true when the fragment is detached, since getActivity() then returns null.
        return (FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") == null || ((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing();
    }
}
