/*
 * Builds DiskStorageCache instances from a DiskCacheConfig. The instance method asks its
 * DiskCacheParamsProvider for the storage; the static methods pass storage and executor through
 * wrapperContextForParams, then assemble the cache from the config's comparator, size limits,
 * listener, logger, trim registry and index flag. A caller that supplies no executor gets a new
 * single-thread executor for each cache.
 */
package com.facebook.imagepipeline.executor;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskCacheFactory implements DiskCacheCreator {
    private DiskCacheParamsProvider paramsProvider;

    /**
     * The provider is kept as wrapperContextForParams returns it, and createDiskCache(config)
     * calls createParams on that stored object.
     */
    public DiskCacheFactory(DiskCacheParamsProvider paramsProvider) {
        this.paramsProvider = (DiskCacheParamsProvider) ZeusTransformUtils.wrapperContextForParams(paramsProvider, DiskCacheParamsProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static DiskStorageCache createDiskCache(DiskCacheConfig diskCacheConfig, DiskStorage params) {
        // The storage is wrapped here and again in the three-argument overload, so on this path it
        // passes through wrapperContextForParams twice.
        return createDiskCache(diskCacheConfig, (DiskStorage) ZeusTransformUtils.wrapperContextForParams(params, DiskStorage.class, "com.bytedance.minigame.transfer.plugin"), Executors.newSingleThreadExecutor());
    }

    public static DiskStorageCache createDiskCache(DiskCacheConfig diskCacheConfig, DiskStorage params, Executor executor) {
        DiskStorage params2 = (DiskStorage) ZeusTransformUtils.wrapperContextForParams(params, DiskStorage.class, "com.bytedance.minigame.transfer.plugin");
        Executor executor2 = (Executor) ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin");
        // DiskStorageCache.Params takes the minimum, low-disk-space and default size limits in
        // that order, which matches the order of the three config getters.
        return new DiskStorageCache(params2, diskCacheConfig.getEntryEvictionComparatorSupplier(), new DiskStorageCache.Params(diskCacheConfig.getMinimumSizeLimit(), diskCacheConfig.getLowDiskSpaceSizeLimit(), diskCacheConfig.getDefaultSizeLimit()), diskCacheConfig.getCacheEventListener(), diskCacheConfig.getCacheErrorLogger(), diskCacheConfig.getDiskTrimmableRegistry(), executor2, diskCacheConfig.getIndexPopulateAtStartupEnabled());
    }

    @Override
    public FileCache createDiskCache(DiskCacheConfig config) {
        return createDiskCache(config, paramsProvider.createParams(config));
    }
}
