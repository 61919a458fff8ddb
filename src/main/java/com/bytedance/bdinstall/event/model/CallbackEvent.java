/*
 * Carries an OaidCallback.OaidInfo through the bus; CallbackEventListener reads it through
 * getCallback.
 */
package com.bytedance.bdinstall.event.model;

import com.bytedance.bdinstall.OaidCallback;

public class CallbackEvent {
    private final OaidCallback.OaidInfo callback;

    public CallbackEvent(OaidCallback.OaidInfo callback) {
        this.callback = callback;
    }

    public OaidCallback.OaidInfo getCallback() {
        return callback;
    }
}
