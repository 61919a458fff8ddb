/*
 * Decodes a blurhash string into a Bitmap on a shared fixed-size thread pool and hands the result
 * to a listener. Constructing a task stores the hash, options and wrapped listener, then
 * immediately submits the decode; executeDecode submits the same runnable again. The runnable
 * reads the instance fields on the pool thread, so they must be assigned before submission, which
 * the constructor does.
 */
package com.facebook.imagepipeline.blur;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @desc BlurHash解码器
 */
public class BlurHashDecodeTask {

    /**
     * Pool size: one thread per available processor.
     */
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors();

    private static final String TAG = "BlurDecode";

    private static Executor executor;

    private String blurHash;
    private BlurDecodeOptions options;
    private Listener listener;

    public interface Listener {

        void onBitmapDecoded(Bitmap bitmap);
    }

    private final Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            final long decodeStartTime = SystemClock.uptimeMillis();
            Bitmap bitmap = null;
            // With options, the clamped size, punch and linear flag are used; without options, a
            // fixed 200x120 decode with punch 1 and linear true runs.
            if (options != null) {
                bitmap = new KeepDialogConfig()
                    .decode(blurHash, options.getWidth(), options.getHeight(), options.getPunch(),
                        options.isLinear());
            } else {
                bitmap = new KeepDialogConfig().decode(blurHash, 200, 120, 1.0f, true);
            }
            long spendTime = SystemClock.uptimeMillis() - decodeStartTime;
            FLog.d("SimpleDraweeView",
                "setBlurHashImage: decode blurHash cost time is " + spendTime);
            // The listener is called on the pool thread with the decoder's result as returned.
            if (listener != null) {
                listener.onBitmapDecoded(bitmap);
            }
        }
    };

    public BlurHashDecodeTask(String blurHash, BlurDecodeOptions options, Listener listener) {
        Listener wrappedListener = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class,
            "com.bytedance.minigame.transfer.plugin");
        // The executor is static, so it is created by the first task and shared by all later ones.
        if (executor == null) {
            executor =
                Executors.newFixedThreadPool(THREAD_COUNT, new PriorityThreadFactory(10, "BlurDecodeExecutor", true));
        }
        this.blurHash = blurHash;
        this.options = options;
        this.listener = wrappedListener;
        executor.execute(decodeRunnable);
    }

    public void executeDecode() {
        executor.execute(decodeRunnable);
    }
}
