package com.android.ttcjpaysdk.base.h5.bridge2;

import com.android.ttcjpaysdk.base.h5.request.BridgeEvent;

/**
 * Notified when a bridge event is attached to or detached from its host.
 */
public interface BridgeCallback {
    void onBridgeAttached(BridgeEvent event);

    void onBridgeDetached(BridgeEvent event);
}
