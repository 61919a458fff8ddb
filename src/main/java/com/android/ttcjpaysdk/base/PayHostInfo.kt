/*
 * Holds the settings a host app hands to the payment SDK: instance fields describe one payment
 * launch, while companion fields are process-wide values read by every instance. Request
 * parameters fill in merchantId and appId when they are still empty, and risk info is merged with
 * basic risk info from CJPayBasicUtils each time it is read. copy, toJson and fromJson give each
 * user its own object or a JSONObject form, rebuilding the maps instead of sharing them. Context
 * is held weakly, with the application context kept statically as a fallback.
 */
package com.android.ttcjpaysdk.base

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.putSafely
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import org.json.JSONObject
import java.io.Serializable
import java.lang.ref.WeakReference

class PayHostInfo : Serializable {
    @JvmField
    var merchantId: String? = null
    @JvmField
    var appId: String? = null
    @JvmField
    var customUa: String? = ""
    @JvmField
    var needLoading = true
    @JvmField
    var titleStr: String? = null
    @JvmField
    var transCheckoutCounterWhenLoading = false
    @JvmField
    var mScreenOrientationType: Int? = 3
    @JvmField
    var gameNewStyle = false
    @JvmField
    var gameNewCounterStyle = false
    @JvmField
    var fromFastPayType: Int? = 0
    @Transient
    private var contextRef: WeakReference<Context?>? = null
    private var payRequestParams: Map<String, String>? = null
    private var riskInfoParams: MutableMap<String, String>? = null
    @JvmField
    var extraHeaderMap: HashMap<String, String>? = null
    /**
     * Only the value 1 counts as enabled in isUnionPayBindEnabled; for example 0 or 2 both read as
     * disabled.
     */
    private var unionPayBindEnable = 1

    fun getContext(): Context? {
        // The weak reference may have been cleared or never set, so the static application context
        // is returned instead; that can still be null if setContext was never called.
        return if (contextRef?.get() != null) {
            contextRef?.get()
        } else {
            appContext
        }
    }

    fun setContext(context: Context?) {
        // Passing null clears both the weak reference and the shared appContext, because
        // context?.applicationContext is then null.
        contextRef = WeakReference(context)
        appContext = context?.applicationContext
    }

    fun setScale(scale: Float) {
        // Writes the companion value, so the scale is shared by every PayHostInfo in the process,
        // not just this one.
        PayHostInfo.scale = scale
    }

    fun getScale(): Float {
        return scale
    }

