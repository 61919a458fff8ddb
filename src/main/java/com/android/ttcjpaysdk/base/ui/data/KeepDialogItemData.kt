package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

/**
 * One voucher row of the retain dialog: the amount (or text, for left_msg_type 2) on the left and
 * its description on the right. voucher_type 1 is this order's voucher, 2 the next one's.
 */
class KeepDialogItemData(
    @JvmField var voucher_type: Int = 0,
    @JvmField var left_msg: String = "",
    @JvmField var left_msg_type: Int = 0,
    @JvmField var right_msg: String = "",
    @JvmField var top_left_msg: String? = null,
    @JvmField var top_left_position: String = ""
) : Marker, Serializable {

    /** The top-left message goes beside the amount instead of above it. */
    fun isMsgShowAtLeft(): Boolean = top_left_position == "left"
}
