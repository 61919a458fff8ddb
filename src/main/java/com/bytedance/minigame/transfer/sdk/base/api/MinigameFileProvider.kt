/*
 * Subclasses the AndroidX FileProvider, and the companion builds its authority by joining the host
 * package name and the provider's full class name with a dot.
 */
package com.bytedance.minigame.transfer.sdk.base.api

import android.content.Context
import androidx.core.content.FileProvider

class MinigameFileProvider : FileProvider() {

  companion object Authorities {
    const val PROVIDER_CLASS_NAME =
      "com.bytedance.minigame.transfer.sdk.base.api.MinigameFileProvider"

    const val SDK_TAG = "minigame_sdk"

    fun getAuthority(context: Context): String {
      val packageName = context.packageName
      return "$packageName.$PROVIDER_CLASS_NAME"
    }
  }
}
