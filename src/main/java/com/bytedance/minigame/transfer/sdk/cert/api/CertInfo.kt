package com.bytedance.minigame.transfer.sdk.cert.api

/**
 * What a face check is started with. appId, flow, scene and ticket go to the cert SDK (a blank
 * ticket is fetched first when needTicket is set); faceVerify runs the face-liveness SDK alone
 * instead of the full certification flow; enterFrom is reported as the start type.
 */
data class CertInfo(
    val appId: String = "",
    val flow: String = "",
    val scene: String = "",
    val ticket: String = "",
    val identityName: String = "",
    val identityCode: String = "",
    val extraParams: Map<String, String> = emptyMap(),
    val faceVerify: Boolean = true,
    val enterFrom: String = "",
    val isRetry: Boolean = false,
    val needTicket: Boolean = true,
    val needCameraPermission: Boolean = true,
    val showLoading: Boolean = true,
    val dismissOnStop: Boolean = true,
    val stepListener: IFaceLiveStepListener? = null
)
