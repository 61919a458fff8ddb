/*
 * Declares a payment-method service. It is configured through the OutParams passed to init, which
 * also carry the bind-card and method-change callbacks that report results back. FromScene records
 * the entry scene, and its two front values make getIsFront true.
 */
package com.android.ttcjpaysdk.base.service2

import android.content.Context

import com.volcengine.zeus.transform.ZeusTransformUtils

import org.json.JSONObject

interface ICJPayPaymentMethodService : ICJPayService {

    fun init(params: OutParams)

    fun preQuery()

    fun start(context: Context, height: Int)

    /**
     * When defaultChangeToCreditPay is left out, it is true.
     */
    fun changePaymentMethod(bankCardId: String, defaultChangeToCreditPay: Boolean = true)

    // 获取已选支付方式
    fun fetchSelectPayMethod(): JSONObject?

    // 绑卡支付结果回调
    interface IPaymentMethodBindCardCallback {
        fun onBindCardPayResult(
            result: String,
            checkList: String,
            params: JSONObject?= null
        )

    }

    interface IPaymentMethodChangeCallback {
        fun updateSelectedMethod(jsonObject: JSONObject?)
    }

    enum class FromScene {
        FROM_STANDARD,
        FROM_FRONT_ET,
        FROM_FRONT_STANDARD
    }

    class OutParams {

        var processInfo: JSONObject? = null
        var payInfo: JSONObject? = null
        var commonLogParams: JSONObject? = null  // 埋点传参
        var riskInfo: JSONObject? = null  // 风控信息
        var source: String = ""
        var bindCardInfo: JSONObject? = null // 绑卡信息
        var hostInfo: JSONObject? = null //宿主信息
        var fromScene: FromScene = FromScene.FROM_STANDARD

        /**
         * Both callback setters store the value returned by wrapperContextForParams rather than
         * the argument itself, so the stored reference is whatever that call returns.
         */
        var bindCardCallback: IPaymentMethodBindCardCallback? = null
            set(value) {
                field = ZeusTransformUtils.wrapperContextForParams(value, IPaymentMethodBindCardCallback::class.java, "com.bytedance.minigame.transfer.plugin")
            }
        var changeMethodCallback: IPaymentMethodChangeCallback? = null
            set(value) {
                field = ZeusTransformUtils.wrapperContextForParams(value, IPaymentMethodChangeCallback::class.java, "com.bytedance.minigame.transfer.plugin")
            }

        fun getIsFront(): Boolean {
            // FROM_STANDARD is the only scene for which this returns false, so a freshly created
            // OutParams counts as non-front.
            return this.fromScene == FromScene.FROM_FRONT_ET || this.fromScene == FromScene.FROM_FRONT_STANDARD
        }
    }
}
