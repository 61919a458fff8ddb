/*
 * Turns bitmaps into JPEG bytes under a size budget, or writes them to disk. compress first
 * shrinks images wider than the target width, keeping the aspect ratio. It then tries qualities
 * 100, 90 and 80 in turn and keeps the first encoding under maxSize. Only a scaled copy it made
 * itself is recycled, so the caller's bitmap stays usable. saveBitmap writes a full-quality JPEG
 * named by the current time.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapCompressor {

    private const val BUFFER_SIZE = 1024

    private fun compressToJpeg(bitmap: Bitmap, quality: Int): ByteArray {
        ByteArrayOutputStream().use { byteArrayOutputStream ->

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            return byteArrayOutputStream.toByteArray()
        }
    }

    private fun scaleBitmap(bitmap: Bitmap, width: Int): Bitmap {
        // Example: a 1600x1200 bitmap with width 800 gives scale 0.5 and an 800x600 thumbnail.
        val scale = width.toFloat() / bitmap.width
        return ThumbnailUtils.extractThumbnail(bitmap, (bitmap.width * scale).toInt(), (bitmap.height*scale).toInt())
    }

    // 依次以100、90、80的质量压缩，取第一个小于maxSize的结果，否则取最后一个
    private fun compressToLimit(bitmap: Bitmap, maxSize: Int): ByteArray {
        // The sequence is lazy, so encoding stops at the first quality whose bytes fit.
        val compressSeq = (100 downTo 80 step 10).asSequence().map { compressToJpeg(bitmap, it) }
        // If no quality fits, the quality-80 bytes are returned even though they exceed maxSize.
        return compressSeq.firstOrNull { it.size < maxSize} ?: compressSeq.last()
    }

    fun compress(bitmap: Bitmap, maxSize: Int = 800 * 1024, width: Int = 800): ByteArray {
        val resizeBit = if (bitmap.width > width) {
            scaleBitmap(bitmap, width)
        } else {
            bitmap
        }
        val result = compressToLimit(resizeBit, maxSize)
        if (resizeBit != bitmap) {
            resizeBit.recycle()
        }
        return result
    }

    fun saveBitmap(dir: String, bitmap: Bitmap?) : String {

        // This path is returned even if writing failed or bitmap is null, so the file may be
        // missing or empty. mkdir creates only the last directory level.
        val filePath = "$dir/${System.currentTimeMillis()}.jpg"

        try {

            val dirFile = File(dir)
            if (!dirFile.exists()) {
                dirFile.mkdir()
            }
            val jpegFile = File(filePath)
            if (!jpegFile.exists()) {
                jpegFile.createNewFile()
            }
            FileOutputStream(jpegFile).use {
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }

        } catch (e: Exception) {

            e.printStackTrace()
        }

        return filePath
    }
}
