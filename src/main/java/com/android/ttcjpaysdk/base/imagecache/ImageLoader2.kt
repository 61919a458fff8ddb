package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import okhttp3.HttpUrl

class ImageLoader2 {

    /**
     * 加载图片
     */
    fun loadBitmap(url: String?, callback: BitmapCallback?) {
        // Returns without calling back when url is empty or HttpUrl.parse(url) is null.
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url!!) == null) {
            return
        }
        val streamCallback = ImageResponseHandler(callback)
        CJPayNetworkClient.fetchStream(url, streamCallback, true)
    }

    interface BitmapCallback {
        fun onResult(bitmap: Bitmap?)
    }
}
