/*
 * Forwards app foreground and background changes, account events and app exit to DurationTracker,
 * SessionTracker and EventReporter. Foreground and background changes reach this class only after
 * onLoad has registered its AppLifecycle listener. Each handler updates the trackers before
 * calling EventReporter. As a result, events the trackers record during that update are already
 * queued when the sync or flush runs.
 */
package com.bytedance.minigame.transfer.sdk.event.impl

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.AppLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.event.impl.duration.DurationTracker
import com.bytedance.minigame.transfer.sdk.event.impl.tracking.EventReporter
import com.bytedance.minigame.transfer.sdk.event.impl.tracking.SessionTracker
import com.bytedance.minigame.transfer.sdk.event.listener.AccountEventListener

internal class LifecycleEventDispatcher : BaseLifecycleListener(), AccountEventListener {

    override fun onLoad(context: Context) {
        // A new anonymous listener is registered on every onLoad call, and nothing here
        // unregisters it.
        AppLifecycle.registerAppLifecycleListener(
            object : AppLifecycle.IAppLifecycleListener {
                override fun onAppEnterForeground() {
                    reportForeground()
                }

                override fun onAppEnterBackground() {
                    reportBackground()
                }
            }
        )
    }

    private fun reportForeground() {
        DurationTracker.onAppEnterForeground()
        SessionTracker.onAppEnterForeground()
        EventReporter.syncNow()
    }

    private fun reportBackground() {
        DurationTracker.onAppEnterBackground()
        SessionTracker.onAppEnterBackground()
        EventReporter.flush()
    }

    /**
     * Only a non-refreshed update reports mp_launch and syncs. When refreshed is true, nothing is
     * sent.
     */
    override fun onAccountUpdated(userInfo: AccountInfo, refreshed: Boolean) {
        if (!refreshed) {
            EventReporter.reportLaunch()
            EventReporter.syncNow()
        }
    }

    override fun onAccountLogout(userInfo: AccountInfo) {
        DurationTracker.onGameActive()
        SessionTracker.setLoggedIn()
        EventReporter.reportRealLaunch()
        EventReporter.syncNow()
    }

    override fun onAccountLogin(userInfo: AccountInfo) {
        DurationTracker.onGameInactive(userInfo)
        SessionTracker.setLoggedOut()
        EventReporter.syncNow()
    }

    /**
     * SessionTracker treats exit as a move to the background, so any open session is closed and
     * its exit event recorded before this flush.
     */
    override fun onExitApp(activity: Activity) {
        SessionTracker.onExitApp(activity)
        EventReporter.flush()
    }
}
