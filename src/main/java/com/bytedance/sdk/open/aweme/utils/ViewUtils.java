/*
 * Static View helpers: visibility changes that report whether anything changed, sp and dp to pixel
 * conversion, and removing a view from its parent while ignoring failures.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ViewUtils {

	/**
	 * Returns true only for a non-null view and a VISIBLE, INVISIBLE or GONE value that differs
	 * from the current one; GONE on a GONE view returns false.
	 */
	public static final boolean setViewVisibility(View view, int visibility) {
		if (view == null) {
			return false;
		} else if (view.getVisibility() != visibility
				&& isValidVisibility(visibility)) {
			view.setVisibility(visibility);
			return true;
		}
		return false;
	}

	public static float spToPx(Context context, float spValue) {
		final float scale = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").
				getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale; the +0.5f stays in the float, so 10 sp at
		// 3.0 gives 30.5, which an int cast turns into 30.
		return (spValue * scale + 0.5f);
	}

    public static void removeViewFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewParent parent = view.getParent();
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                // Any exception from removeView is swallowed, so a failed removal gives no signal.
                try {
                    ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).removeView(view);
                } catch (Exception e) {}
                
            }
        }
    }
    
    /**
     * Unlike removeViewFromParent, the parent is not null-checked here; getParent and the removal
     * both sit inside the try, so nothing thrown escapes.
     */
    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        
        try {
            ViewParent parent = view.getParent();
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).removeView(view);
            }
        } catch (Exception e) {}
    }

	public static float dpToPx(Context context, float dpValue) {
		final float scale = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").
				getDisplayMetrics().density;
		// Uses density without font scaling: 8 dp at 2.625 gives 21.5, which becomes 21 when cast
		// to int.
		return (float) (dpValue * scale + 0.5f);
	}

	private static boolean isValidVisibility(int visibility) {
		return (visibility == View.VISIBLE
			|| visibility == View.GONE
			|| visibility == View.INVISIBLE);
	}

}
