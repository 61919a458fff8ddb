/*
 * Supplies the DiskStorage that DiskCacheFactory builds each disk cache on, one for each config.
 */
package com.facebook.imagepipeline.executor;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;

public interface DiskCacheParamsProvider {

    DiskStorage createParams(DiskCacheConfig config);
}
