/*
 * Declares the real-name endpoints, each posting a caller-encoded TypedOutput body and returning
 * an AsyncCall. Two-element verification, real-name auth and face-check ticket verification return
 * typed data, while guardianship confirmation returns only an EmptyResponse.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.EmptyResponse
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.TypedOutput

internal interface RealNameApi {

    /**
     * 两元素实名认证
     */
    @POST("/mgplatform/api/apps/real_name/app_verify_by_two_element")
    fun minigameRealNameVerify(@Body body: TypedOutput): AsyncCall<DataResponse<VerifyInfo>>

    /**
     * 确认认证
     */
    @POST("/mgplatform/api/apps/real_name/app_realname_guardianship")
    fun minigameRealNameConfirm(@Body body: TypedOutput): AsyncCall<EmptyResponse>

    /**
     * 实名认证
     */
    @POST("/mgplatform/api/apps/real_name/app_realname_auth")
    fun minigameRealName(@Body body: TypedOutput): AsyncCall<DataResponse<RealNameData>>

    /**
     * 刷脸 Ticket 验证
     */
    @POST("/mgplatform/api/apps/real_name/app_verify_by_face_check")
    fun minigameFaceTicketVerify(@Body body: TypedOutput): AsyncCall<DataResponse<VerifyData>>

}
