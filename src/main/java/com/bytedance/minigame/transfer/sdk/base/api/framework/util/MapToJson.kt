/*
 * Copies a nullable string-keyed map into a JSONObject, skipping blank keys and null values.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import org.json.JSONObject

object MapToJson {

  fun <V> toJsonObject(map: Map<String, V>?): JSONObject {
    val json = JSONObject()
    map ?: return json

    // If a put throws, the entries already copied are kept and the partial object is returned.
    runCatching {
      map.entries.forEach { (k, v) ->
        if (k.isNotBlank() && v != null) {
          json.put(k, v)
        }
      }
    }

    return json
  }
}
