/*
 * Immutable holder of two constructor values, exposed through getter functions; section may be
 * null.
 */
package com.bytedance.applog.map.api

import org.json.JSONObject

/**
 * What the event map is set up with: its section of the app's settings, and whether it logs.
 */
class MapConfig(private val section: JSONObject?, private val logEnabled: Boolean) {
    fun section(): JSONObject? = section

    fun logEnabled(): Boolean = logEnabled

    override fun toString(): String = "MapConfig(section=$section, logEnabled=$logEnabled)"
}
