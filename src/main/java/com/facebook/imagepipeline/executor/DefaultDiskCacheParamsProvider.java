/*
 * Builds a new DynamicDefaultDiskStorage on each call from the config's version, base directory
 * supplier, directory name and error logger; it reads no other config setting.
 */
package com.facebook.imagepipeline.executor;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DynamicDefaultDiskStorage;

public class DefaultDiskCacheParamsProvider implements DiskCacheParamsProvider {
    @Override
    public DiskStorage createParams(DiskCacheConfig config) {
        return new DynamicDefaultDiskStorage(config.getVersion(), config.getBaseDirectoryPathSupplier(), config.getBaseDirectoryName(), config.getCacheErrorLogger());
    }
}
