/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers, returning null when
 * none is found.
 */
package com.bytedance.ies.xbridge.logging

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log

object ContextUtils {
    fun getActivity(context: Context?): Activity? {
        var context = context
        // For example, a ContextWrapper around an Activity yields the Activity after one unwrap,
        // while a null baseContext ends the loop with null.
        while (context != null) {
            when (context) {
                is Activity -> {
                    return context
                }
                is ContextWrapper -> {
                    context = context.baseContext
                }
                else -> {
                    Log.w("ViewUtils", "find non-ContextWrapper in view: $context")
                    return null
                }
            }
        }
        return null
    }

    /**
     * Returns the same Activity, typed as Context.
     */
    fun getActivityAsContext(context: Context?): Context? {
        return getActivity(context)
    }
}
