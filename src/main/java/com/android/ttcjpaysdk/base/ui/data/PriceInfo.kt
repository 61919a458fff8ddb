package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

/**
 * How the price zone shows: with style "LINE", the standard price is shown struck through.
 */
class PriceInfo(
    @JvmField var price_zone_show_style: String = "",
    @JvmField var standard_rec_desc: String = "",
    @JvmField var standard_show_amount: String = ""
) : Marker, Serializable
