/*
 * Open WebContainerActivity subclass overriding isTransitionDisabled to return false; other
 * container activities extend it.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

/**
 * 无动画网页容器 Activity
 *
 * 禁用过渡动画的网页容器 Activity，继承自 WebContainerActivity
 */
open class WebContainerActivityNoAnim : WebContainerActivity() {
    override fun isTransitionDisabled(): Boolean = false
}
