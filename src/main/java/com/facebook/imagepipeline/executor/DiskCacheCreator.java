/*
 * Declares one factory step that builds a FileCache from a DiskCacheConfig.
 */
package com.facebook.imagepipeline.executor;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.FileCache;

/**
 * 磁盘缓存构造器
 */
public interface DiskCacheCreator {

  FileCache createDiskCache(DiskCacheConfig diskCacheConfig);
}
