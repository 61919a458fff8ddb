/*
 * Reports analytics events for the account flow as request/result pairs: login, real-name check,
 * fetching a two-factor ticket, verifying that ticket, and updating the time account. Each method
 * builds its own JSONObject and sends it to the EventTracker that it looks up from ServiceLocator
 * on every call. Because that lookup uses a safe call, an event is dropped silently when no
 * tracker is registered. Result events get their flow-specific fields first and then the outcome
 * fields from BUILDER.addResultInfo. The object keeps no state beyond constants, so its methods
 * need no set call order.
 */
package com.bytedance.minigame.transfer.sdk.account.impl

import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import org.json.JSONObject

object AccountEventReporter2 : ResultConstants() {

    /**
     * Carries the signed amount passed to reportUpdateTimeResult.
     */
    private const val KEY_OPERATION = "operation"
    // 监听阶段
    const val STEP_SELF = "self"
    /**
     * These step values are public so that callers can pass them to reportRealNameRequest and
     * reportRealNameResult. The step parameter is a plain String, so any other value is also sent
     * as it is.
     */
    const val STEP_GUARD = "guard"
    const val STEP_CONFIRM = "confirm"
    // 事件名称
    private const val EVENT_LOGIN_REQUEST = "minigame_account_login_request"
    /**
     * Each result name pairs with the request name above it. Only the result events carry outcome
     * fields.
     */
    private const val EVENT_LOGIN_RESULT = "minigame_account_login_result"
    private const val EVENT_REAL_NAME_REQUEST = "minigame_account_real_name_request"
    private const val EVENT_REAL_NAME_RESULT = "minigame_account_real_name_result"
    private const val EVENT_TWO_FACTOR_REQUEST = "minigame_account_two_factor_request"
    private const val EVENT_TWO_FACTOR_RESULT = "minigame_account_two_factor_result"
    private const val EVENT_TICKET_VERIFY_REQUEST = "minigame_account_ticket_verify_request"
    private const val EVENT_TICKET_VERIFY_RESULT = "minigame_account_ticket_verify_result"
    private const val EVENT_UPDATE_TIME_REQUEST = "minigame_account_update_time_request"
    private const val EVENT_UPDATE_TIME_RESULT = "minigame_account_update_time_result"


    // 身份认证相关参数
    private const val KEY_IS_AUTO_LOGIN = "is_auto_login"
    /**
     * These three flags are copied from AccountInfo.AgeInfo, and only the login result event sends
     * them.
     */
    private const val KEY_IS_REAL_NAME_AUTH = "is_real_name_auth"
    private const val KEY_IS_VERIFY = "is_verify"
    private const val KEY_IS_ADULT = "is_adult"

    // 实名认证相关参数
    private const val KEY_STEP = "step"


    // 实名相关参数
    private const val KEY_NEED_GUARDIAN = "need_guardian"

    /**
     * 身份认证请求
     *
     * @param isAutoLogin 是否是自动登录
     * @param startType 游戏打开方式
     */
    fun reportLoginRequest(isAutoLogin: Boolean, startType: String) {
        // The request event sends only the auto-login flag and the start type. The account state
        // is not known until the result.
        val params = JSONObject()
        params.put(KEY_IS_AUTO_LOGIN, isAutoLogin)
        params.put("start_type", startType)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_LOGIN_REQUEST, params)
    }

    /**
     * 身份认证结果
     *
     * @param isAutoLogin 是否是自动登录
     * @param startType 游戏打开方式
     * @param realNameInfo 登录之后的账号信息
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun reportLoginResult(
        isAutoLogin: Boolean,
        startType: String,
        realNameInfo: AccountInfo.AgeInfo,
        isSuccess: Boolean,
        errorCode: Int = 0,
        errorMsg: String = "success",
    ) {
        val params = JSONObject()
        params.put(KEY_IS_AUTO_LOGIN, isAutoLogin)
        params.put("start_type", startType)
        // The age flags are read from realNameInfo even when isSuccess is false, so a failed login
        // still reports whatever that object holds.
        params.put(KEY_IS_REAL_NAME_AUTH, realNameInfo.isRealNameAuth)
        params.put(KEY_IS_VERIFY, realNameInfo.isVerify)
        params.put(KEY_IS_ADULT, realNameInfo.isAdult)
        // Outcome fields are added after the login fields. Callers that omit the defaults report
        // code 0 and message "success".
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_LOGIN_RESULT, params)
    }

    /**
     * 实名认证请求
     *
     * @param step 监听阶段
     */
    fun reportRealNameRequest(step: String) {
        // The step tells apart events from the self, guard and confirm stages, which share a
        // single event name.
        val params = JSONObject()
        params.put(KEY_STEP, step)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_REAL_NAME_REQUEST, params)
    }

    /**
     * 实名认证结果
     *
     * @param step 监听阶段
     * @param needGuardian 是否需要监护人验证
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun reportRealNameResult(
        step: String,
        needGuardian: Boolean,
        isSuccess: Boolean,
        errorCode: Int = 0,
        errorMsg: String = "success",
    ) {
        val params = JSONObject()
        params.put(KEY_STEP, step)
        // needGuardian is sent on every result, including failures.
        params.put(KEY_NEED_GUARDIAN, needGuardian)
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_REAL_NAME_RESULT, params)
    }

    /**
     * 获取二级认证ticket请求
     */
    fun reportTwoFactorRequest() {
        // No params object is built here. Only the event name goes out, through onEventWithFlush
        // rather than onEventWithJson.
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithFlush(EVENT_TWO_FACTOR_REQUEST)
    }

    /**
     * 获取二级认证ticket结果
     *
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun reportTwoFactorResult(isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        // The params hold only the outcome fields, because the two-factor result has no
        // flow-specific data.
        val params = JSONObject()
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_TWO_FACTOR_RESULT, params)
    }

    /**
     * 二级认证验签请求
     */
    fun reportTicketVerifyRequest() {
        // Like the other request events without params, this one sends only its name through
        // onEventWithFlush.
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithFlush(EVENT_TICKET_VERIFY_REQUEST)
    }

    /**
     * 二级认证验签结果
     *
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    fun reportTicketVerifyResult(isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        // The params hold only the outcome fields from BUILDER.addResultInfo.
        val params = JSONObject()
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_TICKET_VERIFY_RESULT, params)
    }

    /**
     * 时长账户更新请求
     */
    fun reportUpdateTimeRequest() {
        // Sends just the event name through onEventWithFlush, with no params.
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithFlush(EVENT_UPDATE_TIME_REQUEST)
    }

    /**
     * 时长账户更新结果
     *
     * @param operation 增减时长
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun reportUpdateTimeResult(
        operation: Long,
        isSuccess: Boolean,
        errorCode: Int = 0,
        errorMsg: String = "success"
    ) {
        val params = JSONObject()
        // operation is sent as a raw Long, so a positive or negative value (for example 300 or
        // -300) shows which way the time changed.
        params.put(KEY_OPERATION, operation)
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_UPDATE_TIME_RESULT, params)
    }

}
