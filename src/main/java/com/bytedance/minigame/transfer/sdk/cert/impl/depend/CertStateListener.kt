/*
 * Supplies a ResultCallback whose onResult discards every state it receives.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import com.ss.android.cert.manager.api.ResultCallback

class CertStateListener : ResultCallback {

  // State changes are ignored.
  override fun onResult(state: Int) {
  }
}
