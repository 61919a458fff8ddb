/*
 * Single entry point that forwards page, view and tracking calls to one EventMapService. The
 * service is created once, by loading an implementation class by name and calling its no-argument
 * constructor. If that fails, it falls back to NoOpEventMapService, so every call below still
 * works but does nothing. init must run first: it fills MapRuntime with context, config and
 * logger, then starts the service. The view callbacks drop null views, a null source string
 * becomes "custom", and a null pid becomes an empty string.
 */
package com.bytedance.applog.map.api

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object EventMapManager {

  /**
   * This runs when the object is first initialized, before the body of the first method called
   * (usually init). So MapRuntime.logger is still null here unless it was set earlier, and
   * creation failures then go unlogged.
   */
  private val service: EventMapService = run {
    try {
      val cls = Class.forName("com.bytedance.applog.map.impl.EventMapServiceImpl")
      try {
        val constructor = cls.getDeclaredConstructor()
        // Allows a non-public constructor to be invoked.
        constructor.isAccessible = true
        // If the loaded class does not implement EventMapService, this cast throws, and the catch
        // below handles it.
        val service = constructor.newInstance() as EventMapService
        return@run service
      }catch (tw: Throwable) {
        MapRuntime.logger?.log("EventMap", tw) {
          "createService: catch exception"
        }
      }
    } catch (tw: Throwable) {
      MapRuntime.logger?.log("EventMap", tw) {
        "createService: find class EventMapServiceImpl exception"
      }
    }
    // Reached when either the class lookup or the construction failed.
    NoOpEventMapService
  }

  fun isEnabled(): Boolean {
    return service.enabled()
  }

  /**
   * Returns null until init has stored a config in MapRuntime.
   */
  fun configSection() = MapRuntime.config?.section()

  fun init(app: Application, config: MapConfig) {
    // Must come before the log line and service.init, because it may install the logger and the
    // config those rely on.
    MapRuntime.setup(app, config)
    MapRuntime.logger?.log("INTERFACE") { "init app: $app, $config, service: $service" }
    service.init()
  }

  fun bindActivity(source: IdSource, activity: Activity, pid: String) {
    service.bindActivity(source, activity, pid)
  }

  fun bindFragment(source: IdSource, fragment: Fragment, pid: String) {
    service.bindFragment(source, fragment, pid)
  }

  fun bindView(source: IdSource, view: View, pid: String) {
    service.bindView(source, view, pid)
  }

  fun enterPage(source: IdSource, obj: Any, pid: String?) {
    service.enterPage(source, obj, pid ?: "")
  }

  fun exitPage(obj: Any, pid: String?) {
    service.exitPage(obj, pid ?: "")
  }

  fun bindProvider(source: IdSource, provider: ViewIdProvider) {
    service.bindProvider(source, provider)
  }

  fun bindEventId(source: IdSource, view: View, eid: String) {
    service.bindEventId(source, view, eid)
  }

  fun bindPath(source: IdSource, view: View, path: String) {
    service.bindPath(source, view, path)
  }

  fun bindPagePath(source: IdSource, view: View, pagePath: String) {
    service.bindPagePath(source, view, pagePath)
  }

  fun bindPageId(source: IdSource, view: View, pageId: String) {
    service.bindPageId(source, view, pageId)
  }

  fun onViewAttached(view: View?) {
    if (view == null) return
    service.onViewAttached(view)
  }

  /**
   * A null pair means no view is involved, so only the data itself is decorated.
   */
  fun decorateRoot(data: JSONObject?) = service.decorate(null, data)

  fun attachParams(view: View, source: String?, params: Map<String, Any?>?) {
    // The fallback "custom" equals the string form of IdSource.Custom.
    service.attachParams((source ?: "custom") to view, params)
  }

  /**
   * If decoration is not possible, the no-op service returns data unchanged, which may be null.
   */
  fun decorate(view: View, source: String?, data: JSONObject?): JSONObject? {
    return service.decorate((source ?: "custom") to view, data)
  }

  fun trackCurrentPage(flag: String = "manual_track") {
    service.trackCurrentPage(flag)
  }


  @JvmStatic
  fun reset() {

  }

  fun record(flag:String,value: Long) {
    service.record(flag,value)
  }
  fun onViewDetached(view: View?) {
    if (view == null) return
    service.onViewDetached(view)
  }

  fun onViewClicked(view: View?) {
    if (view == null) return
    service.onViewClicked(view)
  }

  fun onViewChanged(view: View?) {
    if (view == null) return
    service.onViewChanged(view)
  }

  fun start() {
    service.start()
  }

  fun stop() {
    service.stop()
  }

  fun uuid(): MapUuid {
    return service.uuid()
  }
}
