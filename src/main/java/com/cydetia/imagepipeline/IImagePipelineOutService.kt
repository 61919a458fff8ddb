package com.cydetia.imagepipeline

import android.content.Context
import android.graphics.Bitmap
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.internal.Supplier
import com.facebook.common.memory.MemoryTrimmableRegistry
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.FileCacheFactory
import com.facebook.imagepipeline.core.ImagePipelineExperiments
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig
import com.facebook.imagepipeline.executor.ExecutorSupplier
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.producers.FetchState
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory

/**
 * The host's image service, looked up through ServiceHub: the image pipeline settings it hands to
 * the plug-in. Each value is null where the host leaves the pipeline's own default.
 */
interface IImagePipelineOutService {
    val context: Context?
    val bitmapConfig: Bitmap.Config?
    val memoryCacheParams: Supplier<MemoryCacheParams>?
    val bigImgBitmapMemoryCacheParamsSupplier: Supplier<MemoryCacheParams>?
    val prefetchImgBitmapMemoryCacheParamsSupplier: Supplier<MemoryCacheParams>?
    val encodedMemoryCacheParams: Supplier<MemoryCacheParams>?
    val animMemoryCacheParams: Supplier<MemoryCacheParams>?
    val cacheTrimStrategy: MemoryCache.CacheTrimStrategy?
    val cacheKeyFactory: CacheKeyFactory?
    val executorSupplier: ExecutorSupplier?
    val imageCacheStatsTracker: ImageCacheStatsTracker?
    val imageDecoder: ImageDecoder?
    val imageDecoderConfig: ImageDecoderConfig?
    val imageTranscoderFactory: ImageTranscoderFactory?
    val imageTranscoderType: Int?
    val isPrefetchEnabledSupplier: Supplier<Boolean>?
    val diskCacheConfig: DiskCacheConfig?
    val smallImageDiskCacheConfig: DiskCacheConfig?
    val customImageDiskCacheConfigMap: HashMap<String, DiskCacheConfig>?
    val fileCacheFactory: FileCacheFactory?
    val memoryTrimmableRegistry: MemoryTrimmableRegistry?
    val memoryChunkType: Int?
    val httpNetworkTimeout: Int?
    val networkFetcher: NetworkFetcher<out FetchState>?
    val platformBitmapFactory: PlatformBitmapFactory?
    val poolFactory: PoolFactory?
    val progressiveJpegConfig: ProgressiveJpegConfig?
    val requestListeners: Set<RequestListener>?
    val imagePipelineExperiments: ImagePipelineExperiments?
    val imagePipelineFactory: ImagePipelineFactory?
    val downsampleEnabled: Boolean?
    val diskCacheEnabled: Boolean?
    val resizeAndRotateEnabledForNetwork: Boolean?
    val isSplitMemCache: Boolean?
    val enableBigImgCache: Boolean?
    val bigImgSizeLimit: Long?
    val enablePrefetchImgCache: Boolean?
    val enableNewLocalVideoThumbnailOpt: Boolean?
    val animatedHeifIndividualCacheEnabled: Boolean?
    val animatedHeifIndividualCacheForImageRequestEnabled: Boolean?
    val retainPreviousImage: Boolean?
    val showHeifDebugLog: Boolean?
    val useOptHeifBitmap: Boolean?
    val useSingleImageRequest: Boolean?
    val wasImmediate: Boolean?
}
