/*
 * Callback pair: one reports old and new values of three ids with a changed flag, the other
 * reports the loaded ids.
 */
package com.bytedance.bdinstall;

public interface IdLoadListener {
    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void onIdLoaded(String did, String iid, String ssid);
}
