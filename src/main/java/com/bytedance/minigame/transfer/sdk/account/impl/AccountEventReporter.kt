/*
 * Sends analytics events for the account flows (authorization, login popup, account-switch toast,
 * generic toast) and for the real-name and guardian certification popups. Each report method
 * builds a fresh JSONObject of parameters and looks up EventTracker through ServiceLocator on
 * every call. It then hands the event name and parameters to the tracker. The two nested objects
 * share no mutable state, and the code needs no particular call order; the only shared data are
 * the constant event names and type strings.
 */
package com.bytedance.minigame.transfer.sdk.account.impl

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

/**
 * 账号相关上报
 */
object AccountEventReporter : ResultConstants() {

    /**
     * Groups the authorization, login popup and toast events, each under a private event name.
     */
    object AccountLoginTracker {

        /**
         * 授权事件
         */
        private const val authorizeRequestEvent = "mp_account_authorize_request";

        private const val authorizeResultEvent = "mp_account_authorize_result"

        /**
         * 登录弹窗事件
         */
        private const val loginPopupShowEvent = "mp_account_login_popup_show"

        private const val loginPopupClickEvent = "mp_account_login_popup_click"

        /**
         * 切换账号提示事件
         */
        private const val switchToastShowEvent = "mp_account_switch_toast_show"

        private const val switchToastClickEvent = "mp_account_switch_toast_click"

        /**
         * 通用toast展示事件
         */
        private const val toastShowEvent = "mp_account_toast_show"

        private const val isInstallKey = "is_install"

        /**
         * Public string values for callers to pass as the type parameters below; nothing here
         * checks that a passed string is one of these.
         */
        const val apiType = "api"
        const val switchType = "switch"

        const val autoFailType = "auto_fail"

        const val loginType = "login"

        const val closeType = "close"

        const val dataConnectSuccessType = "data_connect_success"

        /**
         * 授权请求事件
         */
        fun reportAuthorizeRequest(isInstall: Boolean) {
            val eventData = JSONObject()
            // The boolean goes through ResultConstants.toIntFlag, so the payload holds that
            // integer form rather than a JSON boolean.
            eventData.put("is_install", ResultConstants.toIntFlag(isInstall))
            // The tracker is looked up on every call; if getService returns null, the safe call
            // skips sending and the event is dropped without any error.
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = authorizeRequestEvent,
                params = eventData
            )
        }

