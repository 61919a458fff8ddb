/*
 * A plugin whose hooks, unless overridden, return the data unchanged and whose flush does nothing.
 * Subclasses override only the hooks they need.
 */
package com.bytedance.applog.plugin;

import com.bytedance.applog.model.AppLogEvent;

import org.json.JSONObject;

public abstract class TransformPlugin extends BasePlugin {

    public String transform(AppLogEvent event, String data) {
        return data;
    }

    public JSONObject transform(AppLogEvent event, JSONObject data) {
        return data;
    }

    public void flush() {
    }

}
