package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

/**
 * 透明网页容器 Activity
 *
 * 透明背景的网页容器 Activity，继承自 WebContainerActivityNoAnim
 */
open class WebContainerActivityTransparent : WebContainerActivityNoAnim()
