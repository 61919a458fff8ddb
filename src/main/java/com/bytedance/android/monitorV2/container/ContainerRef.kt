/*
 * Holds a container view weakly alongside a type label; `view` becomes null once the view is
 * garbage-collected.
 */
package com.bytedance.android.monitorV2.container

import android.view.View
import java.lang.ref.WeakReference

class ContainerRef(container: View, val type: String) {
    private val viewRef = WeakReference<View>(container)
    val view: View?
        get() = viewRef.get()
}
