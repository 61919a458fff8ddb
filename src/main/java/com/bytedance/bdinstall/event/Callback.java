/*
 * Declares a no-argument hook that is called once some work has completed.
 */
package com.bytedance.bdinstall.event;

public interface Callback {
    void onComplete();
}
