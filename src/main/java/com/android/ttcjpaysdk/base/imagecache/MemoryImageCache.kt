/*
 * Keeps bitmaps in an in-process LRU cache; only live bitmaps are stored, and empty keys, misses
 * and recycled entries return null.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.text.TextUtils

class MemoryImageCache : ImageCache {

    /**
     * The capacity is one eighth of the maximum heap in kilobytes, which matches BitmapLruCache's
     * per-entry kilobyte sizes; for example, a 256 MB heap gives 262144 / 8 = 32768 KB.
     */
    private val cache = BitmapLruCache((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8)

    override fun put(key: String?, bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            cache.put(key, bitmap)
        }
    }

    override fun get(key: String?): Bitmap? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        val bitmap = cache.get(key)
        if (bitmap != null && !bitmap.isRecycled) {
            return bitmap
        }
        return null
    }
}
