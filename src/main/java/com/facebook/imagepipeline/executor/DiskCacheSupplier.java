/*
 * Declares a single accessor, getDiskCache, which returns a Provider.
 */
package com.facebook.imagepipeline.executor;

public interface DiskCacheSupplier {

    Provider getDiskCache();
}
