/*
 * Serializable loading settings: a timeout defaulting to 15 and an e-commerce auto-close flag, off
 * by default.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class LoadingSettings(
    @JvmField var loading_time_out: Int = 15,         //loading超时时间
    @JvmField var is_ecommerce_douyin_loading_auto_close: Boolean = false     //电商场景下,loading出现后是否自动消失
) : Marker, Serializable
