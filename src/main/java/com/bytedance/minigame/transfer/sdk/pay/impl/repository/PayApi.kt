/*
 * Retrofit declaration of the three payment endpoints used by PayRepository. Each call returns an
 * AsyncCall of its Gson response model. The two POSTs take their parameters as a query map plus a
 * typed body, while the refund-link GET takes only query parameters.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Header
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.TypedOutput

interface PayApi {

    /**
     * The sign header comes from the order info and is nullable.
     */
    @POST("/api/apps/game/v2/payment/create_order")
    fun createOrder(
        @Header("x-minigame-sign") sign: String?,
        @QueryMap params: Map<String, String>,
        @Body body: TypedOutput
    ): AsyncCall<OrderResponse>

    @POST("/api/apps/game/payment/confirm_face_verify_result")
    fun verifyFaceTicket(
        @QueryMap params: Map<String, String>,
        @Body body: TypedOutput
    ): AsyncCall<PayResponse>

    /**
     * This is a GET with no body, so every parameter travels in the query string.
     */
    @GET("/mgplatform/api/apps/minor_refund/links")
    fun refundLinks(
        @QueryMap params: Map<String, String>
    ): AsyncCall<RefundLinks>
}
