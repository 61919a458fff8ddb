/*
 * Builds JSON request bodies for real-name submission, confirmation, identity verification and
 * face-ticket checks, and sends each through a RealNameApi proxy made from the Retrofit instance
 * that ServiceLocator's NetworkManager provides. Every body carries a region field and a
 * device-info field from EventInfoProvider, and each becomes an empty string when the provider or
 * its value is null. No state is kept between calls, so the methods can be called in any order.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.EmptyResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall
import org.json.JSONObject

/**
 * 实名认证数据仓库
 */
internal object RealNameRepository {
    /**
     * auth_type is the only field that separates a first submission (1) from a second check (2);
     * both go to the same endpoint.
     */
    private const val authTypeKey = "auth_type"
    private const val authTypeFirst = 1
    private const val authTypeSecond = 2
    private const val iTypeKey = "i_type"
    /**
     * i_type is always sent as 1 in both the submit and verify bodies.
     */
    private const val iTypeValue = 1
    private const val identityNameKey = "identity_name"
    private const val identityNumberKey = "identity_number"
    private const val ticketKey = "ticket"
    private const val clientMsgKey = "client_msg"
    private const val clientApkInfoKey = "client_apk_info"

    /**
     * 首次实名认证提交
     */
    fun submitIdentityAuth(
        identityName: String,
        identityNumber: String
    ): AsyncCall<DataResponse<RealNameData>> {
        // Passing authTypeFirst gives a body like {"auth_type":1,"i_type":1,...} plus the two
        // client fields.
        return postRealNameRequest(authTypeFirst, identityName, identityNumber)
    }

    /**
     * 二次实名校验提交
     */
    fun submitIdentityCheck(
        identityName: String,
        identityNumber: String
    ): AsyncCall<DataResponse<RealNameData>> {
        // Builds the same body as the first submission except that auth_type is 2.
        return postRealNameRequest(authTypeSecond, identityName, identityNumber)
    }

    /**
     * 发送实名请求
     */
    private fun postRealNameRequest(
        authType: Int,
        identityName: String,
        identityNumber: String
    ): AsyncCall<DataResponse<RealNameData>> {
        // Any Throwable thrown while filling the body is swallowed, and the request is still sent
        // with whatever keys were put before the failure.
        val bodyObj = JSONObject().apply {
            try {
                put(authTypeKey, authType)
                put(iTypeKey, iTypeValue)
                put(identityNameKey, identityName)
                put(identityNumberKey, identityNumber)
                // The service is looked up again for each field, so region and device info are
                // read independently and may each fall back to an empty string.
                put(clientMsgKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getRegion() ?: "")
                put(clientApkInfoKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
            } catch (e: Throwable) {}
        }
        // If the service, Retrofit or proxy is null, a new UiThreadCall is returned instead, so
        // callers never get null.
        return ServiceLocator
            .getService(NetworkManager::class.java)
            ?.getRetrofit()
            ?.create(RealNameApi::class.java)
            ?.minigameRealName(JsonUtils.toRequestBody(bodyObj))
            ?: UiThreadCall()
    }

    /**
     * 确认实名认证
     */
    fun confirmRealName(): AsyncCall<EmptyResponse> {
        // The confirmation body has only the two client fields and no identity data, and the
        // response carries no payload.
        val bodyObj = JSONObject().apply {
            try {
                put(clientMsgKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getRegion() ?: "")
                put(clientApkInfoKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
            } catch (e: Throwable) {}
        }
        return ServiceLocator
            .getService(NetworkManager::class.java)
            ?.getRetrofit()
            ?.create(RealNameApi::class.java)
            ?.minigameRealNameConfirm(JsonUtils.toRequestBody(bodyObj))
            ?: UiThreadCall()
    }

    /**
     * 校验实名身份信息
     */
    fun verifyRealName(
        identityName: String,
        identityNumber: String
    ): AsyncCall<DataResponse<VerifyInfo>> {
        // Unlike postRealNameRequest, this body has no auth_type, goes to a separate verify
        // endpoint and yields VerifyInfo.
        val bodyObj = JSONObject().apply {
            try {
                put(iTypeKey, iTypeValue)
                put(identityNameKey, identityName)
                put(identityNumberKey, identityNumber)
                put(clientMsgKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getRegion() ?: "")
                put(clientApkInfoKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
            } catch (e: Throwable) {}
        }
        return ServiceLocator
            .getService(NetworkManager::class.java)
            ?.getRetrofit()
            ?.create(RealNameApi::class.java)
            ?.minigameRealNameVerify(JsonUtils.toRequestBody(bodyObj))
            ?: UiThreadCall()
    }

    /**
     * 提交人脸认证 ticket 进行校验
     */
    fun verifyFaceTicket(ticket: String): AsyncCall<DataResponse<VerifyData>> {
        // The face ticket is sent as given, with no check for an empty value, alongside the two
        // client fields.
        val bodyObj = JSONObject().apply {
            try {
                put(ticketKey, ticket)
                put(clientMsgKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getRegion() ?: "")
                put(clientApkInfoKey, ServiceLocator
                    .getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
            } catch (e: Throwable) {}
        }
        // Uses the same null fallback as the other calls, returning a new UiThreadCall when
        // networking is unavailable.
        return ServiceLocator
            .getService(NetworkManager::class.java)
            ?.getRetrofit()
            ?.create(RealNameApi::class.java)
            ?.minigameFaceTicketVerify(JsonUtils.toRequestBody(bodyObj))
            ?: UiThreadCall()
    }
}
