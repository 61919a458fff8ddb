/*
 * Callback for a view's monitor data: onViewData gets the bundled base and container events, and
 * onViewField gets one field value.
 */
package com.bytedance.android.monitorV2.container

import android.view.View
import com.bytedance.android.monitorV2.event.ContainerBaseEvent
import com.bytedance.android.monitorV2.event.ContainerInfoEvent

interface ViewMonitorListener {
    fun onViewData(
        view: View,
        baseEvent: ContainerBaseEvent,
        containerData: ContainerInfoEvent
    )

    fun onViewField(
        view: View,
        field: String,
        value: Any
    )
}
