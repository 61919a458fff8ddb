/*
 * Callback contract receiving an activity's request code, result code and returned Intent.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.content.Intent;

@FunctionalInterface
public interface ActivityResultListener {
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
