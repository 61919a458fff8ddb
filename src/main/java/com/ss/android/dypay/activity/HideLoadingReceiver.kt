/*
 * Its handler is on the main looper, so onReceiveResult runs on the UI thread and can touch views.
 */
package com.ss.android.dypay.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import java.lang.ref.WeakReference

/**
 * Handed to the Douyin cashier (as a parcel copy): when it sends, the entrance hides its loading.
 */
class HideLoadingReceiver : ResultReceiver(Handler(Looper.getMainLooper())) {
    /**
     * Weak, so a pending receiver does not keep a finished entrance alive; when unset or cleared,
     * a result does nothing.
     */
    var activityRef: WeakReference<DyPayEntranceActivity>? = null

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        activityRef?.get()?.hideLoading()
    }
}
