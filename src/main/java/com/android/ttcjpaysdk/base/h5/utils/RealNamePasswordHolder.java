/*
 * Keeps one process-wide real-name password callback in a static field. setCallback wraps and
 * stores it, getCallback hands it back, and releaseAll drops it so that later getCallback calls
 * return null.
 */
package com.android.ttcjpaysdk.base.h5.utils;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class RealNamePasswordHolder {

    /**
     * One static slot shared by every caller; each setCallback replaces the previous callback.
     */
    private static TTCJPayRealNamePasswordCallback callback;

    public static TTCJPayRealNamePasswordCallback getCallback() {
        return callback;
    }

    public static void setCallback(TTCJPayRealNamePasswordCallback callback) {
        RealNamePasswordHolder.callback = (TTCJPayRealNamePasswordCallback) ZeusTransformUtils.wrapperContextForParams(callback, TTCJPayRealNamePasswordCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static void releaseAll() {
        callback = null;
    }
}
