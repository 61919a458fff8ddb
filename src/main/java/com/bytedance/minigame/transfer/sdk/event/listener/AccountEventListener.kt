/*
 * Contract for account callbacks: login, logout and updates each pass the AccountInfo, updates
 * also flag an avatar change, and onExitApp receives the exiting Activity.
 */
package com.bytedance.minigame.transfer.sdk.event.listener

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface AccountEventListener : LifecycleListener {
    fun onAccountUpdated(accountInfo: AccountInfo, isAvatarUpdated: Boolean)

    fun onAccountLogout(accountInfo: AccountInfo)

    fun onAccountLogin(accountInfo: AccountInfo)

    fun onExitApp(activity: Activity)
}
