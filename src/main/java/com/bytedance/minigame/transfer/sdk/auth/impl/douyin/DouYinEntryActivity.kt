/*
 * Receives the open SDK's result intents and turns an authorization response into a call on the
 * callback that AuthorizeDouyinImpl stored here. onCreate hands the intent to the SDK, which calls
 * onResp or onErrorIntent. Each of those makes at most one callback call, then clears the shared
 * slots and closes the activity.
 */
package com.bytedance.minigame.transfer.sdk.auth.impl.douyin

import android.content.Intent
import android.os.Bundle

import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.auth.api.AuthInfo
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.volcengine.zeus.activity.GeneratePluginActivity

import org.json.JSONObject

class DouYinEntryActivity : GeneratePluginActivity(), com.bytedance.sdk.open.aweme.callback.ApiEventHandler {

    companion object {
        private const val CANCEL_CODE = -2
        private const val CANCEL_MESSAGE = "已取消授权"

        /**
         * Set by the auth caller before each request and cleared after every response or error
         * intent.
         */
        var authCallback: ICallback<AuthInfo>? = null
        var necessaryScope: Set<String>? = null
    }

    override fun onReq(req: com.bytedance.sdk.open.aweme.common.model.BaseReq?) {

    }

    override fun onResp(resp: com.bytedance.sdk.open.aweme.common.model.BaseResp?) {
        // type 2 is an authorization response
        if (resp?.type == 2) {
            // Other response types, or a type-2 response that is not an Authorization.Response,
            // get no callback, but the cleanup below still runs.
            if (resp is Authorization.Response) {
                if (resp.isSuccess) {
                    val grantedPermissions = resp.grantedPermissions
                    val grantedScopes = (grantedPermissions ?: "").split(",")
                    // Success still fails with CANCEL_CODE unless every required scope was
                    // granted: granted "a,b" passes for {a} but not for {a,c}; a null required set
                    // always passes.
                    if (grantedScopes.containsAll(
                                    necessaryScope ?: emptySet()
                            )
                    ) {
                        val aid = resp.authCode ?: ""
                        val authHostApp = resp.extras?.getString("aweme_auth_host_app", "") ?: ""
                        // An empty or unlisted host name keeps this default; each listed name
                        // picks its own number, sent as auth_aid.
                        var viewsAwemeId = 1128
                        when (authHostApp) {
                            "douyin" -> {
                                viewsAwemeId = 1128
                            }

                            "douyinSearch" -> {
                                viewsAwemeId = 615883
                            }

                            "dyhts" -> {
                                viewsAwemeId = 8663
                            }

                            "douyinLite" -> {
                                viewsAwemeId = 2329
                            }

                            "douyinMaya" -> {
                                viewsAwemeId = 1349
                            }

                            "douyinSelect" -> {
                                viewsAwemeId = 568863
                            }
                        }
                        val other = JSONObject().apply {
                            this.put("auth_host_name", authHostApp)
                            this.put("auth_aid", viewsAwemeId)
                        }
                        // Carries the auth code, empty if absent, plus the host name and chosen
                        // number.
                        authCallback?.onSuccess(
                                AuthInfo(aid, other)
                        )
                    } else {
                        authCallback?.onFail(
                                CANCEL_CODE, CANCEL_MESSAGE
                        )
                    }
                } else if (resp.isCancel) {
                    // Keeps the SDK's error code, unlike the scope check above, which substitutes
                    // CANCEL_CODE.
                    authCallback?.onFail(resp.errorCode, CANCEL_MESSAGE)
                } else if (resp.errorCode == -22) {
                    authCallback?.onFail(
                            resp.errorCode,
                            "请安装抖音后重新尝试授权"
                    )
                } else {
                    // Uses the SDK's message, or the global network hint when that message is
                    // blank.
                    authCallback?.onFail(
                            resp.errorCode,
                            SafeJsonUtils.getNonBlankOr(resp.errorMsg) { GlobalConfig.getInstance().getNetworkErrorHint() }
                    )
                }
            }
        }
        // Runs for every response type, so a later response cannot reach a finished request's
        // callback.
        authCallback = null
        necessaryScope = null
        finish()
    }

    override fun onErrorIntent(intent: Intent?) {
        // An intent that cannot be handled fails with code 100002 and the network hint, then gets
        // the same cleanup as onResp.
        authCallback?.onFail(100002, GlobalConfig.getInstance().getNetworkErrorHint())
        authCallback = null
        necessaryScope = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.bytedance.sdk.open.douyin.DouYinApi.getHandler(this).handleIntent(intent, this)
    }

    fun getPluginPkgName(): String? {
        return "com.bytedance.minigame.transfer.plugin"
    }
}
