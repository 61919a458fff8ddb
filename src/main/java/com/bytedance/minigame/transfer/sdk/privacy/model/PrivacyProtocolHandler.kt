package com.bytedance.minigame.transfer.sdk.privacy.model

import android.content.Context
import android.text.SpannableString
import android.widget.TextView
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment

/**
 * Turns protocol link text into clickable spans and opens a protocol either as a fragment or as a
 * web page.
 */
interface PrivacyProtocolHandler: LifecycleListener {
    /**
     * 生成一段可点击的富文本
     *
     * @param content 文本内容
     * @param infoList 想要设置的点击链接文字和链接信息
     * @param listener 自定义点击事件
     */
    fun buildClickableText(
        content: String,
        infoList: List<PrivacyProtocolInfo>,
        listener: ThrottledClickListener<PrivacyProtocolInfo>? = null
    ): SpannableString

    /**
     * 绑定文本控件实现可点击的富文本
     *
     * @param textView 文本控件
     * @param content 文本内容
     * @param infoList 想要设置的点击链接文字和链接信息
     * @param listener 自定义点击事件
     */
    fun bindClickableText(
        textView: TextView,
        content: String,
        infoList: List<PrivacyProtocolInfo>,
        listener: ThrottledClickListener<PrivacyProtocolInfo>? = null
    ): TextView

    /**
     * fragment方式打开用户协议
     *
     * @param info 协议链接信息
     */
    fun createFragment(info: PrivacyProtocolInfo): NavFragment

    /**
     * 以打开web页面方式打开用户协议
     *
     * @param context 上下文
     * @param info 协议链接信息
     */
    fun openPage(context: Context, info: PrivacyProtocolInfo)
}
