/*
 * Starts a payment: an instance keeps an Activity and passes payment info, given as a map or a
 * JSON string, to DyPayLauncher with the result callback. The companion stores app-wide settings
 * in DyPayConfig and ActivityAnimator and checks whether the payment app can be opened.
 */
package com.ss.android.dypay.api

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.ss.android.dypay.manager.DyPayConfig
import com.ss.android.dypay.manager.DyPayLauncher
import com.ss.android.dypay.utils.ActivityAnimator
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.JsonUtil

/**
 * Only the Activity is stored, and pay reads it at call time, so a later setActivity changes the
 * next launch.
 */
class DyPay(activity: Activity?) {
    private var activity: Activity?

    /**
     * 支付接口, 支付呼起
     *
     * @param payInfo       payInfo 信息
     * @param callback      支付结果回调
     * @param isShowLoading 是否需要显示loading
     */
    @Synchronized
    fun pay(
        payInfo: Map<String, String>?,
        callback: IDyPayResultCallback?,
        isShowLoading: Boolean = true
    ) {
        // A null or empty map is reported through the callback as a failed result with resultCode
        // 2. With a null callback the call just returns.
        if (payInfo == null || payInfo.isEmpty()) {
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
        } else {
            // Unlike the String overload, this passes an explicit true as the fifth DyPayLauncher
            // argument.
            DyPayLauncher(activity, payInfo, callback, isShowLoading, true).launch()
        }
    }

    /**
     * pay 接口, 支付呼起
     *
     * @param payInfo       payInfo 信息
     * @param callback      支付结果回调
     * @param isShowLoading 是否需要显示loading
     */
    @Synchronized
    fun pay(payInfo: String?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        // TextUtils.isEmpty is true for both null and the empty string, so payInfo is non-null at
        // the !! below.
        if (TextUtils.isEmpty(payInfo)) {
            callback?.onResult(DyPayConstant.getErrorResult("payInfo is null or empty"))
            return
        }
        // The string is parsed into JSON and then turned into a map. Both pay overloads are
        // synchronized on this instance, so they never run at once on one DyPay.
        DyPayLauncher(
            activity,
            JsonUtil.jsonToMap(JsonUtil.stringToJson(payInfo!!)),
            callback,
            isShowLoading
        ).launch()
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    companion object {
        /**
         * 设置合作商的appId
         */
        @JvmStatic
        fun setAppId(appId: String?): DyPay.Companion {
            // A null appId is stored as an empty string.
            DyPayConfig.appId = appId ?: ""
            // Returning the companion lets calls chain, for example
            // setAppId(id).setDyPayCallback(cb).
            return this
        }

        /**
         * 设置支付状态回调
         *
         * @param eventCallback 支付状态回调
         * @return Companion
         */
        @JvmStatic
        fun setDyPayCallback(eventCallback: IDyPayEventCallback?): DyPay.Companion {
            // 设置回调
            DyPayConfig.eventCallback = eventCallback
            return this
        }

        @JvmStatic
        val sdkVersion: String
            /**
             * 获取DyPaySdk版本号
             *
             * @return 版本号
             */
            get() = "1"

        /**
         * 在外面传入对应资源id, 作为抖音支付内部使用的进场或者返回的动画
         *
         * @param animationResourceMap 动画资源集合
         */
        fun setAnimationResourceMap(animationResourceMap: Map<String, Int>?): DyPay.Companion {
            // This replaces the animation map that ActivityAnimator holds for all instances.
            ActivityAnimator.animationMap = animationResourceMap
            return this
        }

        /**
         * 检测抖音是否已安装
         *
         * @param context 上下文
         *
         * @return true: 抖音已安装 false: 抖音未安装
         */
        @Deprecated(message = "此方法已弃用,推荐使用isDypayAppUsable方法来判断抖音支付是否可用", replaceWith = ReplaceWith(expression = "DyPay.isDypayAppUsable(context)", imports = ["com.ss.android.dypay.api.DyPay"]))
        @JvmStatic
        fun isDyInstalled(context: Context?): Boolean {
            return DyPayDownloadUtil.openAwemeScheme(context)
        }

        /**
         * 显示给用户看支付方式是否可用
         *
         * @return true: 可用, false: 不可用
         */
        @JvmStatic
        fun isDypayAppUsable(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // The scheme check runs first, and isAwemeLiteAvailable is asked only when it fails,
            // so either one succeeding gives true.
            var result =
                DyPayDownloadUtil.openAwemeScheme(context, "dypay://aweme")
            if (!result) {
                result = DyPayDownloadUtil.isAwemeLiteAvailable(context)
            }
            return result
        }
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     */
    init {
        this.activity = activity
    }

}
