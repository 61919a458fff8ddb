/*
 * Receives an activity result forwarded by OpenAppResultFragment for one launch.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.content.Context;
import android.content.Intent;

public interface ResultCallback {
    void onResult(Context context, int requestCode, int resultCode, Intent data);
}
