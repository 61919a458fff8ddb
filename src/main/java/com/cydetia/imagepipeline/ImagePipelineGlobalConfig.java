/*
 * Exposes the host image pipeline's settings as static getters, each forwarding straight to the
 * invoke() of a provider singleton. Nothing is stored in this class, so every call goes back to
 * the provider. Two calls in a row can therefore differ if the service's values change in between,
 * and a caller that needs one consistent value should read it once. Every getter returns a
 * reference or boxed type, so callers must check for null before use, above all before unboxing a
 * Boolean, Integer or Long.
 */
package com.cydetia.imagepipeline;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.FileCacheFactory;
import com.facebook.imagepipeline.core.ImagePipelineExperiments;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.executor.ExecutorSupplier;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;

import java.util.HashMap;
import java.util.Set;

/**
 * The image pipeline's settings as the host's image service holds them now: each getter asks the
 * service again, and gives null where the service is absent or leaves the value unset.
 */
public final class ImagePipelineGlobalConfig {

   /**
    * Private, so the class is never instantiated and is used only through its static getters.
    */
   private ImagePipelineGlobalConfig() {
   }

   /**
    * Gives a Supplier rather than the params themselves; the supplier may be null, and callers
    * read the params by calling get() on it.
    */
   public static Supplier<MemoryCacheParams> getAnimMemoryCacheParams() {
      return AnimMemoryCacheParamsLambda.INSTANCE.invoke();
   }

   /**
    * A null result must not be used in a plain if or boolean expression, because unboxing it
    * throws NullPointerException; the same holds for every Boolean getter below.
    */
   public static Boolean getAnimatedHeifIndividualCacheEnabled() {
      return AnimatedHeifIndividualCacheEnabledLambda.INSTANCE.invoke();
   }

   public static Boolean getAnimatedHeifIndividualCacheForImageRequestEnabled() {
      return AnimatedHeifIndividualCacheForImageRequestLambda.INSTANCE.invoke();
   }

   /**
    * The Long is returned exactly as the provider gives it; its unit is not fixed here, and null
    * means the value is unset.
    */
   public static Long getBigImgSizeLimit() {
      return BigImgSizeLimitLambda.INSTANCE.invoke();
   }

   /**
    * A null Bitmap.Config is passed through as is; no fallback config is applied in this getter.
    */
   public static Bitmap.Config getBitmapConfig() {
      return BitmapConfigLambda.INSTANCE.invoke();
   }

   public static CacheKeyFactory getCacheKeyFactory() {
      return CacheKeyFactoryLambda.INSTANCE.invoke();
   }

   public static MemoryCache.CacheTrimStrategy getCacheTrimStrategy() {
      return CacheTrimStrategyLambda.INSTANCE.invoke();
   }

   /**
    * The Context is whatever the provider holds; no getApplicationContext() call is made here.
    */
   public static Context getContext() {
      return ContextProvider.INSTANCE.invoke();
   }

   /**
    * A HashMap from String keys to disk cache configs; this getter makes no copy of it.
    */
   public static HashMap<String, DiskCacheConfig> getCustomImageDiskCacheConfigMap() {
      return CustomDiskCacheConfigMapProvider.INSTANCE.invoke();
   }

   /**
    * One disk cache config; the small-image config and the custom map come from separate getters
    * and are read independently of it.
    */
   public static DiskCacheConfig getDiskCacheConfig() {
      return DiskCacheConfigProvider.INSTANCE.invoke();
   }

   public static Boolean getDiskCacheEnabled() {
      return DiskCacheEnabledProvider.INSTANCE.invoke();
   }

   public static Boolean getDownsampleEnabled() {
      return DownsampleEnabledProvider.INSTANCE.invoke();
   }

   public static Boolean getEnableBigImgCache() {
      return BigImgCacheEnabledProvider.INSTANCE.invoke();
   }

   public static Boolean getEnableNewLocalVideoThumbnailOpt() {
      return NewLocalVideoThumbnailOptEnabledProvider.INSTANCE.invoke();
   }

   public static Boolean getEnablePrefetchImgCache() {
      return PrefetchImgCacheEnabledProvider.INSTANCE.invoke();
   }

   /**
    * Encoded-cache params, like the other memory params, arrive as a Supplier that may itself be
    * null.
    */
   public static Supplier<MemoryCacheParams> getEncodedMemoryCacheParams() {
      return EncodedMemoryCacheParamsProvider.INSTANCE.invoke();
   }

   public static ExecutorSupplier getExecutorSupplier() {
      return ExecutorSupplierProvider.INSTANCE.invoke();
   }

