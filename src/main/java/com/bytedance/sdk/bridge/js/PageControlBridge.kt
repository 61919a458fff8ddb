/*
 * Declares the page-control calls a host must implement, each bound to a JavaScript method name
 * through @BridgeMethod. setTitle has no visibility argument in its annotation, while the other
 * five are marked "public"; setTitle receives the title and the "__all_params__" object, and the
 * two page-visibility calls receive the BridgeContext.
 */
package com.bytedance.sdk.bridge.js

import com.bytedance.sdk.bridge.a.BridgeContextParam
import com.bytedance.sdk.bridge.a.BridgeMethod
import com.bytedance.sdk.bridge.a.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import org.json.JSONObject

/**
 * Desc: 页面控制
 *
 */
@Deprecated(message = "")
abstract class PageControlBridge {

    /**
     * 设置页面标题
     */
    @BridgeMethod("setTitle")
    abstract fun setTitle(@BridgeParam("title") title: String, @BridgeParam("__all_params__") totalParams: JSONObject)

    /**
     * 关闭当前页面
     */
    @BridgeMethod(visibility = "public", value = "close")
    abstract fun close()

    /**
     * 禁用页面滑动
     */
    @BridgeMethod(visibility = "public", value = "setSwipeDisabled")
    abstract fun setSwipeDisabled()

    /**
     * Counterpart of setSwipeDisabled; neither takes parameters or a BridgeContext.
     */
    @BridgeMethod(visibility = "public", value = "setSwipeEnabled")
    abstract fun setSwipeEnabled()

    /**
     * 当前页面不可见
     */
    @BridgeMethod(visibility = "public", value = "onPageInvisible")
    abstract fun onPageInvisible(@BridgeContextParam bridgeContext: BridgeContext)

    /**
     * 当前页面可见
     */
    @BridgeMethod(visibility = "public", value = "onPageVisible")
    abstract fun onPageVisible(@BridgeContextParam bridgeContext: BridgeContext)

}
