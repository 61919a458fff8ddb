/*
 * Declares a single method; its int type lets a handler tell which model the bundle holds before
 * reading it.
 */
package com.bytedance.sdk.open.aweme.callback;

import android.os.Bundle;

/**
 * Turns one pair of bundle types (request, response) into a model and hands it to the event
 * handler; false when the bundle is not handled.
 */
public interface ApiHandler {
    boolean handle(int type, Bundle bundle, ApiEventHandler eventHandler);
}
