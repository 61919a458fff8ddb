/*
 * Declares the HTTP GET endpoint that fetches the face-check ticket for real-name verification,
 * returned as an asynchronous call wrapping a data response.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.retrofit2.http.GET

interface CertTicketApi {

    @GET(
        "/mgplatform/api/apps/real_name/app_get_face_check_ticket"
    )
    fun getTicket(): AsyncCall<DataResponse<CertTicketData>>
}
