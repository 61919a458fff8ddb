package com.bytedance.minigame.transfer.sdk.privacy.model

import java.io.Serializable

/**
 * 一个完整协议相关信息的实体类
 *
 * @param text 提示文件文字
 * @param title 页面关联的标题
 * @param url 同意链接参数
 */
class PrivacyProtocolInfo(
    val text: String,
    val title: String,
    val url: String
): Serializable {
    /**
     * Null width or height keeps the size from the layout; only setSize can change these.
     */
    var width: Int? = null
        private set

    var height: Int? = null
        private set

    var isForceOrientation: Boolean = false
        private set

    /**
     * 设置弹窗宽或高
     *
     * @param width 宽
     * @param height 高
     * @return 当前对象本身
     */
    fun setSize(width: Int?, height: Int?): PrivacyProtocolInfo {
        this.width = width
        this.height = height

        return this
    }

    /**
     * 设置是否强制屏幕方向
     *
     * @param force 是否强制
     * @return 当前对象本身
     */
    fun forceOrientation(force: Boolean): PrivacyProtocolInfo {
        this.isForceOrientation = force

        return this
    }

    /**
     * 判断信息是否完整
     */
    fun isEmpty(): Boolean {
        // True when any field is blank, so whitespace-only text, title or url also counts as
        // incomplete.
        return text.isBlank() || title.isBlank() || url.isBlank()
    }
}
