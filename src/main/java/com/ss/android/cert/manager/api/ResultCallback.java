/*
 * A single callback reporting an outcome as one int error code.
 */
package com.ss.android.cert.manager.api;

public interface ResultCallback {
    void onResult(int errorCode);
}
