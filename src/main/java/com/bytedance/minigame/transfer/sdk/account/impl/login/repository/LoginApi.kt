/*
 * Declares one Retrofit-style endpoint that posts a caller-encoded TypedOutput body to the
 * mini-game app login path and returns a Call whose DataResponse carries the signed-in
 * AccountInfo.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.base.api.network.response.Call
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.TypedOutput

internal interface LoginApi {

    /**
     * 小游戏登录
     */
    @POST("/mgplatform/api/apps/app_login")
    fun minigameLogin(@Body body: TypedOutput): Call<DataResponse<AccountInfo>>

}
