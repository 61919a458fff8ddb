/*
 * Declares one callback with no arguments and no result, for implementers to supply.
 */
package com.ss.android.bytedcert.view;

public interface CompletionCallback {
    void onComplete();
}
