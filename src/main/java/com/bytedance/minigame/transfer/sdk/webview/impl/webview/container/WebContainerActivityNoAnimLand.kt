package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

/**
 * 无动画横屏网页容器 Activity
 *
 * 横屏显示且禁用过渡动画的网页容器 Activity，继承自 WebContainerActivityNoAnim
 */
class WebContainerActivityNoAnimLand : WebContainerActivityNoAnim()
