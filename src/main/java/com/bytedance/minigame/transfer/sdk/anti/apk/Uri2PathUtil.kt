/*
 * Copies the content behind a Uri into a fixed subdirectory of the app cache, naming the file
 * after the last segment of the Uri path, so that the content can be used as a plain file.
 * getFilePathFromUri derives the name, then fileCopy opens the source through the ContentResolver
 * and copyToFile moves the bytes. deleteConvertedFile later removes such copies, recognising them
 * by the directory name in the path.
 */
package com.bytedance.minigame.transfer.sdk.anti.apk

import android.content.Context
import android.net.Uri
import com.bytedance.minigame.transfer.sdk.util.Logger2
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object Uri2PathUtil {

    private const val TAG = "Anti_Uri2PathUtil"

    private const val BUFFER_SIZE = 1024 * 2 //2kb

    private const val CONV_DIR_NAME = "uri_conv_dir"

    /**
     * Returns null if no name can be derived or the copy fails. uri!! cannot throw here, because a
     * non-empty name comes only from a non-null Uri. Two Uris ending in the same segment share one
     * file.
     */
    fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        val fileName = getFileNameFromUri(uri)
        if (fileName.isNullOrEmpty()) {
            return null
        }
        val baseDir = File(context.cacheDir, CONV_DIR_NAME)
        val file = File(baseDir, fileName)
        return if (fileCopy(context, uri!!, file)) file.absolutePath else null
    }

    /**
     * Matches the directory name anywhere in the path.
     */
    fun isConvertedPath(path: String?): Boolean {
        return (path != null && path.contains(CONV_DIR_NAME))
    }

    fun deleteConvertedFile(path: String?) {
        if (isConvertedPath(path)) {
            File(path!!).delete()
        }
    }

    fun getFileNameFromUri(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val filePath = uri.path ?: return null
        // "/downloads/app.apk" gives "app.apk". A trailing "/" gives an empty name, which
        // getFilePathFromUri rejects. A path with no slash gives null.
        val pos = filePath.lastIndexOf('/')
        return if (pos != -1) {
            filePath.substring(pos + 1)
        } else {
            null
        }
    }

    fun fileCopy(
        context: Context,
        srcUri: Uri,
        dstFile: File
    ): Boolean {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        // The finally block runs even on the early false return. An old file with the same name is
        // replaced, and close errors are ignored.
        return try {
            inputStream = context.contentResolver.openInputStream(srcUri)
            if (inputStream == null) {
                return false
            }
            if (dstFile.exists()) {
                dstFile.delete()
            }
            dstFile.parentFile?.mkdirs()
            dstFile.createNewFile()
            outputStream = dstFile.outputStream()
            copyToFile(inputStream, outputStream)
            true
        } catch (tx: Throwable) {
            Logger2.warnWithError(TAG, "copy from uri failed: $srcUri", tx)
            false
        } finally {
            try {
                inputStream?.close()
            } catch (tx: Exception) {
            }
            try {
                outputStream?.close()
            } catch (tx: Exception) {
            }
        }
    }

    /**
     * Copies in 2 KB chunks until read returns -1, and returns the total number of bytes written,
     * e.g. 5000 for a 5000-byte source. It closes both wrapped streams.
     */
    fun copyToFile(input: InputStream, output: OutputStream): Int {
        val buffer = ByteArray(BUFFER_SIZE)
        val inStream = input.buffered(BUFFER_SIZE)
        val out = output.buffered(BUFFER_SIZE)
        var count = 0
        try {
            var n = 0
            while (inStream.read(buffer, 0, BUFFER_SIZE).also { n = it } != -1) {
                out.write(buffer, 0, n)
                count += n
            }
            out.flush()
        } finally {
            try {
                out.close()
            } catch (tx: Exception) {
            }
            try {
                inStream.close()
            } catch (tx: Exception) {
            }
        }
        return count
    }
}
