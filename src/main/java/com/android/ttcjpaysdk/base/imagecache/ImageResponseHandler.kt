/*
 * Turns a downloaded byte stream into a bitmap and hands it to an ImageLoader2.BitmapCallback. A
 * null stream is reported at once on the calling thread. Otherwise the stream is decoded directly,
 * then from buffered bytes, and the result, which may be null, is posted to the main thread.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.android.ttcjpaysdk.base.network.StreamCallback
import java.io.ByteArrayOutputStream
import java.io.InputStream

class ImageResponseHandler(private val callback: ImageLoader2.BitmapCallback?) : StreamCallback {

    override fun onStart() {
        // Nothing is reported as the stream starts: the callback gets its result from onStreamReady.
    }

    override fun onStreamReady(inputStream: InputStream?) {
        var bitmap: Bitmap? = null
        if (inputStream == null) {
            callback?.onResult(bitmap)
            return
        }
        bitmap = BitmapFactory.decodeStream(inputStream)
        if (bitmap == null) {
            // retry by buffering the remaining bytes and decoding them as an array
            val baos = ByteArrayOutputStream()
            val data = ByteArray(1024 * 2)
            var len = inputStream.read(data, 0, data.size)
            try {
                // Copies the data in 2 KB chunks until read returns -1; a failing write or read
                // ends the loop but keeps the bytes already buffered.
                while (len != -1) {
                    try {
                        baos.write(data, 0, len)
                        len = inputStream.read(data, 0, data.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
            } finally {
                val byteArray = baos.toByteArray()
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                baos.close()
                // If the buffered bytes also fail to decode, one last decodeStream is tried on
                // whatever the stream still holds.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeStream(inputStream)
                }
            }
        }
        // The callback gets its result on the main thread through a posted message, and this
        // method, not the callback, closes the stream.
        Handler(Looper.getMainLooper()).post { callback?.onResult(bitmap) }
        inputStream.close()
    }
}
