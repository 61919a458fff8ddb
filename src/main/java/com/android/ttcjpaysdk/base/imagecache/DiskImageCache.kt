/*
 * Stores bitmaps as PNG files in a CJPayImageLoader folder under the app cache directory, each
 * file named by the MD5 hex digest of its key. put writes a file and creates the folder when
 * needed. get first trims the folder to the 20 most recently modified files, then decodes the
 * matching file, and deletes that file if reading throws. trimCache also removes files older than
 * one day. Failures are caught and printed rather than thrown, so a failed get shows up only as
 * null.
 */
package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.android.ttcjpaysdk.base.PayHostInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

class DiskImageCache : ImageCache {

    private val maxFileCount = 20
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; deleteExpiredFiles removes any file whose last-modified
     * time is older than this.
     */
    private val maxFileAgeMillis = 24 * 60 * 60 * 1000 // one day

    private var cacheDirPath: String? = null

    init {
        try {
            // The path is built once, from the context available when the cache is constructed.
            cacheDirPath = PayHostInfo.appContext?.cacheDir?.absolutePath + "/CJPayImageLoader"
        } catch (e: Exception) {
        }
    }

    override fun put(key: String?, bitmap: Bitmap?) {
        // A recycled bitmap can no longer be compressed, so put stops here.
        if (bitmap?.isRecycled == true) {
            return
        }
        try {
            val md5Code = hashKey(key)
            val cacheFile = File(cacheDirPath, md5Code)
            val parentFolder = cacheFile.parentFile
            // mkdirs creates the whole folder chain on the first write.
            if (!parentFolder.exists()) {
                parentFolder.mkdirs()
            }
            // PNG is lossless, so the encoder ignores the quality value 100; use closes the stream
            // even if compress throws.
            FileOutputStream(cacheFile).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun get(key: String?): Bitmap? {
        // Trimming runs on every read, before the lookup, so a file outside the 20 newest may
        // already be gone and the call returns null.
        trimToMaxCount()
        var md5Code: String? = null
        try {
            md5Code = hashKey(key)
            val cacheFile = File(cacheDirPath, md5Code)
            if (cacheFile.exists()) {
                val inputStream = FileInputStream(cacheFile)
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                if (bitmap == null || bitmap.isRecycled) {
                    return null
                }
                return bitmap
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            // md5Code is set only after hashing succeeds, so a failure while opening or decoding
            // removes the matching file and it is not read again.
            if (md5Code != null) {
                deleteFile(cacheDirPath + "/" + md5Code)
            }
            return null
        }
    }

    private fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        // Only regular files are deleted; a folder or a missing path returns false.
        if (file.isFile && file.exists()) {
            return file.delete()
        }
        return false
    }

    /**
     * Builds a 32-character lowercase hex name from the 16-byte MD5 digest, two characters per
     * byte; for example, byte 0x0A gives "a", which is padded to "0a".
     */
    private fun hashKey(key: String?): String {
        return if (TextUtils.isEmpty(key)) {
            ""
        } else try {
            val instance = MessageDigest.getInstance("MD5")
            val md5Array = instance.digest(key!!.toByteArray())
            val member = StringBuilder()
            for (b in md5Array) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
                // sign-extended int.
                var temp = Integer.toHexString(0xFF and b.toInt())
                if (temp.length == 1) {
                    temp = "0$temp"
                }
                member.append(temp)
            }
            member.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    fun trimCache() {
        deleteExpiredFiles()
        trimToMaxCount()
    }

    private fun deleteExpiredFiles() {
        try {
            val file = File(cacheDirPath)
            if (!file.isDirectory || !file.exists()) {
                return
            }
            file.listFiles().forEach {
                // Age is measured from last-modified time, which put refreshes each time it
                // rewrites the file.
                if (System.currentTimeMillis() - it.lastModified() > maxFileAgeMillis) {
                    it.delete()
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun trimToMaxCount() {
        try {
            val folder = File(cacheDirPath)
            if (!folder.isDirectory || !folder.exists()) {
                return
            }
            // oldest files come first, so the surplus at the front is deleted
            sortByLastModified(folder.listFiles().toList() as ArrayList<File>)?.apply {
                if (size > maxFileCount) {
                    // For example, 25 files give deleteCount 5, which deletes indices 0 to 4 and
                    // keeps the 20 most recently modified files.
                    val deleteCount = size - maxFileCount
                    for (a in 0 until deleteCount) {
                        this[a].delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sortByLastModified(files: ArrayList<File>?): ArrayList<File>? {
        if (files != null && files.size > 0) {
            // The sort happens in place, so the list passed in ends up ordered.
            Collections.sort(files, ModifiedTimeComparator.BY_MODIFIED)
        }
        return files
    }

    private class ModifiedTimeComparator : Comparator<File> {

        companion object {
            val BY_MODIFIED = ModifiedTimeComparator()
        }

        override fun compare(o1: File?, o2: File?): Int {
            return compareModified(o1, o2)
        }

        private fun compareModified(file: File?, file2: File?): Int {
            return when {
                // Files are ordered by ascending last-modified time, and equal times compare as 0;
                // both arguments must be non-null.
                file!!.lastModified() < file2!!.lastModified() -> {
                    -1
                }
                file.lastModified() == file2.lastModified() -> {
                    0
                }
                else -> {
                    1
                }
            }
        }
    }
}
