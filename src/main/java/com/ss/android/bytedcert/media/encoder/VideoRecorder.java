/*
 * Declares a recorder lifecycle: set the listener, prepare with frame size, output path and frame
 * rate, start, feed frames with timestamps, stop to drop further frames, then close to finish the
 * file or release to free resources. The listener is told when preparation succeeds and when
 * recording has stopped.
 */
package com.ss.android.bytedcert.media.encoder;

import android.content.Context;

/**
 * Records camera frames (NV21) into a video file.
 */
public interface VideoRecorder {
    void setListener(RecorderListener listener);

    void prepare(Context context, int width, int height, String path, int frameRate);

    void prepare(Context context, int width, int height, String path, int frameRate, boolean withAudio);

    void start();

    void feedFrame(byte[] frame, int length, long timeUs);

    void stop();

    void close();

    void release();

    boolean isStopped();

    interface RecorderListener {
        void onPrepared();

        void onStopped();
    }
}
