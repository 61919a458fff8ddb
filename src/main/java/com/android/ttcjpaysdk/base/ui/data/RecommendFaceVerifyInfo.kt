/*
 * Holds the title and two button texts for a retain dialog that recommends face verification.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

data class RecommendFaceVerifyInfo(
    var title: String = "",
    var top_retain_button_text: String = "",
    var bottom_retain_button_text: String = ""
) : Marker, Serializable
