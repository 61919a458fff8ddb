/*
 * A JSONObject that runs its builder lambda during construction, so the lambda's putValue calls
 * fill the object before it is returned.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import org.json.JSONObject

class JsonObjectBuilder(
  jsonConstructor: JsonObjectBuilder.() -> Unit,
) : JSONObject() {

  init {
    this.jsonConstructor()
  }

  fun <T> putValue(key: String, value: T) {
    put(key, value)
  }
}
