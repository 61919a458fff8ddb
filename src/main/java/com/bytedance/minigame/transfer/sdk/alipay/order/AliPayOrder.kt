/*
 * Turns a pay order string into a TransferPayload backed by a map of decoded parameters plus a
 * caller stack string. parseIntent filters by target package, takes the order string from the
 * extras and hands it to fromParams. fromParams splits and decodes the string. Both paths return
 * null instead of throwing.
 */
package com.bytedance.minigame.transfer.sdk.alipay.order

import android.content.Intent
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.bytedance.minigame.transfer.sdk.util.TimeUtil
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Alipay order: its order string ("key=value" pairs joined by '&', values URL-encoded), read from
 * the intent that opens the pay app or from the pay service's binder call. Like [WxOrder], an
 * order without an order id is dropped.
 */
class AliPayOrder private constructor(private val params: Map<String, String>) : TransferPayload {

    private var stacks: String = ""

    /**
     * Every decoded parameter becomes a JSON field, and the stack is added under "st", replacing
     * any parameter that has the same name.
     */
    override fun toJSON(): JSONObject = JSONObject(params).put("st", stacks)

    override fun setStacks(stacks: String) {
        this.stacks = stacks
    }

    override fun getStacks(): String = stacks

    override fun getOrderId(): String = params[PayParamKeys.orderKey].orEmpty()

    /**
     * Amount and subject are not read from the order string, so both are always empty.
     */
    override fun getOrderAmount(): String = ""

    override fun getOrderSubject(): String = ""

    override fun getOrderTime(): String = TimeUtil.parseToMillis(params[PayParamKeys.orderTimeKey])

    override fun getType(): String = AntiPayCheatHelper.ALI

    companion object {
        private const val TAG = "Anti_AliPayOrder"

        /** Reads the order string that an intent to the pay app carries in its extras. */
        fun parseIntent(intent: Intent, stack: String): AliPayOrder? {
            val pkg = intent.component?.packageName ?: intent.`package`
            // The explicit component's package wins over the intent's package, and the match
            // ignores case.
            if (pkg == null || !pkg.equals(PayParamKeys.packageKey, true)) {
                return null
            }
            // Missing extras or a missing order string return null before any parsing.
            return fromParams(intent.extras?.getString(PayParamKeys.orderExtraKey) ?: return null, stack)
        }

        fun fromParams(orderInfo: String, stack: String): AliPayOrder? {
            try {
                val params = HashMap<String, String>()
                for (pair in orderInfo.split("&")) {
                    val at = pair.indexOf('=')
                    // at > 0 drops pairs without '=' and pairs with an empty key; "a=b=c" gives
                    // key "a" and value "b=c", and a repeated key keeps its last value.
                    if (at > 0) {
                        // Example: "k=x%20y" stores "x y" under "k".
                        params[pair.substring(0, at)] = URLDecoder.decode(pair.substring(at + 1), "UTF-8")
                    }
                }
                if (params[PayParamKeys.orderKey].isNullOrEmpty()) {
                    Logger2.warn(TAG, "fromParams, no order id")
                    return null
                }
                return AliPayOrder(params).also { it.setStacks(stack) }
            } catch (t: Throwable) {
                Logger2.warnWithError(TAG, "fromParams failed", t)
            }
            return null
        }
    }
}
