/*
 * Holds process-wide image pipeline switches and settings as static fields; each setter writes one
 * field and each getter reads it back for every caller. Most setters only store their argument.
 * setEnableMemoryTrim and setEnableNative also forward to ImageFlags, and setExtraParams and
 * setDiskCache store what wrapperContextForParams returns instead of the argument. A two-thread
 * scheduled pool is reached through getDelayExecutor, and setDelayConfig shuts it down or replaces
 * it as delay is switched off or on. No setter validates or clamps its argument.
 */
package com.facebook.imagepipeline.executor;

import android.os.Process;

import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.config.ProducerFactory;
import com.facebook.imagepipeline.image.ImageFlags;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExperimentFlags {

    /**
     * Holder class: the delay pool is created only when getDelayExecutor first runs, and class
     * initialisation makes that first creation happen once. setDelayConfig replaces a shut-down
     * pool when delay is turned on again.
     */
    private static class DelayExecutorHolder {
        /**
         * In a scheduled pool at most this many tasks run at once; the rest wait in its unbounded
         * delay queue.
         */
        private static final int POOL_SIZE = 2;
        /**
         * Volatile because setDelayConfig can swap in a new pool, and the volatile write lets
         * getDelayExecutor callers on other threads see the replacement.
         */
        private static volatile ScheduledExecutorService delayExecutor = newDelayExecutor();

        /**
         * Both the first pool and every replacement come from here, so they share size, thread
         * priority and thread name.
         */
        private static ScheduledExecutorService newDelayExecutor() {
            return Executors.newScheduledThreadPool(POOL_SIZE, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDelayIoBoundExecutor", true));
        }
    }

    /**
     * Holds the last values given to setDelayConfig: false and 0 until it is first called.
     */
    private static boolean delayEnabled;
    private static long delayMillis;
    private static boolean useNativeHeap;
    private static boolean useDiskCacheV2;
    /**
     * Defaults to 2 * 1024 * 1024 = 2,097,152 bytes. As a long it can also hold limits above
     * 2,147,483,647 bytes.
     */
    private static long maxCacheBytes = 2 * 1024 * 1024;
    private static boolean enableProgressive;
    private static boolean enableEncodedCache;
    private static boolean enableAnimated;
    private static boolean enableBlur;
    /**
     * Null until setExtraParams runs, and after that it holds the object wrapperContextForParams
     * returned for the given map.
     */
    private static Map<String, String> extraParams;

    private static boolean enableLogging;
    private static boolean enableStats;
    private static boolean enableMemoryTrim;
    private static boolean enableNative;
    private static boolean enableResize;
    private static boolean enableTrace;
    private static boolean enableMetrics;
    /**
     * Starts at 1, as do networkThreads and cacheLevel; scale, maxWidth and maxHeight below start
     * at 0.
     */
    private static int decodeThreads = 1;
    private static boolean enableFast;
    private static int networkThreads = 1;
    private static boolean enableReuse;
    private static int cacheLevel = 1;
    private static boolean enableCompress;
    private static float scale;
    private static boolean enableAlpha;
    private static boolean enableDither;
    private static boolean enableSave;
    private static boolean enableDecode;
    private static boolean enablePrefetch;
    private static boolean enableSniff;
    private static boolean enableWarmup;
    private static boolean enableFallback;
    private static boolean enableRetry;
    private static boolean enableColor;
    private static boolean enableCrop;
    private static boolean enableFlip;
    private static boolean enableRotate;
    private static boolean enableSample;
    private static boolean enableCache;
    private static boolean enableLoad;
    /**
     * Null until set. getProducerFactory returns the reference as given, while getDiskCache
     * returns the wrapped object stored by setDiskCache.
     */
    private static ProducerFactory producerFactory;
    private static FileCache diskCache;

    private static boolean enableHeap;
    private static boolean enableGc;
    private static boolean enableRecycle;
    private static int maxWidth;
    private static int maxHeight;

    /**
     * Never returns null, but it can return a pool that setDelayConfig has shut down, and
     * submitting to that pool throws RejectedExecutionException under the default policy.
     */
    public static ScheduledExecutorService getDelayExecutor() {
        return DelayExecutorHolder.delayExecutor;
    }

    /**
     * Stores both values first and then brings the pool in line with the flag. Example:
     * setDelayConfig(false, 500) shuts the pool down; a later setDelayConfig(true, 500) sees
     * isShutdown() and installs a new pool; a second call with true leaves that pool running.
     * Calling with false before any getDelayExecutor still creates the pool through the holder and
     * then shuts it down at once.
     */
    public static void setDelayConfig(boolean delayEnabled, long delayMillis) {
        ExperimentFlags.delayEnabled = delayEnabled;
        ExperimentFlags.delayMillis = delayMillis;
        // With delay off this runs whatever state the pool is in; shutting down a pool that is
        // already shut down has no further effect.
        if (!delayEnabled && getDelayExecutor() != null) {
            // Shutdown is one-way, so turning delay on again later replaces this pool with a new
            // one.
            getDelayExecutor().shutdown();
        } else if (delayEnabled && getDelayExecutor().isShutdown()) {
            // Reached only when delay is on and the current pool is shut down. The old reference
            // is dropped, and tasks already accepted by the old pool stay with it.
            DelayExecutorHolder.delayExecutor = DelayExecutorHolder.newDelayExecutor();
        }
    }

    /**
     * Report delay as off and 0 ms until setDelayConfig has been called.
     */
    public static boolean isDelayEnabled() {
        return delayEnabled;
    }

    public static long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Stored with no range check, so the default 0 or a negative value comes back unchanged from
     * getMaxHeight.
     */
    public static void setMaxHeight(int maxHeight) {
        ExperimentFlags.maxHeight = maxHeight;
    }

    public static int getMaxHeight() {
        return ExperimentFlags.maxHeight;
    }

    /**
     * Independent of maxHeight; nothing here ties the two together or keeps their proportion.
     */
    public static void setMaxWidth(int maxWidth) {
        ExperimentFlags.maxWidth = maxWidth;
    }

    public static int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Only stores the flag. Unlike setEnableNative, it calls nothing else, so ImageFlags is not
     * touched.
     */
    public static void setUseNativeHeap(boolean useNativeHeap) {
        ExperimentFlags.useNativeHeap = useNativeHeap;
    }

    public static boolean isUseNativeHeap() {
        return useNativeHeap;
    }

    /**
     * setEnableHeap, setEnableGc and setEnableRecycle each only record a flag for later reads;
     * none of them acts on memory itself.
     */
    public static void setEnableHeap(boolean enableHeap) {
        ExperimentFlags.enableHeap = enableHeap;
    }

    public static boolean isEnableHeap() {
        return enableHeap;
    }

    public static void setEnableGc(boolean enableGc) {
        ExperimentFlags.enableGc = enableGc;
    }

    public static boolean isEnableGc() {
        return enableGc;
    }

    public static void setEnableRecycle(boolean enableRecycle) {
        ExperimentFlags.enableRecycle = enableRecycle;
    }

    public static boolean isEnableRecycle() {
        return enableRecycle;
    }

    public static void setUseDiskCacheV2(boolean useDiskCacheV2) {
        ExperimentFlags.useDiskCacheV2 = useDiskCacheV2;
    }

    public static boolean isUseDiskCacheV2() {
        return useDiskCacheV2;
    }

    /**
     * Accepts any long, including 0 or a negative value, and it replaces the 2,097,152-byte
     * default for every later getMaxCacheBytes call.
     */
    public static void setMaxCacheBytes(long maxCacheBytes) {
        ExperimentFlags.maxCacheBytes = maxCacheBytes;
    }

    public static long getMaxCacheBytes() {
        return maxCacheBytes;
    }

    public static void setEnableProgressive(boolean enableProgressive) {
        ExperimentFlags.enableProgressive = enableProgressive;
    }

    public static boolean isEnableProgressive() {
        return enableProgressive;
    }

    public static void setEnableAnimated(boolean enableAnimated) {
        ExperimentFlags.enableAnimated = enableAnimated;
    }

    public static boolean isEnableAnimated() {
        return enableAnimated;
    }

    public static void setEnableEncodedCache(boolean enableEncodedCache) {
        ExperimentFlags.enableEncodedCache = enableEncodedCache;
    }

    public static boolean isEnableEncodedCache() {
        return enableEncodedCache;
    }

    public static boolean isEnableBlur() {
        return enableBlur;
    }

    public static void setEnableBlur(boolean enableBlur) {
        ExperimentFlags.enableBlur = enableBlur;
    }

    /**
     * Stores the result of wrapperContextForParams keyed by Map.class, and getExtraParams returns
     * that result rather than the argument.
     */
    public static void setExtraParams(Map<String, String> extraParams) {
        ExperimentFlags.extraParams = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static Map<String, String> getExtraParams() {
        return extraParams;
    }

    public static void setEnableLogging(boolean enableLogging) {
        ExperimentFlags.enableLogging = enableLogging;
    }

    public static boolean isEnableLogging() {
        return enableLogging;
    }

    public static void setEnableStats(boolean enableStats) {
        ExperimentFlags.enableStats = enableStats;
    }

    public static boolean isEnableStats() {
        return enableStats;
    }

    /**
     * Calls ImageFlags.mc first for both true and false, then records the flag, so
     * isEnableMemoryTrim reports the same value that was passed on.
     */
    public static void setEnableMemoryTrim(boolean enableMemoryTrim) {
        ImageFlags.mc(enableMemoryTrim);
        ExperimentFlags.enableMemoryTrim = enableMemoryTrim;
    }

    public static boolean isEnableMemoryTrim() {
        return enableMemoryTrim;
    }

    /**
     * Only turning this on reaches ImageFlags.md. setEnableNative(false) clears the local field
     * alone, so after true and then false, isEnableNative returns false while md has only ever
     * received true.
     */
    public static void setEnableNative(boolean enableNative) {
        if (enableNative) {
            ImageFlags.md(true);
        }
        ExperimentFlags.enableNative = enableNative;
    }

    public static boolean isEnableNative() {
        return enableNative;
    }

    public static void setEnableResize(boolean enableResize) {
        ExperimentFlags.enableResize = enableResize;
    }

    public static boolean isEnableResize() {
        return enableResize;
    }

    public static void setEnableTrace(boolean enableTrace) {
        ExperimentFlags.enableTrace = enableTrace;
    }

    public static boolean isEnableTrace() {
        return enableTrace;
    }

    public static void setEnableMetrics(boolean enableMetrics) {
        ExperimentFlags.enableMetrics = enableMetrics;
    }

    public static boolean isEnableMetrics() {
        return enableMetrics;
    }

    /**
     * Stored unchecked, so 0 or a negative thread count comes back as given from getDecodeThreads.
     */
    public static void setDecodeThreads(int decodeThreads) {
        ExperimentFlags.decodeThreads = decodeThreads;
    }

    public static int getDecodeThreads() {
        return decodeThreads;
    }

    public static void setEnableFast(boolean enableFast) {
        ExperimentFlags.enableFast = enableFast;
    }

    public static boolean isEnableFast() {
        return enableFast;
    }

    /**
     * Like decodeThreads, this starts at 1 and is stored without checks.
     */
    public static void setNetworkThreads(int networkThreads) {
        ExperimentFlags.networkThreads = networkThreads;
    }

    public static int getNetworkThreads() {
        return networkThreads;
    }

    public static void setEnableReuse(boolean enableReuse) {
        ExperimentFlags.enableReuse = enableReuse;
    }

    public static boolean isEnableReuse() {
        return enableReuse;
    }

    public static void setCacheLevel(int cacheLevel) {
        ExperimentFlags.cacheLevel = cacheLevel;
    }

    public static int getCacheLevel() {
        return cacheLevel;
    }

    public static void setEnableCompress(boolean enableCompress) {
        ExperimentFlags.enableCompress = enableCompress;
    }

    public static boolean isEnableCompress() {
        return enableCompress;
    }

    /**
     * scale starts at 0.0f. There is no range check, so negative values or NaN are kept as given.
     */
    public static void setScale(float scale) {
        ExperimentFlags.scale = scale;
    }

    public static float getScale() {
        return scale;
    }

    public static void setEnableAlpha(boolean enableAlpha) {
        ExperimentFlags.enableAlpha = enableAlpha;
    }

    public static boolean isEnableAlpha() {
        return enableAlpha;
    }

    public static void setEnableDither(boolean enableDither) {
        ExperimentFlags.enableDither = enableDither;
    }

    public static boolean isEnableDither() {
        return enableDither;
    }

    public static void setEnableSave(boolean enableSave) {
        ExperimentFlags.enableSave = enableSave;
    }

    public static boolean isEnableSave() {
        return enableSave;
    }

    public static void setEnableDecode(boolean enableDecode) {
        ExperimentFlags.enableDecode = enableDecode;
    }

    public static boolean isEnableDecode() {
        return enableDecode;
    }

    public static void setEnablePrefetch(boolean enablePrefetch) {
        ExperimentFlags.enablePrefetch = enablePrefetch;
    }

    public static boolean isEnablePrefetch() {
        return enablePrefetch;
    }

    public static void setEnableWarmup(boolean enableWarmup) {
        ExperimentFlags.enableWarmup = enableWarmup;
    }

    public static boolean isEnableWarmup() {
        return enableWarmup;
    }

    public static void setEnableSniff(boolean enableSniff) {
        ExperimentFlags.enableSniff = enableSniff;
    }

    public static boolean isEnableSniff() {
        return enableSniff;
    }

    public static void setEnableFallback(boolean enableFallback) {
        ExperimentFlags.enableFallback = enableFallback;
    }

    public static boolean isEnableFallback() {
        return enableFallback;
    }

    public static void setEnableRetry(boolean enableRetry) {
        ExperimentFlags.enableRetry = enableRetry;
    }

    public static boolean isEnableRetry() {
        return enableRetry;
    }

    /**
     * Kept as the given reference, unlike setDiskCache and setExtraParams, which store a wrapped
     * object.
     */
    public static void setProducerFactory(ProducerFactory producerFactory) {
        ExperimentFlags.producerFactory = producerFactory;
    }

    public static ProducerFactory getProducerFactory() {
        return producerFactory;
    }

    /**
     * Stores the wrapperContextForParams result keyed by FileCache.class, and getDiskCache returns
     * that result.
     */
    public static void setDiskCache(FileCache diskCache) {
        ExperimentFlags.diskCache = (FileCache) ZeusTransformUtils.wrapperContextForParams(diskCache, FileCache.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static FileCache getDiskCache() {
        return diskCache;
    }

    /**
     * The color, crop, flip and rotate switches are independent, so setting one never changes the
     * others.
     */
    public static void setEnableColor(boolean enableColor) {
        ExperimentFlags.enableColor = enableColor;
    }

    public static boolean isEnableColor() {
        return enableColor;
    }

    public static void setEnableCrop(boolean enableCrop) {
        ExperimentFlags.enableCrop = enableCrop;
    }

    public static boolean isEnableCrop() {
        return enableCrop;
    }

    public static void setEnableFlip(boolean enableFlip) {
        ExperimentFlags.enableFlip = enableFlip;
    }

    public static boolean isEnableFlip() {
        return enableFlip;
    }

    public static void setEnableRotate(boolean enableRotate) {
        ExperimentFlags.enableRotate = enableRotate;
    }

    public static boolean isEnableRotate() {
        return enableRotate;
    }

    public static void setEnableSample(boolean enableSample) {
        ExperimentFlags.enableSample = enableSample;
    }

    public static boolean isEnableSample() {
        return enableSample;
    }

    public static void setEnableCache(boolean enableCache) {
        ExperimentFlags.enableCache = enableCache;
    }

    public static boolean isEnableCache() {
        return enableCache;
    }

    public static void setEnableLoad(boolean enableLoad) {
        ExperimentFlags.enableLoad = enableLoad;
    }

    public static boolean isEnableLoad() {
        return enableLoad;
    }
}
