/*
 * Callback a fragment uses toward its caller: dispatches an error message, sends named events with
 * JSON extras, and exposes the current fragment.
 */
package com.ss.android.cert.manager.fragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * fragment给caller的callback
 */
public interface FragmentCallback {

    void dispatchError(String errorMsg);

    void sendEvent(String eventName, JSONObject extra);

    /**
     * 获取当前cert fragment
     */
    Fragment getFragment();

}
