/*
 * Holds a nullable list of media files. Each file has a fixed path, size, type and optional raw
 * bytes, plus a mutable cacheKey that starts as null.
 */
package com.bytedance.ies.xbridge.base.runtime.model

class MediaFileList {
    var files: List<com.bytedance.ies.xbridge.base.runtime.model.MediaFileList.MediaFile>? = null


    class MediaFile(val tempFilePath: String, val size: Long, val mediaType: String, val binaryData: ByteArray? = null) {
        var cacheKey:String ?= null
    }
}
