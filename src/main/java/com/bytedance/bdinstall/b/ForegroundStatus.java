/*
 * Lets callers query foreground and resumed state and register a resume callback.
 */
package com.bytedance.bdinstall.b;

public interface ForegroundStatus {
    boolean isForeground();
    boolean isActive();

    void setResumeListener(ResumeCallback listener);

    interface ResumeCallback {
        void onResume();
    }
}
