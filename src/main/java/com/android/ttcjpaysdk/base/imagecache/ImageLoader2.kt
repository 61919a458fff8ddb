package com.android.ttcjpaysdk.base.imagecache

import android.graphics.Bitmap
import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import okhttp3.v

class ImageLoader2 {

    /**
     * 加载图片
     */
    fun loadBitmap(url: String?, callback: BitmapCallback?) {
        // Returns without calling back when url is empty or v.KX(url) is null.
        if (TextUtils.isEmpty(url) || v.KX(url) == null) {
            return
        }
        val streamCallback = ImageResponseHandler(callback)
        CJPayNetworkClient.fetchStream(url, streamCallback, true)
    }

    interface BitmapCallback {
        fun onResult(bitmap: Bitmap?)
    }
}
