/*
 * Handles web page bridge calls that list, read, write and remove items in shared-preference
 * repositories. Each repository is named by a storage prefix plus the request's "biz" value. Each
 * item is stored as a JSON object that holds the payload under "value". The user-domain handlers
 * use a separate prefix and put the logged-in account's openId and an underscore in front of every
 * key. When there is no account or it is not logged in, those handlers still answer through
 * callbackSuccess, with status USER_NOT_LOGIN and empty results. Every handler first wraps the
 * incoming JsbHandler with ZeusTransformUtils and replies only through that wrapped proxy.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each annotated method is one bridge call, named in its JsbMethod annotation, and receives the
 * caller's handler and the request JSON.
 */
class StorageJsb : JsbTypes {

    companion object {

        private const val KEY_NAME = "key"

        private const val DATA_NAME = "data"

        private const val STORAGE_PREFIX = "minigame_jsb_storage_"

        /**
         * Builds the prefix for per-user repositories. For example, biz "game" gives the
         * repository "minigame_jsb_storage_user_game" instead of "minigame_jsb_storage_game".
         */
        private const val USER_STORAGE_PREFIX = STORAGE_PREFIX + "user_"

        private const val BIZ_NAME = "biz"

        private const val VALUE_NAME = "value"

        /**
         * Used when the request has no "biz" field, so such calls share the repository
         * "minigame_jsb_storage_default".
         */
        private const val DEFAULT_BIZ = "default"

        private const val NOT_LOGIN_STATUS = "USER_NOT_LOGIN" // 用户未登录

        private const val READ_SUCCEED_STATUS = "READ_SUCCEED" // 读取成功

    }

