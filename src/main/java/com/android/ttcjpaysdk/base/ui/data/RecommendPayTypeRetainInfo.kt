package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

//推荐同类支付方式文案信息
data class RecommendPayTypeRetainInfo(
    var title: String = "",
    var pay_type: String = "",
    var pay_type_title: String = "",
    var bank_card_id: String = "",
    var pay_type_icon: String = "",
    var retain_msg: String = "",
    var top_retain_button_text: String = "",
    var bottom_retain_button_text: String = "",
    var is_discount: String = "0"
) : Marker, Serializable
