/*
 * Holds the title, subtitle and picture URL for a retain dialog with a picture.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker

//挽留弹窗带图数据
class RetainPictureInfo : Marker {
    var title: String = ""
    var sub_title: String = ""
    var pic_url: String = ""
}
