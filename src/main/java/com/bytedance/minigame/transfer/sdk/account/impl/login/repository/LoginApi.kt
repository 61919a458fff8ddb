package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.base.api.network.response.Call
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.retrofit2.c.b_2
import com.bytedance.retrofit2.c.t
import com.bytedance.retrofit2.mime.i

/**
 * Paths here are relative, so the host is set wherever this interface is built.
 */
internal interface LoginApi {

    /**
     * 小游戏登录
     */
    @t("/mgplatform/api/apps/app_login")
    fun minigameLogin(@b_2 body: i): Call<DataResponse<AccountInfo>>

}
