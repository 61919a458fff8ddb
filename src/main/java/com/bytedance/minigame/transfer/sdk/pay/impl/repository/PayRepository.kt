/*
 * Builds the requests for the payment endpoints and returns their pending AsyncCall without
 * running it. Each method gets Retrofit from NetworkManager through ServiceLocator. If that
 * service is missing, it returns a fresh UiThreadCall instead of failing. Order creation splits
 * its data in two: the order fields go into the query map, and device, region and app identifiers
 * go into the body. Every missing account or info service value falls back to an empty string or
 * zero.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall
import org.json.JSONObject

object PayRepository {

    private const val CLIENT_MSG_FIELD = "client_msg"
    private const val CLIENT_APK_INFO_FIELD = "client_apk_info"

    /**
     * The extra and scene objects are built twice here: once as JSON text inside the query map,
     * and once merged flat into the body.
     */
    fun createOrder(orderInfo: OrderInfo): AsyncCall<OrderResponse> {
        val postData = JSONObject().apply {
            put("mode", orderInfo.mode)
            put("env", orderInfo.env)
            put("currency", orderInfo.currencyType)
            put("good_type", orderInfo.goodType)
            put("cp_order_no", orderInfo.cpOrderNo)
            put("zone_id", orderInfo.zoneId)
            put("cp_extra", orderInfo.extraInfo)
            put("buy_quantity", orderInfo.buyQuantity)
            put("amount", orderInfo.amount)
            put("good_name", orderInfo.goodName)
            put("goods_id", orderInfo.goodId)
            // Sent as an empty string when there is no account service or account info.
            put("open_id", ServiceLocator.getService(AccountService::class.java)?.getAccountInfo()?.openId ?: "")
            // Every put after this line replaces any same-named key that came in from
            // createOrderExtra.
            JsonUtils.copyNonBlankKeys(orderInfo.createOrderExtra, this)
            put("payment_mode", "1")
            put("__device_platform", "android")
            put("__native_sdk_version", SdkContext.getSdkVersion().first)
            put("platform", "android")
            put("version_type", "production")
            put("use_game_cash", false)
            // Nested objects are turned into text here so each one goes out as a single string
            // query value.
            put("extra", buildExtraParams().toString())
            put("payment_extra", buildSceneParams().toString())
        }

        val postBody = JSONObject().apply {
            // The body gets the same keys as extra and payment_extra, but at top level instead of
            // as nested strings.
            JsonUtils.copyNonBlankKeys(buildExtraParams(), this)
            JsonUtils.copyNonBlankKeys(buildSceneParams(), this)
            // The region and device info are both looked up again on each call and become empty
            // strings when unavailable.
            put(CLIENT_MSG_FIELD, ServiceLocator.getService(EventInfoProvider::class.java)?.getRegion() ?: "")
            put(CLIENT_APK_INFO_FIELD, ServiceLocator.getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
        }

        // Without a network service an empty call is returned instead
        return ServiceLocator.getService(NetworkManager::class.java)?.getRetrofit()
            ?.create(PayApi::class.java)
            ?.createOrder(orderInfo.sign, JsonUtils.toStringMap(postData), JsonUtils.toRequestBody(postBody))
            ?: UiThreadCall()
    }

    /**
     * Sends the order id and face verification ticket, with client info in the body.
     */
    fun verifyFaceTicket(orderId: String, ticket: String): AsyncCall<PayResponse> {
        val postData = JSONObject().apply {
            // A non-numeric or empty id becomes 0; for example, "12ab" is sent as order_id 0.
            put("order_id", orderId.toLongOrNull() ?: 0L)
            put("ticket", ticket)
        }
        val postBody = JSONObject().apply {
            put(CLIENT_MSG_FIELD, ServiceLocator.getService(EventInfoProvider::class.java)?.getRegion() ?: "")
            put(CLIENT_APK_INFO_FIELD, ServiceLocator.getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: "")
        }
        return ServiceLocator.getService(NetworkManager::class.java)?.getRetrofit()
            ?.create(PayApi::class.java)
            ?.verifyFaceTicket(JsonUtils.toStringMap(postData), JsonUtils.toRequestBody(postBody))
            ?: UiThreadCall()
    }

    fun fetchRefundLinks(): AsyncCall<RefundLinks> {
        val postData = JSONObject().apply { put("is_app", true) }
        return ServiceLocator.getService(NetworkManager::class.java)?.getRetrofit()
            ?.create(PayApi::class.java)
            ?.refundLinks(JsonUtils.toStringMap(postData))
            ?: UiThreadCall()
    }

    /**
     * Scene becomes an empty string when no account info is available; location and launch_from
     * are fixed.
     */
    private fun buildSceneParams(): JSONObject {
        val userInfo = ServiceLocator.getService(AccountService::class.java)?.getAccountInfo()
        return JSONObject().apply {
            put("location", "app_game")
            put("launch_from", "app_game")
            put("scene", userInfo?.scene ?: "")
        }
    }

    /**
     * host_aid and auth_aid default to 0 before conversion, so a missing account is sent as "0".
     */
    private fun buildExtraParams(): JSONObject {
        return JSONObject().apply {
            put("aid", "YOUR_AID")
            put("host_aid", (ServiceLocator.getService(AccountService::class.java)?.getAccountInfo()?.hostAid ?: 0).toString())
            put("auth_aid", (ServiceLocator.getService(AccountService::class.java)?.getAccountInfo()?.authAid ?: 0).toString())
            put("appId", SdkContext.initConfig.appId)
            put("mpVersion", SdkContext.getSdkVersion().first)
            // The scene object is nested here as an object, so extra carries its own copy of
            // payment_extra.
            put("payment_extra", buildSceneParams())
        }
    }
}
