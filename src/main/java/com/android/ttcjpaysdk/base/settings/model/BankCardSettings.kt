/*
 * Serializable holder for two bank card page links, exposed as mutable Java fields.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

/**
 * my_bank_card starts empty, while retain_popup defaults to a complete popup route with its layout
 * flags in the query string.
 */
class BankCardSettings(
    @JvmField var my_bank_card: String = "",          //我的银行卡页面链接
    @JvmField var retain_popup: String = "sslocal://webcast_lynxview?url=https%3A%2F%2Fcdn.example%2Fobj%2Fsource%2Fresource%2Fnative_lynx%2Fmybankcard%2Frouter%2Ftemplate.js&hide_loading=1&show_error=1&trans_status_bar=1&hide_nav_bar=1&web_bg_color=transparent&open_animate=0&mask_alpha=0.1&mask_click_disable=1&top_level=1&host=aweme&engine_type=new&page_name=keep_dialog_change_payment_method&type=popup&gravity=center&width=280&height=272"      //change_payment_method页面链接
) : Marker, Serializable
