/*
 * Decodes a blurhash through PreviewBlurDecoder on a shared fixed-size thread pool, returning a
 * Bitmap to a BitmapCallback and passing a PathCallback through to the decoder. Static default
 * source and direct paths are set through the setters and read later: constructors without
 * secondPath take defaultSourcePath at construction, while defaultDirectPath is read when the
 * decode runs. Every constructor funnels into the five-argument one, which wraps both callbacks,
 * stores the fields and submits the decode right away; executeDecode submits it again.
 */
package com.facebook.imagepipeline.preview;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @desc BlurHash解码器
 */
public class PreviewBlurHashDecodeTask {

    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors();

    private static final String TAG = "PreviewBlurHashProducer";

    /**
     * Read at construction by the constructors that omit secondPath, so it must be set before
     * those tasks are built.
     */
    private static String defaultSourcePath;

    /**
     * Read on the pool thread, and only when the options are linear.
     */
    private static String defaultDirectPath;

    private static Executor executor;

    private String blurHash;
    private String secondPath;
    private PreviewBlurOptions previewOptions;
    private BitmapCallback bitmapCallback;
    private PathCallback pathCallback;

    public static void setDefaultSourcePath(String defaultSourcePath) {
        PreviewBlurHashDecodeTask.defaultSourcePath = defaultSourcePath;
    }

    public static void setDefaultDirectPath(String defaultDirectPath) {
        PreviewBlurHashDecodeTask.defaultDirectPath = defaultDirectPath;
    }

    public interface BitmapCallback {

        void onBitmapDecoded(Bitmap bitmap);
    }

    public interface PathCallback {

        void onPathReady(String path);
    }

    private final Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap = null;
            // Linear options decode against defaultDirectPath, other options against secondPath,
            // both at the target size; with no options the decode is non-linear on secondPath at
            // 1x1.
            if (previewOptions != null) {
                bitmap = PreviewBlurDecoder.decode(
                        previewOptions.isLinear(), blurHash, previewOptions.isLinear() ? defaultDirectPath : secondPath,
                        previewOptions.getTargetWidth(), previewOptions.getTargetHeight(), pathCallback);
            } else {
                bitmap = PreviewBlurDecoder.decode(false, blurHash, secondPath, 1, 1, pathCallback);
            }
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapDecoded(bitmap);
            }
        }
    };

    /**
     * Chains with no PathCallback, so the decoder receives a null path callback.
     */
    public PreviewBlurHashDecodeTask(String blurHash, String secondPath, PreviewBlurOptions options, BitmapCallback bitmapCallback) {
        this(blurHash, secondPath, options,
            (BitmapCallback) ZeusTransformUtils.wrapperContextForParams(bitmapCallback, BitmapCallback.class,
                "com.bytedance.minigame.transfer.plugin"), null);
    }

    /**
     * Uses defaultSourcePath as it is now; a later setDefaultSourcePath call does not affect this
     * task.
     */
    public PreviewBlurHashDecodeTask(String blurHash, PreviewBlurOptions options, BitmapCallback bitmapCallback) {
        this(blurHash, defaultSourcePath, options,
            (BitmapCallback) ZeusTransformUtils.wrapperContextForParams(bitmapCallback, BitmapCallback.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    public PreviewBlurHashDecodeTask(String blurHash, PreviewBlurOptions options, BitmapCallback bitmapCallback, PathCallback pathCallback) {
        this(blurHash, defaultSourcePath, options,
            (BitmapCallback) ZeusTransformUtils.wrapperContextForParams(bitmapCallback, BitmapCallback.class,
                "com.bytedance.minigame.transfer.plugin"),
            (PathCallback) ZeusTransformUtils.wrapperContextForParams(pathCallback, PathCallback.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    public PreviewBlurHashDecodeTask(String blurHash, String secondPath, PreviewBlurOptions options, BitmapCallback bitmapCallback, PathCallback pathCallback) {
        BitmapCallback wrappedBitmapCallback = (BitmapCallback) ZeusTransformUtils.wrapperContextForParams(
            bitmapCallback, BitmapCallback.class, "com.bytedance.minigame.transfer.plugin");
        PathCallback wrappedPathCallback = (PathCallback) ZeusTransformUtils.wrapperContextForParams(
            pathCallback, PathCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Created by the first task of this class and shared by all later ones; it is a separate
        // pool from the one in the blur package even though the thread name is the same.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_COUNT, new PriorityThreadFactory(10, "BlurDecodeExecutor", true));
        }
        this.blurHash = blurHash;
        this.secondPath = secondPath;
        this.previewOptions = options;
        this.bitmapCallback = wrappedBitmapCallback;
        this.pathCallback = wrappedPathCallback;
        executor.execute(decodeRunnable);
    }

    public void executeDecode() {
        executor.execute(decodeRunnable);
    }
}
