package com.bytedance.minigame.transfer.sdk.base.api.framework.popup

/**
 * description 弹窗类型
 * PopupType: 弹窗类型及其优先级
 */
enum class PopupType(val priority: Int) {
    /**
     * Priority 0 is what getCurrentType reports when nothing is shown.
     */
    TYPE_EMPTY(0),   // 无弹窗

    /**
     * Must stay above TYPE_EMPTY, or it could never show immediately.
     */
    TYPE_LOGIN(TYPE_EMPTY.priority + 1), // 展示登录弹窗
}
