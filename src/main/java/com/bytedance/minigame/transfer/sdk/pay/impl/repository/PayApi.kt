package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.c.aa
import com.bytedance.retrofit2.c.b_2
import com.bytedance.retrofit2.c.h
import com.bytedance.retrofit2.c.k
import com.bytedance.retrofit2.c.t
import com.bytedance.retrofit2.mime.i

/**
 * Each request takes its query values as a string map, so nested JSON must be flattened to text
 * first.
 */
interface PayApi {

    /**
     * The sign is nullable and is passed through unchanged from the order.
     */
    @t("/api/apps/game/v2/payment/create_order")
    fun createOrder(
        @k("x-minigame-sign") sign: String?,
        @aa params: Map<String, String>,
        @b_2 body: i
    ): AsyncCall<OrderResponse>

    @t("/api/apps/game/payment/confirm_face_verify_result")
    fun verifyFaceTicket(
        @aa params: Map<String, String>,
        @b_2 body: i
    ): AsyncCall<PayResponse>

    @h("/mgplatform/api/apps/minor_refund/links")
    fun refundLinks(
        @aa params: Map<String, String>
    ): AsyncCall<RefundLinks>
}
