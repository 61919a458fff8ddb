/*
 * Gson-mapped body of the face-check ticket response; each field defaults to an empty string, so a
 * key absent from the JSON leaves "" rather than null.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.repository

import com.google.gson.annotations.SerializedName

class CertTicketData {

    @SerializedName("flow")
    var flow: String = ""

    @SerializedName("scene")
    var scene: String = ""

    /**
     * 人脸识别Ticket
     */
    @SerializedName("ticket")
    var ticket: String = ""

    override fun toString(): String {
        return "CertTicketData(flow='$flow', scene='$scene', ticket='$ticket')"
    }

}
