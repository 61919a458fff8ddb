package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.EmptyResponse
import com.bytedance.retrofit2.c.b_2
import com.bytedance.retrofit2.c.t
import com.bytedance.retrofit2.mime.i

/**
 * Every endpoint here takes its body as one i value and returns an AsyncCall.
 */
internal interface RealNameApi {

    /**
     * 两元素实名认证
     */
    @t("/mgplatform/api/apps/real_name/app_verify_by_two_element")
    fun minigameRealNameVerify(@b_2 body: i): AsyncCall<DataResponse<VerifyInfo>>

    /**
     * 确认认证
     */
    @t("/mgplatform/api/apps/real_name/app_realname_guardianship")
    fun minigameRealNameConfirm(@b_2 body: i): AsyncCall<EmptyResponse>

    /**
     * 实名认证
     */
    @t("/mgplatform/api/apps/real_name/app_realname_auth")
    fun minigameRealName(@b_2 body: i): AsyncCall<DataResponse<RealNameData>>

    /**
     * 刷脸 Ticket 验证
     */
    @t("/mgplatform/api/apps/real_name/app_verify_by_face_check")
    fun minigameFaceTicketVerify(@b_2 body: i): AsyncCall<DataResponse<VerifyData>>

}
