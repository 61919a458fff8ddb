/*
 * Implements AccountService by handing listener registration to LoginCallbackRelay and login state
 * and actions to LoginManager. Once startup finishes, it also hooks NetworkBridge so that each
 * outgoing request can get a client access token header. For every request, the hook reads
 * getAccountInfo(), which falls back to the previous user's info when the current user is not
 * logged in. The hook is installed only in onStartFinish, so requests sent before that never get
 * the header.
 */
package com.bytedance.minigame.transfer.sdk.account.impl

import android.content.Context
import android.net.Uri
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginCallbackRelay
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager
import com.bytedance.minigame.transfer.sdk.account.impl.settings.LoginSettings
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.retrofit2.b.Header
import com.bytedance.retrofit2.mime.TypedOutput

class AccountServiceImpl : BaseLifecycleListener(), AccountService {

    /**
     * Holds the header name that the hook adds and a query flag. Any URL containing that flag is
     * treated as needing the token.
     */
    companion object {
        private const val HEADER_CLIENT_ACCESS_TOKEN = "X-Client-Access-Token"
        private const val LOGIN_ACCESS_FLAG = "minigame_need_access_token=1"
    }

    override fun onStartFinish(context: Context) {
        super.onStartFinish(context)
        // If no NetworkBridge is registered, the safe call skips registration and no request is
        // ever given the header.
        val networkService = ServiceLocator.instance.getService(NetworkBridge::class.java)
        networkService?.addRequestCallback(object : NetworkBridge.RequestCallback {

            override fun onRequest(
                url: String,
                headers: MutableList<Header>,
                rawBody: TypedOutput?
            ) {
                // A blank token means there is nothing to attach, so the request goes out
                // unchanged.
                val token = getAccountInfo().clientAccessToken
                if (token.isBlank()) {
                    return
                }

                // The header name is compared without regard to case, and only a non-blank value
                // counts. A header the caller already set is kept. An existing blank one does not
                // stop a second header from being appended.
                val hasToken = headers.any {
                    return@any it.name.equals(HEADER_CLIENT_ACCESS_TOKEN, ignoreCase = true) &&
                            !it.value.isNullOrBlank()
                }
                if (hasToken) {
                    return
                }

                if (needsAccessToken(url)) {
                    headers.add(Header(HEADER_CLIENT_ACCESS_TOKEN, token))
                }
            }

            // The checks run from cheapest to most costly: two fixed prefixes, the query flag,
            // then the prefix and host-suffix lists from LoginSettings.
            private fun needsAccessToken(url: String): Boolean {
                if (url.startsWith("https://games-api.example/")) {
                    return true
                }
                if (url.startsWith("https://platform-api.example/")) {
                    return true
                }
                if (url.contains(LOGIN_ACCESS_FLAG)) {
                    return true
                }
                // Any error thrown while parsing the URL or reading the settings counts as "no
                // token needed", so a bad URL never breaks the request.
                return try {
                    // A URL without a host gives an empty string, so only the full-URL prefix list
                    // can still match it.
                    val host = Uri.parse(url).host.orEmpty()
                    if (LoginSettings.instance.accessTokenUrlPrefix.any { url.startsWith(it) }) {
                        return true
                    }
                    // This is a plain string suffix match on the host. For example, the suffix
                    // "foo.com" matches host "api.foo.com".
                    if (LoginSettings.instance.accessTokenUrlSuffix.any { host.endsWith(it) }) {
                        return true
                    }
                    false
                } catch (ignore: Throwable) {
                    false
                }
            }

        })
    }

    override fun addLoginListener(listener: ICallback<AccountInfo>) {
        LoginCallbackRelay.addLoginListener(listener)
    }

    override fun removeLoginListener(listener: ICallback<AccountInfo>) {
        LoginCallbackRelay.removeLoginListener(listener)
    }

    /**
     * Token listeners are stored in the relay's String listener list, separate from the
     * AccountInfo login listeners.
     */
    override fun addTokenListener(listener: ICallback<String>) {
        LoginCallbackRelay.addStringListener(listener)
    }

    override fun removeTokenListener(listener: ICallback<String>) {
        LoginCallbackRelay.removeStringListener(listener)
    }

    override fun login(context: Context) {
        LoginManager.startLogin(context)
    }

    override fun isLogin(): Boolean {
        return LoginManager.isLogin()
    }

    /**
     * Returns the previous user info whether or not anyone is logged in now.
     */
    override fun getCachedAccountInfo(): AccountInfo {
        return LoginManager.previousUserInfo
    }

    override fun getUserInfo(): AccountInfo {
        return LoginManager.currentUserInfo
    }

    /**
     * Returns the current user while that user is logged in, and otherwise the previous user info.
     * This is the source of the token used by the request hook.
     */
    override fun getAccountInfo(): AccountInfo {
        return getUserInfo().takeIf { it.isLogin } ?: LoginManager.previousUserInfo
    }

    /**
     * scene and force are passed to LoginManager unchanged.
     */
    override fun logout(context: Context, scene: String, force: Boolean) {
        LoginManager.logout(context, scene, force)
    }

}
