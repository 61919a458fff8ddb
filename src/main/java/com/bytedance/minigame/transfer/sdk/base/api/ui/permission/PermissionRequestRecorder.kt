/*
 * Keeps a two-way mapping between caller-chosen string keys and activity request codes so that a
 * result can be tied back to its key. The mapping is written to the saved-state bundle as two
 * lists and rebuilt from them in onCreate. A result whose key has a stored callback invokes it and
 * clears the key. Other results are kept in pendingResults under their request code.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.permission

import android.content.Intent
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

internal class PermissionRequestRecorder {

  private val pendingResults = ConcurrentHashMap<Int, Pair<Int, Intent?>>()
  private val callbacks = ConcurrentHashMap<String, ((Int, Intent?) -> Unit)>()
  private val requestCodesByKey = ConcurrentHashMap<String, Int>()
  private val keysByRequestCode = ConcurrentHashMap<Int, String>()

  /**
   * Cleared when onCreate gets no saved state. While it is false, onActivityResult drops every
   * result.
   */
  private var active = true

  fun onSaveInstanceState(outState: Bundle) {
    outState.putIntegerArrayList(KEY_REGISTERED_RCS, ArrayList(keysByRequestCode.keys))
    outState.putStringArrayList(KEY_REGISTERED_KEYS, ArrayList(keysByRequestCode.values))
  }

  fun onCreate(savedInstanceState: Bundle?) {
    if (savedInstanceState == null) {
      active = false
      return
    }

    val requestCodes = savedInstanceState.getIntegerArrayList(KEY_REGISTERED_RCS)
    val keys = savedInstanceState.getStringArrayList(KEY_REGISTERED_KEYS)
    // The two lists are paired by index. Both must be present, otherwise nothing is restored.
    if (keys != null && requestCodes != null) {
      keys.forEachIndexed { index, key ->
        keysByRequestCode[requestCodes[index]] = key
        requestCodesByKey[key] = requestCodes[index]
      }
    }
  }

  fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    if (!active) {
      return
    }

    val key = keysByRequestCode[requestCode]
    if (key != null) {
      val callback = callbacks.remove(key)
      if (callback != null) {
        callback(resultCode, data)
        unregister(key)
        return
      }
    }

    pendingResults[requestCode] = resultCode to data
  }

  fun register(
    key: String,
    requestCode: Int
  ) {
    // Drops any earlier code for this key, along with its stored result, so each key maps to one
    // code.
    unregister(key)

    requestCodesByKey[key] = requestCode
    keysByRequestCode[requestCode] = key
  }

  private fun unregister(key: String) {
    val requestCode = requestCodesByKey[key]
    callbacks.remove(key)
    requestCodesByKey.remove(key)
    if (requestCode != null) {
      pendingResults.remove(requestCode)
      keysByRequestCode.remove(requestCode)
    }
  }

  companion object {
    private const val KEY_REGISTERED_RCS = "key_component_activity_registered_rcs"
    private const val KEY_REGISTERED_KEYS = "key_component_activity_registered_keys"
  }
}
