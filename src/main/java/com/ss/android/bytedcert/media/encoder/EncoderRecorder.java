package com.ss.android.bytedcert.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ss.android.cert.manager.util.CertLogger;

import java.nio.ByteBuffer;

/**
 * VideoRecorder on MediaCodec (H.264) and MediaMuxer. Frames fed before start or after close are
 * dropped. The NV21 frames go to the encoder as NV12 (semi-planar, U before V).
 */
public class EncoderRecorder implements VideoRecorder {
    private static final String TAG = "EncoderRecorder";
    private RecorderListener listener;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private int lumaSize;
    private boolean started;
    private volatile boolean stopped = true;

    @Override
    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare(Context context, int width, int height, String path, int frameRate) {
        prepare(context, width, height, path, frameRate, false);
    }

    @Override
    public void prepare(Context context, int width, int height, String path, int frameRate, boolean withAudio) {
        try {
            lumaSize = width * height;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (listener != null) {
                listener.onPrepared();
            }
        } catch (Exception e) {
            CertLogger.e(TAG, "prepare", e);
            release();
        }
    }

    @Override
    public void start() {
        if (codec == null) {
            return;
        }
        codec.start();
        stopped = false;
    }

    @Override
    public synchronized void feedFrame(byte[] frame, int length, long timeUs) {
        if (stopped || codec == null) {
            return;
        }
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(in);
            buffer.clear();
            int size = Math.min(length, buffer.remaining());
            buffer.put(frame, 0, Math.min(lumaSize, size));
            for (int i = lumaSize; i + 1 < size; i += 2) {
                buffer.put(frame[i + 1]).put(frame[i]);
            }
            codec.queueInputBuffer(in, 0, Math.min(length, buffer.capacity()), timeUs, 0);
        }
        drain(false);
    }

    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int out = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                started = true;
            } else if (out >= 0) {
                if (started && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public synchronized void close() {
        stopped = true;
        try {
            if (codec != null) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(true);
                codec.stop();
            }
            if (muxer != null && started) {
                muxer.stop();
            }
        } catch (Exception e) {
            CertLogger.e(TAG, "close", e);
        }
        release();
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public synchronized void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
            muxer = null;
        }
        started = false;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }
}
