/*
 * Turns a name into an AppEvent, yielding null whenever AppEvent.fromName throws
 * IllegalArgumentException.
 */
package com.bytedance.ies.xbridge.event

object AppEventParser {
  fun parseAppEvent(name: String): AppEvent? {
    return try {
      AppEvent.fromName(name)
    } catch (e: IllegalArgumentException) {
      null
    }
  }
}
