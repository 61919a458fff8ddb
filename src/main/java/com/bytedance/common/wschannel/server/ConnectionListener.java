/*
 * Declares a listener that takes a yes/no result callback, reports whether it is enabled, and can
 * be reset.
 */
package com.bytedance.common.wschannel.server;

public interface ConnectionListener {
    void registerCallback(ResultCallback callback);

    boolean isEnable();

    void reset();

    interface ResultCallback {
        void onResult(boolean yes);
    }
}
