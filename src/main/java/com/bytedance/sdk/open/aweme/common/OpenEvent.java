/*
 * Collects an event name and JSON params through EventBuilder and, on flush, hands them to the
 * host's OpenEventService. The builder passes its params object to the event without copying it,
 * so later puts on the same builder also change events already built.
 */
package com.bytedance.sdk.open.aweme.common;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * One analytics event of the open SDK; flush sends it through the host's OpenEventService (and
 * drops it when the host registered none).
 */
public class OpenEvent {
    private final String name;
    private final JSONObject params;

    private OpenEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public void flush() {
        OpenEventService service = OpenServiceManager.getInst().getService(OpenEventService.class);
        if (service != null) {
            service.sendEventV3(name, params);
        }
    }

    public static class EventBuilder {
        private final String name;
        private final JSONObject params = new JSONObject();

        public EventBuilder(String name) {
            this.name = name;
        }

        public EventBuilder put(String key, Object value) {
            try {
                // JSONObject.put throws on NaN or an infinite number. The pair is then skipped and
                // the chain continues.
                params.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public EventBuilder putAll(JSONObject values) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value goes through put, so a value that put rejects is skipped, and a key
                // already present is overwritten.
                put(key, values.opt(key));
            }
            return this;
        }

        public OpenEvent build() {
            return new OpenEvent(name, params);
        }

        public OpenEvent getReporter() {
            return build();
        }
    }
}
