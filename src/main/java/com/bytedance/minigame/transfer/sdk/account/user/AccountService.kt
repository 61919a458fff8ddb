package com.bytedance.minigame.transfer.sdk.account.user

import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

/**
 * Extends LifecycleListener, so implementations also receive framework lifecycle callbacks.
 * Results of login, user-info fetch and token lookups come back through ICallback, not as return
 * values. getUserInfo, getAccountInfo and getCachedAccountInfo return a value directly.
 */
interface AccountService : LifecycleListener {

    /**
     * 触发登录流程
     */
    @JvmSuppressWildcards
    fun login(callback: ICallback<AccountInfo>)

    /**
     * 获取登录后的用户相关信息
     */
    fun getUserInfo(): AccountInfo

    /**
     * 获取用户信息
     */
    fun getAccountInfo(): AccountInfo

    /**
     * 获取用户缓存信息
     */
    fun getCachedAccountInfo(): AccountInfo

    /**
     * 重新拉取 userInfo，通过 callback 返回
     */
    fun fetchUserInfo(callback: ICallback<AccountInfo>)

    /**
     * 清除登录态
     * @param scene 退出的场景
     * @param force 是否要退出当前 user 登录
     */
    fun logout(context: Context, scene: String, force: Boolean = false)

    /**
     * 获取 accessToken
     */
    fun getAccessToken(callback: ICallback<String>)

    /**
     * 获取 refreshToken
     */
    fun getRefreshToken(callback: ICallback<String>)

    /**
     * 跳转到用户中心
     */
    fun openAccountCenter(
        context: Context,
    )

    /**
     * 获取当前是否已登录了
     */
    fun isLogin(): Boolean
}
