/*
 * Context wrapper that remembers the fragment it was created for. startActivityForResult on this
 * context goes through that fragment, so the result is delivered to the fragment's
 * onActivityResult.
 */
package com.ss.android.bytedcert.video.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class FragmentContextWrapper extends ContextWrapper {
    private Fragment mFragment;

    public FragmentContextWrapper(Context base, Fragment fragment) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(base, android.content.Context.class, "com.bytedance.minigame.transfer.plugin"));
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void startActivityForResult(Intent intent, int flag) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, flag);
        } else {
            // Without a fragment the activity is started plainly and the request code is ignored,
            // so no result comes back.
            ZeusTransformUtils.startActivity(this, intent, "com.bytedance.minigame.transfer.plugin");
        }
    }
}
