/*
 * Builds request headers from a device token supplied by subclasses, placed under a single header
 * key.
 */
package com.bytedance.bdinstall;

import java.util.HashMap;
import java.util.Map;

abstract class BaseRequestHeaders implements InstallListener {
    BaseRequestHeaders() {
    }

    public abstract String getDeviceToken();

    @Override
    public Map<String, String> getRequestHeader() {
        String token = this.getDeviceToken();
        HashMap<String, String> map = new HashMap();
        // A null token is sent as an empty string, so the header key is always present.
        if (token == null) {
            token = "";
        }

        map.put("x-tt-dt", token);
        return map;
    }
}
