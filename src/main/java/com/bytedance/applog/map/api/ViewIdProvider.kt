package com.bytedance.applog.map.api

import android.view.View

/**
 * Implementations are registered per IdSource through bindProvider. Every method must return a
 * non-null String for any View it receives.
 */
interface ViewIdProvider {

    /**
     * Define what View must be custom View id, to help identify view's id
     * @param view
     * @return view_id
     */
    fun viewId(view: View): String

    /**
     * Detail business path:
     * app/view_id/xx/xx/xx
     * @param view
     * @return view_path
     */
    fun viewPath(view: View): String

    /**
     * @param view
     * @return view tag
     */
    fun viewTag(view: View): String

    /**
     * @param view
     * @return view event id
     */
    fun viewEventId(view: View): String
}
