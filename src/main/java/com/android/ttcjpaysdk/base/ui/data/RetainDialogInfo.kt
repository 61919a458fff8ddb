/*
 * Holds a retain dialog's title and top and bottom button texts, each defaulting to empty.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

class RetainDialogInfo(
    var title: String = "",
    var top_retain_button_text: String = "",
    var bottom_retain_button_text: String = ""
) : Marker, Serializable {

}
