/*
 * Listeners are keyed by a caller-chosen string plus an optional activity. Both defaults do
 * nothing, so without a host override no state changes arrive.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

import android.app.Activity

/**
 * The host's navigation: app state changes, keyed by the caller's name.
 */
interface IHostNaviDepend {
    fun registerAppStateListener(key: String, activity: Activity?, listener: AppStateListener) {
    }

    fun unregisterAppStatusListener(key: String, activity: Activity?) {
    }
}
