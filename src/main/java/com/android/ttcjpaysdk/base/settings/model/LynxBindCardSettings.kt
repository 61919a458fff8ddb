/*
 * Serializable list of the bind-card business types that use Lynx.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable
import java.util.ArrayList

class LynxBindCardSettings(@JvmField var lynx_bind_card_biz: ArrayList<Int> = arrayListOf()) : Marker, Serializable{
    /**
     * Returns true only when bizType is in the list, so an empty list gives false for every type.
     */
    fun isLynxBindCard(bizType: Int): Boolean {
        // 判断本次绑卡业务是否走Lynx
        return lynx_bind_card_biz.contains(bizType)
    }
}
