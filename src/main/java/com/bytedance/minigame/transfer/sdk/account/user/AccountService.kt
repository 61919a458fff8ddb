package com.bytedance.minigame.transfer.sdk.account.user

import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

/**
 * Extends LifecycleListener, so implementations also receive framework lifecycle callbacks.
 * Results of login and logout come back through the listeners, not as return values.
 * getUserInfo, getAccountInfo and getCachedAccountInfo return a value directly.
 */
interface AccountService : LifecycleListener {

    /**
     * 触发登录流程
     */
    fun login(context: Context)

    fun addLoginListener(listener: ICallback<AccountInfo>)

    fun removeLoginListener(listener: ICallback<AccountInfo>)

    fun addTokenListener(listener: ICallback<String>)

    fun removeTokenListener(listener: ICallback<String>)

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
     * 清除登录态
     * @param scene 退出的场景
     * @param force 是否要退出当前 user 登录
     */
    fun logout(context: Context, scene: String, force: Boolean = false)

    /**
     * 获取当前是否已登录了
     */
    fun isLogin(): Boolean
}
