/*
 * Builds org.json arrays from varargs or an iterable, each copied into a list first, or an empty
 * one.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import org.json.JSONArray

object JsonArrays {

  fun of(vararg elements: Any?): JSONArray {
    return JSONArray(elements.toList())
  }

  fun fromIterable(elements: Iterable<Any?>): JSONArray {
    return JSONArray(elements.toList())
  }

  fun empty(): JSONArray = JSONArray()
}
