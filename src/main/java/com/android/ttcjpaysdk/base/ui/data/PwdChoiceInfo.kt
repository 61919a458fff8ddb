/*
 * Holds the texts and settings for a password choice page, all strings defaulting to empty.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker

//支持免密前推维页面文案信息
class PwdChoiceInfo : Marker {
    var sub_title: String = ""
    var tips_checkbox: String = ""
    var choice_pwd_check_way: String = ""
    var no_pwd_confirm_hide_period: String = ""
}
