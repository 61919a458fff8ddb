/*
 * Streams a file as a request body in 4 KB chunks and reports upload progress to an optional
 * listener. The listener must be set with setProgressListener before writeTo runs. It receives the
 * bytes written so far and the total length, but only when the whole-number percentage rises or
 * equals 100.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.body

import com.bytedance.retrofit2.mime.TypedFile
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

internal class ProgressTypedFile(

    private val mimeType: String?,

    private val file: File?

) : TypedFile(mimeType, file) {

    companion object {

        private const val BUFFER_SIZE = 1024 * 4 // 4KB 缓冲区
    }

    private var progressListener: ProgressListener? = null

    fun setProgressListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    override fun writeTo(out: OutputStream?) {
        //重写此方法，添加进度监听功能
        var downloadSize: Long = 0
        val length = length()
        var percent: Long = 0
        val buffer = ByteArray(BUFFER_SIZE)
        FileInputStream(file).use { `in` ->
            var n: Int
            while (run { n = `in`.read(buffer); n } != -1) {
                out?.write(buffer, 0, n)
                downloadSize += n.toLong()
                // This is the integer percent of the length. For example, 4096 of 10000 bytes
                // gives 40, and after the next chunk (8192 bytes) it gives 81.
                val newPercent = downloadSize * 100 / length

                //只有百分比发生变化才通知Callback
                if (newPercent == 100L || newPercent > percent) {
                    if (progressListener != null) {
                        progressListener?.onProgress(downloadSize, length)
                    }
                    percent = newPercent
                }
            }
        }
    }

    interface ProgressListener {

        fun onProgress(progress: Long, total: Long)
    }
}
