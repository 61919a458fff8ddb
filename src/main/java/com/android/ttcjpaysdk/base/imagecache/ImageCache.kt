/*
 * Shared contract by which callers store and look up bitmaps by string key.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap

interface ImageCache {
    fun put(key: String?, bitmap: Bitmap?)
    fun get(key: String?): Bitmap?
}