        /**
         * The defaults describe a success, so a call with only isInstall reports isSuccess true,
         * code 0 and message "success"; a failure must pass isSuccess false together with its own
         * code and message.
         */
        fun reportAuthorizeResult(
            isInstall: Boolean,
            isSuccess: Boolean = true,
            errorCode: Int = 0,
            errorMsg: String = "success"
        ) {
            val eventData = JSONObject()
            eventData.put("is_install", ResultConstants.toIntFlag(isInstall))
            // addResultInfo writes the result fields into eventData in place, so the keys it adds
            // sit beside is_install in the same object.
            ResultConstants.addResultInfo(
                eventData,
                isSuccess,
                errorCode,
                errorMsg
            )
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = authorizeResultEvent,
                params = eventData
            )
        }

        fun reportLoginPopupShow(startType: String) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = loginPopupShowEvent,
                params = eventData
            )
        }

        /**
         * Carries the same start_type key as the popup show event, plus the click_type the caller
         * passes in.
         */
        fun reportLoginPopupClick(startType: String, clickType: String) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            eventData.put("click_type", clickType)
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = loginPopupClickEvent,
                params = eventData
            )
        }

        fun reportSwitchToastShow() {
            // The switch toast events have no parameters and are sent through onEventWithFlush
            // instead of onEventWithJson, unlike every other report here.
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(eventName = switchToastShowEvent)
        }

        fun reportSwitchToastClick() {
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(eventName = switchToastClickEvent)
        }

        /**
         * toastType is written as given, with no check against the type constants.
         */
        fun reportToastShow(toastType: String) {
            val eventData = JSONObject()
            eventData.put("toast_type", toastType)
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = toastShowEvent,
                params = eventData
            )
        }
    }

    /**
     * Groups the real-name, guardian and adult-handling popup events; most of them take the
     * caller's startType and an is_asked flag.
     */
    object CertGuardTracker {
        /**
         * 实名弹窗事件
         */
        private const val certFillShowEvent = "mp_cert_fill_show"

        private const val certFillCompleteEvent = "mp_cert_fill_complete"

        /**
         * 监护人授权弹窗事件
         */
        private const val guardFillShowEvent = "mp_guard_fill_show"

        private const val guardIdShowEvent = "mp_guard_id_show"

        private const val guardComShowEvent = "mp_guard_com_show"

        /**
         * 实名询问弹窗事件
         */
        private const val certAskShowEvent = "mp_cert_ask_show"

        private const val adultDealEvent = "mp_adult_deal"

        private const val isAskedKey = "is_asked"

        /**
         * 实名结果，仅用于 mp_cert_fill_complete
         */
        private const val certResultKey = "cert_result"

        private const val fromSceneKey = "from_scene"

        const val apiType = "api"
        const val certFaceSwitchType = "cert_face_switch"
        const val certFaceFailType = "cert_face_fail"
        const val selfType = "self"
        const val guardType = "guard"
        const val guardConfirmType = "guard_confirm"


        /**
         * 实名弹窗事件
         */
        fun reportCertFillShow(startType: String, isAsked: Boolean) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            eventData.put("is_asked", ResultConstants.toIntFlag(isAsked))
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = certFillShowEvent,
                params = eventData
            )
        }

        /**
         * 实名完成事件
         */
        fun reportCertFillComplete(
            startType: String,
            isAsked: Boolean,
            isSuccess: Boolean = true,
            errorCode: Int = 0,
            errorMsg: String = "success"
        ) {
            // The parameters are built in this order: start_type and is_asked first, then the
            // result fields from addResultInfo, then cert_result last.
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            eventData.put("is_asked", ResultConstants.toIntFlag(isAsked))
            ResultConstants.addResultInfo(
                eventData,
                isSuccess,
                errorCode,
                errorMsg
            )
            // cert_result repeats the outcome as a string, so isSuccess false with errorCode 1001
            // gives cert_result "fail" next to the error fields; if addResultInfo also used this
            // key, this later put would overwrite its value.
            eventData.put(certResultKey, if (isSuccess) "success" else "fail")
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = certFillCompleteEvent,
                params = eventData
            )
        }

        /**
         * 监护人填写弹窗展示
         */
        fun reportGuardFillShow(startType: String, isAsked: Boolean) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            eventData.put("is_asked", ResultConstants.toIntFlag(isAsked))
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = guardFillShowEvent,
                params = eventData
            )
        }

        /**
         * 监护人身份页展示
         */
        fun reportGuardIdShow(startType: String, isAsked: Boolean) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            eventData.put("is_asked", ResultConstants.toIntFlag(isAsked))
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = guardIdShowEvent,
                params = eventData
            )
        }

        /**
         * Unlike the fill and id guardian events, this one sends only start_type and has no
         * is_asked flag.
         */
        fun reportGuardComShow(startType: String) {
            val eventData = JSONObject()
            eventData.put("start_type", startType)
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = guardComShowEvent,
                params = eventData
            )
        }

        fun reportCertAskShow(startType: String, fromScene: String) {
            val eventData = JSONObject()
            // is_login is fixed at 1, so every certification ask event reports 1 whatever the
            // caller's state.
            eventData.put("is_login", 1)
            eventData.put("start_type", startType)
            eventData.put("from_scene", fromScene)
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = certAskShowEvent,
                params = eventData
            )
        }

        /**
         * Takes no arguments; the payload is always start_type "duration" with duration_type
         * "time".
         */
        fun reportAdultDeal() {
            val eventData = JSONObject()
            eventData.put("start_type", "duration")
            eventData.put("duration_type", "time")
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
                eventName = adultDealEvent,
                params = eventData
            )
        }
    }
}
