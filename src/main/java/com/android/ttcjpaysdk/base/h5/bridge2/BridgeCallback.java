/*
 * Declares two callbacks that each receive a WebViewInfo: one for a bridge being attached and one
 * for it being detached.
 */
package com.android.ttcjpaysdk.base.h5.bridge2;

import com.android.ttcjpaysdk.base.h5.request.WebViewInfo;

public interface BridgeCallback {
    void onBridgeAttached(WebViewInfo event);

    void onBridgeDetached(WebViewInfo event);
}
