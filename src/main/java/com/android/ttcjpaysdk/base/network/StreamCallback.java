/*
 * Signals when a streamed request begins and when its response stream is ready.
 */
package com.android.ttcjpaysdk.base.network;

import java.io.InputStream;

public interface StreamCallback {

    void onStart();

    void onStreamReady(InputStream inputStream);
}
