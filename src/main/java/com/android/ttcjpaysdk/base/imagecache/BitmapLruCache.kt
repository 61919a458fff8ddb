/*
 * Bounded in-memory bitmap cache that weighs each entry by its pixel byte count in kilobytes.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024
    }
}