   public static FileCacheFactory getFileCacheFactory() {
      return FileCacheFactoryProvider.INSTANCE.invoke();
   }

   /**
    * An Integer whose unit is set by the provider; unboxing a null result throws, as with the
    * Boolean getters.
    */
   public static Integer getHttpNetworkTimeout() {
      return HttpNetworkTimeoutProvider.INSTANCE.invoke();
   }

   public static ImageCacheStatsTracker getImageCacheStatsTracker() {
      return ImageCacheStatsTrackerProvider.INSTANCE.invoke();
   }

   public static ImageDecoder getImageDecoder() {
      return ImageDecoderProvider.INSTANCE.invoke();
   }

   public static ImageDecoderConfig getImageDecoderConfig() {
      return ImageDecoderConfigProvider.INSTANCE.invoke();
   }

   public static ImagePipelineExperiments getImagePipelineExperiments() {
      return ImagePipelineExperimentsProvider.INSTANCE.invoke();
   }

   public static ImageTranscoderFactory getImageTranscoderFactory() {
      return ImageTranscoderFactoryProvider.INSTANCE.invoke();
   }

   public static Integer getImageTranscoderType() {
      return ImageTranscoderTypeProvider.INSTANCE.invoke();
   }

   /**
    * The flag arrives wrapped in a Supplier; the supplier may be null, and its get() is evaluated
    * by the caller each time it asks.
    */
   public static Supplier<Boolean> getIsPrefetchEnabledSupplier() {
      return PrefetchEnabledSupplierProvider.INSTANCE.invoke();
   }

   public static Boolean getIsSplitMemCache() {
      return IsSplitMemCacheLambda.INSTANCE.invoke();
   }

   public static Supplier<MemoryCacheParams> getMemoryCacheParams() {
      return MemoryCacheParamsLambda.INSTANCE.invoke();
   }

   public static Integer getMemoryChunkType() {
      return MemoryChunkTypeLambda.INSTANCE.invoke();
   }

   public static MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
      return MemoryTrimmableRegistryLambda.INSTANCE.invoke();
   }

   /**
    * Because of the wildcard type, callers can pass the fetcher on but cannot name its FetchState
    * subtype without a cast.
    */
   public static NetworkFetcher<? extends FetchState> getNetworkFetcher() {
      return NetworkFetcherLambda.INSTANCE.invoke();
   }

   public static PlatformBitmapFactory getPlatformBitmapFactory() {
      return PlatformBitmapFactoryLambda.INSTANCE.invoke();
   }

   public static PoolFactory getPoolFactory() {
      return PoolFactoryLambda.INSTANCE.invoke();
   }

   public static ProgressiveJpegConfig getProgressiveJpegConfig() {
      return ProgressiveJpegConfigLambda.INSTANCE.invoke();
   }

   /**
    * The Set of listeners is returned as the provider holds it; a null set means none is
    * configured.
    */
   public static Set<RequestListener> getRequestListeners() {
      return RequestListenersLambda.INSTANCE.invoke();
   }

   public static Boolean getResizeAndRotateEnabledForNetwork() {
      return ResizeAndRotateEnabledLambda.INSTANCE.invoke();
   }

   public static Boolean getRetainPreviousImage() {
      return RetainPreviousImageLambda.INSTANCE.invoke();
   }

   /**
    * The secondary params come from BigImgBitmapMemoryCacheParamsLambda; nothing in this getter
    * ties them to getEnableBigImgCache.
    */
   public static Supplier<MemoryCacheParams> getSecondaryMemoryCacheParams() {
      return BigImgBitmapMemoryCacheParamsLambda.INSTANCE.invoke();
   }

   public static Boolean getShowHeifDebugLog() {
      return ShowHeifDebugLogLambda.INSTANCE.invoke();
   }

   public static DiskCacheConfig getSmallImageDiskCacheConfig() {
      return SmallImageDiskCacheConfigLambda.INSTANCE.invoke();
   }

   /**
    * The tertiary params come from PrefetchImgBitmapMemoryCacheParamsLambda; pairing them with
    * getEnablePrefetchImgCache is left to callers.
    */
   public static Supplier<MemoryCacheParams> getTertiaryMemoryCacheParams() {
      return PrefetchImgBitmapMemoryCacheParamsLambda.INSTANCE.invoke();
   }

   public static Boolean getUseOptHeifBitmap() {
      return UseOptHeifBitmapLambda.INSTANCE.invoke();
   }

   public static Boolean getUseSingleImageRequest() {
      return UseSingleImageRequestLambda.INSTANCE.invoke();
   }

   public static Boolean getWasImmediate() {
      return WasImmediateLambda.INSTANCE.invoke();
   }
}
