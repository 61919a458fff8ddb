/*
 * Writes a stream copy or a JPEG-encoded bitmap to a file path, turning any exception during the
 * write into a false result.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * 位图/流写盘工具类，内部处理流关闭与异常吞噬。
 * 返回 Boolean 表示是否成功，调用方按需二次处理。
 */
object BitmapSaver {

    /** 从输入流读到 savePath。成功返回 true；失败/中断返回 false。两个流最终都会被关闭。 */
    fun saveStream(inputStream: InputStream, savePath: String): Boolean {
        // Declared outside runCatching so the closes below can reach it after a failure; it stays
        // null if the file can't be opened.
        var outputStream: FileOutputStream? = null
        val isSaved = runCatching {
            outputStream = FileOutputStream(File(savePath))
            val buffer = ByteArray(4096)
            var read: Int
            while (inputStream.read(buffer).also { read = it } > 0) {
                outputStream!!.write(buffer, 0, read)
            }
            outputStream!!.flush()
            true
        }.getOrDefault(false)
        // Runs on success and failure alike, so both streams always get closed.
        ValueChecker.closeQuietly(inputStream)
        ValueChecker.closeQuietly(outputStream)
        return isSaved
    }

    /** 把 bitmap 以 JPEG 压缩写到 savePath（自动创建父目录）。成功返回 true；失败返回 false。 */
    fun saveBitmap(bitmap: Bitmap, savePath: String): Boolean = runCatching {
        val saveFile = File(savePath)
        // The results of making the directory and file are ignored; if either fails,
        // outputStream() throws and the method returns false.
        FileAccessChecker.tryMkdirs(saveFile.parentFile)
        FileAccessChecker.tryCreateNewFile(saveFile)
        saveFile.outputStream().use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
        }
        true
    }.getOrDefault(false)
}
