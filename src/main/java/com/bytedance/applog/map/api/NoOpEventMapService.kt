/*
 * Fallback service used when the implementation cannot be loaded. Every Unit method ignores its
 * call, enabled reports false, resolve returns null, decorate hands back its input, and uuid
 * builds a MapUuid with an empty id and the CUSTOM signal. Callers never need a null check on the
 * service, since these defaults stand in for real results.
 */
package com.bytedance.applog.map.api

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import org.json.JSONObject

internal object NoOpEventMapService : EventMapService {
    override fun bindActivity(source: IdSource, activity: Activity, pid: String) {
    }

    override fun bindView(source: IdSource, view: View, pid: String) {
    }

    override fun bindFragment(source: IdSource, fragment: Fragment, pid: String) {
    }

    override fun bindProvider(source: IdSource, provider: ViewIdProvider) {
    }

    override fun enabled(): Boolean {
        // EventMapManager.isEnabled passes this through, which shows callers that the fallback is
        // active.
        return false
    }

    override fun enterPage(source: IdSource, obj: Any, pid: String) {
    }

    override fun exitPage(obj: Any, pid: String) {
    }

    override fun attachParams(pair: Pair<String, View>?, map: Map<String, Any?>?) {

    }

    override fun start() {
    }

    override fun stop() {
    }

    /**
     * Returns a new object on each call. Since equality ignores flagged, all of them compare
     * equal.
     */
    override fun uuid(): MapUuid = MapUuid("", MapSignalSource.CUSTOM)

    override fun bindPagePath(source: IdSource, view: View, pagePath: String) {
    }

    override fun bindPageId(source: IdSource, view: View, pageId: String) {
    }

    override fun bindPath(source: IdSource, view: View, path: String) {
    }

    override fun bindEventId(source: IdSource, view: View, eid: String) {
    }

    override fun onViewAttached(view: View) {
    }

    override fun onViewDetached(view: View) {
    }

    override fun resolve(pair: Pair<String, View>?): JsonMapProvider? {
        return null
    }

    override fun decorate(pair: Pair<String, View>?, obj: JSONObject?): JSONObject? {
        // Returning the same object, including null, lets callers use the result just as if
        // decoration had run.
        return obj
    }

    override fun onViewClicked(view: View) {
    }

    override fun onViewChanged(view: View) {
    }

    override fun trackCurrentPage(flag: String) {
    }

    override fun init() {
    }

    override fun record(flag: String, value: Long) {
    }
}
