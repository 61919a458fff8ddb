package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

/**
 * 网页容器 Portrait Activity
 *
 * 竖屏显示的网页容器 Activity，继承自 WebContainerActivity
 */
class WebContainerActivityPortrait : WebContainerActivity()
