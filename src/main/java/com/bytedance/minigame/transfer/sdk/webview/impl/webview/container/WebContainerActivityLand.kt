package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

/**
 * 网页容器 Landscape Activity
 *
 * 横屏显示的网页容器 Activity，继承自 WebContainerActivity
 */
class WebContainerActivityLand : WebContainerActivity()
