/*
 * Holds a cert outcome, and each field defaults to an empty string.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

data class CertResult(val ticket: String = "", val sdkData: String = "", val videoPath: String = "")
