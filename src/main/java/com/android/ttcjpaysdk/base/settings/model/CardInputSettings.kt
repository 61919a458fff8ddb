/*
 * Serializable card input flags: the ID OCR entry and merchant ID update default to on, and the
 * input cache duration defaults to 0.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class CardInputSettings(
    @JvmField var show_id_ocr: Boolean = true,            // 是否显示身份证自动识别入口
    @JvmField var update_merchant_id: Boolean = true,
    @JvmField var user_input_cache_duration: Int = 0 // 用户输入缓存有效期，默认0
) : Marker, Serializable