    @JsbMethod(name = "x.getStorageInfo")
    fun getStorageInfo(context: JsbHandler, data: JSONObject) {
        // The wrapped result is cast back to JsbHandler, and every callback in this method goes
        // through it rather than through context.
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        val storageName = STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        // Returns the full key set of the repository, so an empty or never-written repository
        // gives "keys": [].
        val keys = SharedPrefsWrapper.instance.getAllFromRepo(storageName).keys
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue("keys", JSONArray(keys))
        })
    }

    @JsbMethod(name = "x.getStorageItem")
    fun getStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        val storageName = STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val key = data.optString(KEY_NAME)
        // A missing key, or a stored object without "value", falls back to "". The same value is
        // returned under both "data" and "value".
        val value = SharedPrefsWrapper.instance.getJsonRepo(storageName, key).opt(VALUE_NAME) ?: ""
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue(DATA_NAME, value)
            putValue(VALUE_NAME, value)
        })
    }

    @JsbMethod(name = "x.getUserDomainStorageInfo")
    fun getUserDomainStorageInfo(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler

        val storageName = USER_STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val accountService = ServiceLocator.getService(AccountService::class.java)
        // A missing AccountService gives a null accountInfo, which is treated the same as a
        // logged-out user.
        val accountInfo = accountService?.getAccountInfo()
        // 用户未登录
        if (accountInfo == null || !accountInfo.isLogin) {
            proxy.callbackSuccess(JsonObjectBuilder {
                putValue("status", NOT_LOGIN_STATUS)
                putValue("keys", JSONArray())
            })
            return
        }

        // Only keys that start with this user's openId are kept, and that prefix plus "_" is
        // removed. For example, openId "u1" and stored key "u1_score" give "score". A matching key
        // without the underscore is returned unchanged.
        val keys =
            SharedPrefsWrapper.instance.getAllFromRepo(storageName).keys.filter {
                it.startsWith(accountInfo.openId)
            }.map {
                it.removePrefix("${accountInfo.openId}_")
            }
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue("status", READ_SUCCEED_STATUS)
            putValue("keys", JSONArray(keys))
        })
    }

    @JsbMethod(name = "x.getUserDomainStorageItem")
    fun getUserDomainStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler

        val storageName = USER_STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val accountService = ServiceLocator.getService(AccountService::class.java)
        val accountInfo = accountService?.getAccountInfo()
        // 用户未登录
        if (accountInfo == null || !accountInfo.isLogin) {
            proxy.callbackSuccess(JsonObjectBuilder {
                putValue("status", NOT_LOGIN_STATUS)
                putValue(DATA_NAME, "")
                putValue(VALUE_NAME, "")
            })
            return
        }

        // Builds the same composite key that setUserDomainStorageItem writes. For example, openId
        // "u1" and key "score" give "u1_score".
        val key = accountInfo.openId + "_" + data.optString(KEY_NAME)
        val value = SharedPrefsWrapper.instance.getJsonRepo(storageName, key).opt(VALUE_NAME) ?: ""
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue("status", READ_SUCCEED_STATUS)
            putValue(DATA_NAME, value)
            putValue(VALUE_NAME, value)
        })
    }

    @JsbMethod(name = "x.removeStorageItem")
    fun removeStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        val storageName = STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val key = data.optString(KEY_NAME)
        // The value is read before the removal so the reply can include what was deleted. A key
        // that does not exist still succeeds and returns "".
        val value = SharedPrefsWrapper.instance.getJsonRepo(storageName, key).opt(VALUE_NAME) ?: ""
        SharedPrefsWrapper.instance.removeFromRepo(storageName, key)
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue(DATA_NAME, value)
            putValue(VALUE_NAME, value)
        })
    }

    @JsbMethod(name = "x.removeUserDomainStorageItem")
    fun removeUserDomainStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler

        val storageName = USER_STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val accountService = ServiceLocator.getService(AccountService::class.java)
        val accountInfo = accountService?.getAccountInfo()
        // 用户未登录
        if (accountInfo == null || !accountInfo.isLogin) {
            proxy.callbackSuccess(JsonObjectBuilder {
                putValue("status", NOT_LOGIN_STATUS)
                putValue(DATA_NAME, "")
                putValue(VALUE_NAME, "")
            })
            return
        }

        // The removal targets only the current user's composite key, so other users' entries in
        // the same repository are not touched.
        val key = accountInfo.openId + "_" + data.optString(KEY_NAME)
        val value = SharedPrefsWrapper.instance.getJsonRepo(storageName, key).opt(VALUE_NAME) ?: ""
        SharedPrefsWrapper.instance.removeFromRepo(storageName, key)
        proxy.callbackSuccess(JsonObjectBuilder {
            putValue("status", READ_SUCCEED_STATUS)
            putValue(DATA_NAME, value)
            putValue(VALUE_NAME, value)
        })
    }

    @JsbMethod(name = "x.setStorageItem")
    fun setStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        val storageName = STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val key = data.optString(KEY_NAME)
        // The value is read from the request's "data" field and can be any JSON type. If the field
        // is absent, it is null, and the getters later report that as "".
        val value = data.opt(DATA_NAME)
        // Writing replaces any earlier entry for the key with a new object {"value": value}, which
        // is the shape the getters read.
        SharedPrefsWrapper.instance.putJsonRepo(storageName, key, JsonObjectBuilder { putValue(VALUE_NAME, value) })
        // The reply carries no payload, unlike the read and remove handlers.
        proxy.callbackSuccess()
    }

    @JsbMethod(name = "x.setUserDomainStorageItem")
    fun setUserDomainStorageItem(context: JsbHandler, data: JSONObject) {
        val proxy = ZeusTransformUtils.wrapperContextForParams(
            context, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler

        val storageName = USER_STORAGE_PREFIX + data.optString(BIZ_NAME, DEFAULT_BIZ)
        val accountService = ServiceLocator.getService(AccountService::class.java)
        val accountInfo = accountService?.getAccountInfo()
        // 用户未登录
        if (accountInfo == null || !accountInfo.isLogin) {
            proxy.callbackSuccess(JsonObjectBuilder {
                putValue("status", NOT_LOGIN_STATUS)
                putValue(DATA_NAME, "")
                putValue(VALUE_NAME, "")
            })
            return
        }

        val key = accountInfo.openId + "_" + data.optString(KEY_NAME)
        // As in setStorageItem, the value is taken from "data" and wrapped under "value". It is
        // stored under the openId-prefixed key in the user repository.
        val value = data.opt(DATA_NAME)
        SharedPrefsWrapper.instance.putJsonRepo(storageName, key, JsonObjectBuilder { putValue(VALUE_NAME, value) })
        // On success this handler returns no status field, while the other user-domain handlers
        // return READ_SUCCEED.
        proxy.callbackSuccess()
    }

}
