/*
 * Configures an ActivityDialog when it is built: the title comes from a string resource, and a
 * touch outside the window dismisses it.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;

import com.bytedance.minigame.transfer.plugin.R;

/**
 * A plain prompt that the camera could not be used; it closes on a tap outside or on back.
 */
public class PromptDialog extends ActivityDialog {
    public PromptDialog(Activity activity) {
        super(activity);
        setTitle(R.string.byted_camera_unavailable);
        setCanceledOnTouchOutside(true);
    }
}