    fun updatePayRequestParams(map: Map<String, String>?) {
        // A null map is ignored and keeps the previous parameters; a non-null map replaces them by
        // reference.
        if (map != null) {
            payRequestParams = map
            // Only fills a missing or empty merchantId; for example with merchantId "" and map
            // merchant_id "m1" it becomes "m1", but an existing "m0" is kept.
            if (TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(map["merchant_id"])) {
                merchantId = map["merchant_id"]
            }
            if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(map["app_id"])) {
                appId = map["app_id"]
            }
        }
    }

    fun getPayRequestParams(): Map<String, String>? {
        return payRequestParams
    }

    fun updateRiskInfoAndChannel(map: MutableMap<String, String>?) {
        // Replaces the stored map even when the argument is null, which makes the next
        // getMergedRiskInfo use basic risk info alone.
        riskInfoParams = map
        val channelValue = riskInfoParams?.get("channel")

        // A null or empty channel leaves the static channel at whatever value it already had.
        if (channelValue != null && channelValue.length > 0) {
            // channel 信息承接自 risk_info，如果不承接则 channel 统一为空。
            channel = channelValue
        }
    }

    /**
     * Caller values win unless they are empty; basic values fill missing or empty keys. Example:
     * stored {a:"", b:"x"} and basic {a:"1", b:"2", c:"3"} give {a:"1", b:"x", c:"3"}. The stored
     * map is changed in place, so later calls return the merged map.
     */
    fun getMergedRiskInfo(): Map<String, String>? {
        val basicRiskInfo = CJPayBasicUtils.getBasicRiskInfo(merchantId)

        if (riskInfoParams != null) {
            basicRiskInfo.entries.forEach {
                if (!riskInfoParams!!.containsKey(it.key)) {
                    riskInfoParams!![it.key] = it.value
                } else if (riskInfoParams!!.containsKey(it.key) && TextUtils.isEmpty(riskInfoParams!![it.key])) {
                    riskInfoParams!![it.key] = it.value
                }
            }
        }

        if (riskInfoParams == null) {
            // With no stored map, the basic risk info map itself is kept and returned, so later
            // merges write into it.
            riskInfoParams = basicRiskInfo
        }
        return riskInfoParams
    }

    fun getUnionPayBindEnable(): Int {
        return unionPayBindEnable
    }

    fun setUnionPayBindEnable(unionPayBindEnable: Int) {
        this.unionPayBindEnable = unionPayBindEnable
    }

    fun isUnionPayBindEnabled(): Boolean {
        return unionPayBindEnable == 1
    }

    /**
     * These fields are static, so every instance and every caller in the process reads and writes
     * the same values.
     */
    companion object {
        @JvmField
        var hostAid: String? = null
        @JvmField
        var updateVersionCode = ""
        @JvmField
        var displayMode = 1
        @JvmField
        var showLoading = true
        @JvmField
        var language = "cn"
        @JvmField
        var langCode: String? = null
        @JvmField
        var channel: String? = ""
        @JvmField
        var screenOrientation: Int? = 3
        @JvmField
        var errorCodeMap: MutableMap<String, Int>? = null
        @JvmField
        var sessionToken: String? = null
        @JvmField
        var sandboxEnabled = false
        @JvmField
        var saveLogEnabled = false
        @JvmField
        var debugEnabled = false
        @JvmField
        var bizId: String? = null
        @JvmField
        var uid: String? = null
        @JvmField
        var splashBitmap: Bitmap? = null
        @JvmField
        var deviceId: String? = null
        @JvmField
        var scale = 1f
        @JvmField
        var appContext: Context? = null
        private var hostInfoMap: Map<String, String>? = null

        @JvmStatic
        fun getHostInfoMap(): Map<String, String>? {
            return hostInfoMap
        }

        @JvmStatic
        fun isHostAid1128(): Boolean {
            return "1128".equals(hostAid)
        }

        /**
         * 浅拷贝一份，适合传递给业务使用，各个使用方之间不共享对象
         */
        @JvmStatic
        fun copy(fromParam: PayHostInfo?): PayHostInfo {
            val hostInfo = PayHostInfo()
            hostInfo.merchantId = fromParam?.merchantId
            hostInfo.appId = fromParam?.appId
            hostInfo.customUa = fromParam?.customUa
            hostInfo.needLoading = fromParam?.needLoading ?: true
            hostInfo.titleStr = fromParam?.titleStr
            hostInfo.transCheckoutCounterWhenLoading = fromParam?.transCheckoutCounterWhenLoading ?: false
            hostInfo.mScreenOrientationType = fromParam?.mScreenOrientationType ?: 3
            hostInfo.gameNewStyle = fromParam?.gameNewStyle ?: false
            hostInfo.gameNewCounterStyle = fromParam?.gameNewCounterStyle ?: false
            hostInfo.fromFastPayType = fromParam?.fromFastPayType ?: 0
            // Read through the getter because unionPayBindEnable is private to instances; a null
            // source gives 1, which means enabled.
            hostInfo.unionPayBindEnable = fromParam?.getUnionPayBindEnable() ?: 1

            /* 复制一份 */
            val requestParams = HashMap<String, String>().apply {
                val params = fromParam?.getPayRequestParams()
                // The source map is copied only when it is a HashMap; any other Map type, or null,
                // gives an empty map in the copy.
                putAll(if (params is HashMap<String, String>) params else emptyMap())
            }
            hostInfo.payRequestParams = requestParams

            /* 各个使用方不要复用对象，复制一份 */
            val riskParams = HashMap<String, String>().apply {
                // getMergedRiskInfo also writes the merged values back into the source object's
                // own risk map before they are copied here.
                val riskInfo = fromParam?.getMergedRiskInfo()
                putAll(if (riskInfo is HashMap<String, String>) riskInfo else emptyMap())
            }
            hostInfo.riskInfoParams = riskParams

            hostInfo.extraHeaderMap = HashMap<String, String>().apply {
                putAll(if (fromParam != null && fromParam.extraHeaderMap != null) fromParam.extraHeaderMap!! else emptyMap())
            }
            return hostInfo
        }

        @JvmStatic
        fun toJson(hostInfo: PayHostInfo?): JSONObject {
            val ret = JSONObject()
            // Any exception stops filling and the partly built object is returned. With a null
            // hostInfo the values are null, and org.json's put drops a key whose value is null.
            try {
                ret.put("merchantId", hostInfo?.merchantId)
                ret.put("appId", hostInfo?.appId)
                ret.put("customUa", hostInfo?.customUa)
                ret.put("needLoading", hostInfo?.needLoading)
                ret.put("titleStr", hostInfo?.titleStr)
                ret.put("isTransCheckoutCounterActivityWhenLoading", hostInfo?.transCheckoutCounterWhenLoading)
                ret.put("mScreenOrientationType", hostInfo?.mScreenOrientationType)
                ret.put("isGameNewStyle", hostInfo?.gameNewStyle)
                ret.putSafely("isGameNewCounterStyle", hostInfo?.gameNewCounterStyle)
                ret.put("fromFastPayType", hostInfo?.fromFastPayType)

                ret.put("payRequestParams", mapToJson(hostInfo?.payRequestParams))
                // Uses the merged risk info, so serializing also fills in basic risk values in the
                // source object.
                ret.put("riskInfoParams", mapToJson(hostInfo?.getMergedRiskInfo()))

                ret.put("extraHeaderMap", mapToJson(hostInfo?.extraHeaderMap))
                ret.put("isUnionPayBindEnable", hostInfo?.getUnionPayBindEnable())
            } catch (e: Exception) {
            }
            return ret
        }

        @JvmStatic
        fun fromJson(jsonObject: JSONObject?): PayHostInfo {
            val hostInfo = PayHostInfo()
            try {
                // optString returns an empty string for a missing key, so merchantId, appId and
                // titleStr become "" rather than null when the key is absent.
                hostInfo.merchantId = jsonObject?.optString("merchantId")
                hostInfo.appId = jsonObject?.optString("appId")
                hostInfo.customUa = jsonObject?.optString("customUa")
                // When jsonObject is null, needLoading becomes false, unlike the field default of
                // true.
                hostInfo.needLoading = jsonObject?.optBoolean("needLoading") ?: false
                hostInfo.titleStr = jsonObject?.optString("titleStr")
                hostInfo.transCheckoutCounterWhenLoading = jsonObject?.optBoolean("isTransCheckoutCounterActivityWhenLoading") ?: false
                // optInt without a default gives 0 for a missing key, not the field default of 3.
                hostInfo.mScreenOrientationType = jsonObject?.optInt("mScreenOrientationType")
                hostInfo.gameNewStyle = jsonObject?.optBoolean("isGameNewStyle") ?: false
                hostInfo.gameNewCounterStyle = jsonObject?.optBoolean("isGameNewCounterStyle") ?: false

                hostInfo.payRequestParams = jsonToStringMap(jsonObject?.optJSONObject("payRequestParams"))
                // The cast holds because jsonToStringMap always builds a HashMap, which also makes
                // the stored risk map mutable for getMergedRiskInfo.
                hostInfo.riskInfoParams = jsonToStringMap(jsonObject?.optJSONObject("riskInfoParams")) as HashMap<String, String>

                hostInfo.extraHeaderMap = (jsonToStringMap(jsonObject?.optJSONObject("extraHeaderMap")) as HashMap<String, String>)
                hostInfo.fromFastPayType = jsonObject?.optInt("fromFastPayType", 0)
                hostInfo.setUnionPayBindEnable(jsonObject?.optInt("isUnionPayBindEnable", 1) ?: 1)
            } catch (e: Exception) {
            }
            return hostInfo
        }

        /**
         * Json转Map
         */
        private fun jsonToStringMap(json: JSONObject?): MutableMap<String, String> {
            val keyValueMap: MutableMap<String, String> = HashMap<String, String>()
            if (json != null) {
                val keys = json.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // optString turns non-string values into their text form, so a number or a
                    // nested object is stored as a string.
                    val v = json.optString(k)
                    keyValueMap[k] = v ?: ""
                }
            }
            return keyValueMap
        }

        /**
         * Map转Json
         */
        private fun mapToJson(map: Map<String, String>?): JSONObject {
            // A null map returns a new empty JSONObject early.
            return JSONObject(map ?: return JSONObject())
        }

        @JvmStatic
        fun setHostInfo(map: Map<String, String>?) {
            var info = ""
            map?.let {
                var index = 0
                it.entries.forEach {
                    index++
                    info += if (index == map.size) { "${it.key}=${it.value}" } else { "${it.key}=${it.value};" }
                }
                // The map is stored by reference, not copied, and a null map leaves the previous
                // value unchanged.
                hostInfoMap = map
            }
        }

        fun release() {
            // Drops the shared bitmap reference so the bitmap is no longer held by this class.
            splashBitmap = null
        }

        const val HOST_INFO_KEY = "hostInfo"
    }
}
