package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

/**
 * A server-given dialog: its text, its buttons' texts and type, and the action id of each button.
 */
class ButtonInfo(
    @JvmField var page_desc: String = "",
    @JvmField var button_desc: String = "",
    @JvmField var left_button_desc: String = "",
    @JvmField var right_button_desc: String = "",
    @JvmField var button_type: String = "",
    @JvmField var action: Int = 0,
    @JvmField var left_button_action: Int = 0,
    @JvmField var right_button_action: Int = 0
) : Marker, Serializable
