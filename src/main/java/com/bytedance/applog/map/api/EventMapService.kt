package com.bytedance.applog.map.api

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import org.json.JSONObject

interface EventMapService {
    /**
     * 根据给定的 View 解析 Mapping
     * @param pair 来源与 View
     * @return 解析结果，可能为 null
     */
    fun resolve(pair: Pair<String, View>?): JsonMapProvider?

    /**
     * 补充动态参数
     * @param pair 来源与 View，可为 null
     * @param obj 需要补充的参数
     * @return 返回修改后的JSONObject
     */
    fun decorate(pair: Pair<String, View>?, obj: JSONObject?): JSONObject?

    /**
     * 前置绑定 Activity
     * @param source id 来源
     * @param activity 需要绑定的Activity的实例对象
     * @param pid 页面 id
     */
    fun bindActivity(source: IdSource, activity: Activity, pid: String)

    /**
     * 前置绑定 View
     * @param source id 来源
     * @param view 需要绑定的View
     * @param pid 页面 id
     */
    fun bindView(source: IdSource, view: View, pid: String)

    /**
     * 前置绑定 Fragment
     * @param source id 来源
     * @param fragment 需要绑定的Fragment
     * @param pid 页面 id
     */
    fun bindFragment(source: IdSource, fragment: Fragment, pid: String)

    /**
     * 绑定 View id 提供者
     * @param provider
     */
    fun bindProvider(source: IdSource, provider: ViewIdProvider)
    /**
     * pid defaults to empty, and EventMapManager maps a null pid to empty as well.
     */
    fun enterPage(source: IdSource, obj: Any, pid: String = "")
    fun attachParams(pair: Pair<String, View>?, map: Map<String, Any?>?)
    fun start()
    fun stop()
    /**
     * Callers receive a MapUuid whose equality ignores flagged.
     */
    fun uuid(): MapUuid
    fun bindPagePath(source: IdSource, view: View, pagePath: String)
    fun bindPageId(source: IdSource, view: View, pageId: String)
    fun bindPath(source: IdSource, view: View, path: String)
    fun bindEventId(source: IdSource, view: View, eid: String)
    fun onViewAttached(view: View)
    fun onViewDetached(view: View)
    fun onViewClicked(view: View)
    fun onViewChanged(view: View)
    fun enabled(): Boolean
    /**
     * The default flag, "manual_track", also applies when this is called through EventMapManager
     * without a flag.
     */
    fun trackCurrentPage(flag: String = "manual_track")
    fun init()
    fun record(flag: String, value: Long)
    fun exitPage(obj: Any, pid: String = "")
}
