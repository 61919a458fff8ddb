/*
 * Told that a bitmap load succeeded, or given the exception that failed it.
 */
package com.bytedance.sdk.open.aweme.core.image;

public interface BitmapLoadCallback {
    void onSuccess();

    void onFail(Exception e);
}
