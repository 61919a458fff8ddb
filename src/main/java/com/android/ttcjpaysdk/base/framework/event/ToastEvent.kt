/*
 * A BaseEvent holding toast settings; isShowToast uses both fields to decide whether a toast is
 * shown.
 */
package com.android.ttcjpaysdk.base.framework.event

import android.text.TextUtils
import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.volcengine.zeus.transform.ZeusTransformUtils

class ToastEvent(@JvmField var showToast: Int = 0, @JvmField var toastMsg: String = "") : BaseEvent() {
    /**
     * 是否需要 Toast
     * showToast 为整数 1 并且 toastMsg不为空才进行 Toast
     * 其他情况，不进行 Toast
     */
    fun isShowToast(): Boolean {
        // For example, showToast 2 with text "ok" gives false, and so does showToast 1 with empty
        // text.
        return showToast == 1 && !TextUtils.isEmpty(ZeusTransformUtils.preCheckCast(toastMsg, CharSequence::class.java,
                "com.bytedance.minigame.transfer.plugin") as CharSequence?)
    }

}
