/*
 * Two outcomes of a scheduled registration: ids on success, nothing on failure.
 */
package com.ss.android.deviceregister;

/**
 * Told how a scheduled registration ended: the device id and install id, or a failure.
 */
public interface RegisterCallback {
    void onSuccess(String did, String iid);

    void onFailure();
}
