package com.android.ttcjpaysdk.base.framework

/**
 * 返回 true 则代表需要拦截，不会返回上一页，false 则不拦截，回到上一页
 */
interface BackInterceptor {
    fun shouldInterceptBack(): Boolean
}
