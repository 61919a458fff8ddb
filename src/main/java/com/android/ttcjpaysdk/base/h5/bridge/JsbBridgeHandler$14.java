/*
 * Stream callback for a file download. When the response stream is ready, it hands the stream to a
 * background task, together with the directory, file name and result callback captured here; that
 * task writes the file and reports the outcome.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.network.StreamCallback;
import com.android.ttcjpaysdk.base.utils.ThreadUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.InputStream;

class JsbBridgeHandler$14 implements StreamCallback {
    final JsbBridgeHandler this$0;
    final File val$directory;
    final String val$fileName;
    final JsbBridgeHandler.BooleanCallback val$resultCallback;

    JsbBridgeHandler$14(JsbBridgeHandler jsbBridgeHandler, File directory, String fileName, JsbBridgeHandler.BooleanCallback booleanCallback) {
        this.this$0 = jsbBridgeHandler;
        this.val$directory = directory;
        this.val$fileName = fileName;
        this.val$resultCallback = (JsbBridgeHandler.BooleanCallback) ZeusTransformUtils.wrapperContextForParams(booleanCallback, JsbBridgeHandler.BooleanCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onStreamReady(InputStream inputStream) {
        // The stream is consumed on a ThreadUtils background thread instead of the thread that
        // delivered it. This keeps the full read and the file write off that thread.
        ThreadUtils.getInstance().runInBackground(new JsbBridgeHandler$14$1(this, inputStream));
    }

    @Override
    public void onStart() {
        // Nothing is reported as the stream starts: resultCallback gets its result from the
        // background write.
    }
}
