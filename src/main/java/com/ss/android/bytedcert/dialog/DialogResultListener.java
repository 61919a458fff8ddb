package com.ss.android.bytedcert.dialog;

import android.app.Activity;

/**
 * Reports a dialog outcome with type, url and status. onDismiss is a separate callback for
 * closing.
 */
public interface DialogResultListener {
    void onResult(Activity activity, String type, String url, int status);
    void onDismiss();
}
