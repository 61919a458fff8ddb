/*
 * Serializable icon configuration: a show flag, light and dark icons in old and new forms,
 * keyboard and amount keyboard icons, and a flag to hide the logo.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

/**
 * Every string defaults to empty, and both flags default to false.
 */
class IconSettings(
    @JvmField var show: Boolean = false,
    @JvmField var light_icon: String = "",
    @JvmField var dark_icon: String = "",
    @JvmField var new_light_icon: String = "",
    @JvmField var new_dark_icon: String = "",
    @JvmField var keyboard_icon: String = "",
    @JvmField var keyboard_denoise_icon: String = "",
    @JvmField var new_keyboard_denoise_icon: String = "",
    @JvmField var light_amount_keyboard_icon: String = "",
    @JvmField var dark_amount_keyboard_icon: String = "",
    @JvmField var is_no_show_douyin_logo: Boolean = false    //是否隐藏logo 默认显示
) : Marker, Serializable
