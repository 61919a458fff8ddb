/*
 * Pairs an int app id with a callback taking an event name and a JSONObject.
 */
package com.ss.android.cert.manager.api;

import org.json.JSONObject;

public interface EventListener {
    int getAppId();

    void onEvent(String event, JSONObject jsonObject);
}
