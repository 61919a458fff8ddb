/*
 * Wraps a possibly null WebContainerHost as a WebContainerHost.HostListener, passing the host
 * through ZeusTransformUtils' plugin-context wrapping before the superclass constructor receives
 * it.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import com.volcengine.zeus.transform.ZeusTransformUtils

class ContextWrapper2 internal constructor(host: WebContainerHost?) :
    WebContainerHost.HostListener(
        ZeusTransformUtils.wrapperContextForParams(
            host, WebContainerHost::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as WebContainerHost?
    )
