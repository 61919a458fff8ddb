/*
 * Collects a name and identity code, then submits them through RealNameRepository. In real-name
 * mode this is a real-name registration; in verify mode it is a second-factor check. The create
 * factory writes the start type, mode and hint masks into the arguments bundle, and onCreate reads
 * them back. onViewCreated wires two text watchers that share two BooleanRef flags, so the submit
 * button is enabled only while the name is non-blank and the formatted code is complete. onClick
 * checks the protocol checkbox and then calls submitRealName or submitVerify. Their response
 * handlers hand control to LoginActivity, move on to the guardian fragment, or dismiss the loading
 * overlay and show an error toast.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameData
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameRepository
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.VerifyInfo
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ViewHelper
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ToastDelegate
import com.bytedance.minigame.transfer.sdk.base.api.ui.edittext.FormattedEditText
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.FragmentPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledOnClick
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo
import kotlin.jvm.internal.Ref

class RealNameSelfFragment : NavFragment(), View.OnClickListener {

    companion object Factory {
        private const val TAG = "RealNameFragmentSelf"
        private const val KEY_START_TYPE = "start_type"
        private const val KEY_TYPE: String = "key_real_name_fragment_self_type"
        private const val KEY_IDENTITY_NAME_MASK = "key_identity_name_mask"
        private const val KEY_IDENTITY_NUMBER_MASK = "key_identity_number_mask"
        const val VALUE_TYPE_REAL_NAME = "value_type_real_name"
        const val VALUE_TYPE_VERIFY = "value_type_verify"

        /**
         * Reuses the caller's bundle when one is given, so that same instance is mutated and keeps
         * any extra keys it already holds. Without arguments the page starts in real-name mode
         * with empty masks.
         */
        fun create(bundle: Bundle? = null, startType: String, type: String = VALUE_TYPE_REAL_NAME, identityNameMask: String = "", identityNumberMask: String = ""): RealNameSelfFragment {
            return RealNameSelfFragment().apply {
                arguments = (bundle ?: Bundle()).apply {
                    putString(KEY_START_TYPE, startType)
                    putString(KEY_TYPE, type)
                    putString(KEY_IDENTITY_NAME_MASK, identityNameMask)
                    putString(KEY_IDENTITY_NUMBER_MASK, identityNumberMask)
                }
            }
        }
    }

    private var nameEditText: EditText? = null
    private var codeEditText: FormattedEditText? = null
    private var protocolCheckBox: CheckBox? = null
    private var startType: String = ""
    /**
     * Stays false until closePage runs once, then stays true; it is passed to reportCertFillShow
     * and every reportCertFillComplete call.
     */
    private var started = false
    /**
     * Remembers which field last gained focus so focusActiveInput can restore it; the name field
     * is the default.
     */
    private var focusOnName = true
    /**
     * Holds VALUE_TYPE_REAL_NAME or VALUE_TYPE_VERIFY. With any other value, onClick submits
     * nothing and closePage takes the popup branch.
     */
    private var type = VALUE_TYPE_REAL_NAME
    private var identityNameMask = ""
    private var identityNumberMask = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, every field keeps its initial value; the elvis fallbacks
        // keep each field non-null.
        arguments?.run {
            startType = getString(KEY_START_TYPE, "") ?: ""
            type = getString(KEY_TYPE, VALUE_TYPE_REAL_NAME) ?: VALUE_TYPE_REAL_NAME
            identityNameMask = getString(KEY_IDENTITY_NAME_MASK, "") ?: ""
            identityNumberMask = getString(KEY_IDENTITY_NUMBER_MASK, "") ?: ""
        }
    }

    override val canonicalClassName: String get() {
        return TAG
    }

    override val isCloseEnabled: Boolean get() {
        return SdkContext.initConfig.loginPanelCloseEnable
    }

    /**
     * Reports the exit prompt first. In real-name mode the prompt is RealNameAlertHelper, shown
     * only when the host is an ExtensibleActivity. Otherwise it is a non-cancelable alert popup
     * navigated onto the stack.
     */
    override fun closePage() {
        AccountEventReporter.CertGuardTracker.reportCertAskShow(startType, "self")
        if (type == VALUE_TYPE_REAL_NAME) {
            val activity = navHost as? ExtensibleActivity
            if (activity != null) {
                RealNameAlertHelper.show(activity)
            }
        } else {
            FragmentPopup.create(FragmentPopup.PopupType.ALERT, navController)
                .setContent(
                    FragmentPopup.PopupContent(
                        ResourceHelper.getString(R.string.minigame_account_string_real_name_factor_cancel_alert_title),
                        ResourceHelper.getString(R.string.minigame_account_string_real_name_factor_cancel_alert_content),
                        ResourceHelper.getString(R.string.minigame_account_string_real_name_factor_cancel_alert_confirm),
                        ResourceHelper.getString(R.string.minigame_account_string_real_name_factor_cancel_alert_cancel)
                    )
                )
                .setClickListener(object : FragmentPopup.PopupClickListener {
                    override fun onCancel(fragmentPopup: FragmentPopup, view: View) {
                        fragmentPopup.dismiss()
                    }

                    // Confirming leaves this page by completing login with the stored auto-login
                    // info, provided the host activity is a LoginActivity.
                    override fun onConfirm(fragmentPopup: FragmentPopup, view: View) {
                        val loginActivity = activity as? LoginActivity
                        loginActivity?.completeLogin(LoginManager.AutoLoginStore.loadAutoLoginInfo(), true)
                    }
                })
                .setCancelable(false)
                .withOverlay()
                .withAnimation()
                .show(FragmentPopup.ShowType.NAVIGATE)
        }
        // Set whether or not the user dismisses the prompt, so every later report from this
        // fragment passes started as true.
        started = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reported on each view creation, before inflation, with the current started flag.
        AccountEventReporter.CertGuardTracker.reportCertFillShow(startType, started)
        return inflater.inflate(R.layout.minigame_account_fragment_real_name_self, container, false)
    }

    override val isBackEnabled: Boolean get() {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 重置表单状态
        getViewModel(LoginViewModel::class.java)?.masks?.apply {
            childNameMask = ""
            childNumberMask = ""
            guardianNameMask = ""
            guardianNumberMask = ""
        }

        // Mutable boxes shared by both watchers so each can read the other field's state when
        // deciding whether to enable submit. Both start false.
        val nameNotBlank = Ref.BooleanRef()
        val codeComplete = Ref.BooleanRef()
        // Starts disabled; only the watchers enable it. Throttled clicks are routed to onClick.
        val submitView = view.findViewById<TextView>(R.id.tv_real_name_self_verify)?.apply {
            isEnabled = false
            setThrottledOnClick(this@RealNameSelfFragment)
        }

        nameEditText = view.findViewById(R.id.et_real_name_self_name)
        // Only verify mode with a non-blank mask replaces the name hint.
        if (type == VALUE_TYPE_VERIFY && identityNameMask.isNotBlank()) {
            nameEditText?.hint = identityNameMask
        }
        val nameClearView = view.findViewById<ImageView>(R.id.iv_real_name_self_name_clear)
        val nameTextWatcher = NameTextWatcher(
            nameClearView,
            nameNotBlank,
            submitView,
            codeComplete
        )
        nameEditText?.addTextChangedListener(nameTextWatcher)
        nameEditText?.setOnFocusChangeListener { v: View?, hasFocus: Boolean -> this.onNameFocusChanged(v, hasFocus) }
        if (nameClearView != null) {
            nameClearView.setThrottledOnClick(this)
        }
        // Runs the watcher once by hand so the clear icon and nameNotBlank match any text already
        // in the field before the user types.
        nameTextWatcher.afterTextChanged(nameEditText?.text)

        codeEditText = view.findViewById(R.id.et_real_name_self_code)
        val codeClearView = view.findViewById<ImageView>(R.id.iv_real_name_self_code_clear)
        val codeTextWatcher = CodeTextWatcher(
            codeClearView,
            codeComplete,
            submitView,
            nameNotBlank
        )
        codeEditText?.addTextChangedListener(codeTextWatcher)
        codeEditText?.setOnFocusChangeListener { v: View?, hasFocus: Boolean -> this.onCodeFocusChanged(v, hasFocus) }
        if (codeClearView != null) {
            codeClearView.setThrottledOnClick(this)
        }
        // After this second manual run, the submit button's state reflects both fields.
        codeTextWatcher.afterTextChanged(codeEditText?.text)
        // Posted so the focus request runs after the view is attached, not during setup.
        view.post(this::focusActiveInput)

        protocolCheckBox = view.findViewById(R.id.cb_real_name_self_protocol)
        val protocolView = view.findViewById<TextView>(R.id.tv_real_name_self_protocol)
        if (protocolView != null) {
            val protocolTemplate =
                ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol)
            // The three entries are matched to the template by the handler. The third entry uses
            // the same string for its label and its title.
            val protocolInfos = listOf(
                PrivacyProtocolInfo(
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_authentication),
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_authentication_title),
                    "https://static.example/agreements/auth-service-protocol.html"
                ),
                PrivacyProtocolInfo(
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_user_protocol),
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_user_protocol_title),
                    "https://static.example/agreements/user-service-protocol.html"
                ),
                PrivacyProtocolInfo(
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_privacy_policy),
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_privacy_policy),
                    "https://static.example/agreements/privacy-policy.html"
                )
            )
            // If no PrivacyProtocolHandler is registered, the protocol text is left unbound and
            // not clickable.
            val privacyProtocolHandler = ServiceLocator.getService(
                PrivacyProtocolHandler::class.java
            )
            privacyProtocolHandler?.bindClickableText(
                protocolView,
                protocolTemplate,
                protocolInfos,
                ThrottledClickListener<PrivacyProtocolInfo> { protocolInfo ->
                    ProtocolLinkAction(
                        view,
                        this@RealNameSelfFragment
                    ).showProtocol(protocolInfo)
                }
            )
        }

        // Fixes the root height to its measured value before applying the screen scale.
        val viewHeight: Int = ScreenMetrics.measureViewHeight(view)
        view.setLayoutParams(view.getLayoutParams().apply { height = viewHeight })
        ScreenMetrics.applyScale(view)
    }

    /**
     * Only gaining focus updates the flag; losing focus leaves it alone, so it tracks the last
     * focused field.
     */
    private fun onNameFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            focusOnName = true
        }
    }

    private fun onCodeFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            focusOnName = false
        }
    }

    /**
     * Runs from the post in onViewCreated and requests focus on whichever field focusOnName points
     * to.
     */
    private fun focusActiveInput() {
        if (focusOnName) {
            nameEditText?.requestFocus()
        } else {
            codeEditText?.requestFocus()
        }
    }

    /**
     * Dispatches by view id. The two clear icons empty their fields, which triggers the watchers
     * and disables submit; the submit view starts a request.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_real_name_self_name_clear) {
            nameEditText?.setText("")
        } else if (id == R.id.iv_real_name_self_code_clear) {
            codeEditText?.setText("")
        } else if (id == R.id.tv_real_name_self_verify) {
            val extActivity: ExtensibleActivity? = navHost as? ExtensibleActivity
            // The keyboard is hidden unless the host is an ExtensibleActivity in portrait. A
            // missing host also hides it, because null is not true.
            if (extActivity?.isPortrait() != true) {
                ViewHelper.hideKeyboard(activity)
            }
            // A missing checkbox counts as unchecked: the toast is shown and no request is sent.
            if (protocolCheckBox?.isChecked() != true) {
                val toastDelegate = findComponent(ToastDelegate::class.java)
                toastDelegate?.showToast(
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_protocol_toast),
                    hostRootView
                )
                return
            }
            if (type == VALUE_TYPE_REAL_NAME) {
                submitRealName()
            } else if (type == VALUE_TYPE_VERIFY) {
                submitVerify()
            }
        }
    }

    /**
     * Shows the loading overlay for the request. The overlay is dismissed only on the guardian and
     * error paths, not when login continues directly.
     */
    private fun submitRealName() {
        val loadingAnim = findComponent(LoadingOverlay::class.java)
        loadingAnim?.showLoading(hostRootView)

        AccountEventReporter2.reportRealNameRequest("self")
        val name = nameEditText?.text?.toString() ?: ""
        // Removes the spaces the formatted field inserts, so for example "1234 5678" is sent as
        // "12345678".
        val code = codeEditText?.text?.toString()?.replace(" ", "") ?: ""

        // The result is handled in handleRealNameResponse through the enqueue callback.
        RealNameRepository.submitIdentityAuth(name, code).enqueue { response ->
            handleRealNameResponse(response)
        }
    }

    /**
     * Success requires four things: a successful response, a body of the expected type, a
     * successful body, and non-null data. Any other case takes the error branch.
     */
    private fun handleRealNameResponse(response: ApiResponse<DataResponse<RealNameData>>) {
        val bodyHelper = response.body as? DataResponse<RealNameData>
        val data = bodyHelper?.data
        if (response.isSuccessful() && bodyHelper != null && bodyHelper.isSuccess() && data != null) {
            AccountEventReporter2.reportRealNameResult("self", data.isGuardianRequired, true)
            // No guardian is needed, so a success notice is stored and LoginActivity continues the
            // login with the stored auto-login info and "none".
            if (!data.isGuardianRequired) {
                LoginManager.LoginNotice.setNotice(
                    ResourceHelper.getString(R.string.minigame_account_string_real_name_self_success_toast)
                )
                val loginActivity = activity as? FragmentActivity
                (loginActivity as? LoginActivity)?.handleLoginState(LoginManager.AutoLoginStore.loadAutoLoginInfo(), "none")
            } else {
                // A guardian is needed, so the child masks from the response are copied into the
                // view model and this page is replaced by RealNameGuardianFragment.
                val loadingAnim = findComponent(LoadingOverlay::class.java)
                loadingAnim?.dismissLoading()
                val loginViewModel = getViewModel(LoginViewModel::class.java)
                val formState = loginViewModel?.masks
                if (formState != null) {
                    formState.childNameMask = data.identityNameMask
                    formState.childNumberMask = data.identityNumberMask
                }
                val fragment = RealNameGuardianFragment.create()
                navController?.replaceFragment(fragment)
            }
            // Reported for both success outcomes with the default success arguments.
            AccountEventReporter.CertGuardTracker.reportCertFillComplete(startType, started)
        } else {
            // The body's code and message take priority. If there is no body, for example after a
            // transport failure, the HTTP code and the response's error message are reported
            // instead.
            val errorNo = bodyHelper?.errNo ?: response.httpCode
            val errorMessage = bodyHelper?.errMsg ?: response.errorMessage
            AccountEventReporter2.reportRealNameResult("self", false, false, errorNo, errorMessage)
            val loadingAnim = findComponent(LoadingOverlay::class.java)
            loadingAnim?.dismissLoading()
            // The toast shows the body's errMsg when it is non-blank, otherwise the provider's
            // network error hint. It can therefore differ from the reported message.
            val message = SafeJsonUtils.getNonBlankOr(bodyHelper?.errMsg, AppNameProvider)
            val toastDelegate = findComponent(ToastDelegate::class.java)
            toastDelegate?.showToast(message, hostRootView)
            AccountEventReporter.CertGuardTracker.reportCertFillComplete(startType, started, false, errorNo, errorMessage)
        }
    }

    /**
     * Follows the same pattern as submitRealName but calls verifyRealName; the overlay is
     * dismissed only on failure.
     */
    private fun submitVerify() {
        val loadingAnim = findComponent(LoadingOverlay::class.java)
        loadingAnim?.showLoading(hostRootView)

        AccountEventReporter2.reportTwoFactorRequest()
        val name = nameEditText?.text?.toString() ?: ""
        val code = codeEditText?.text?.toString()?.replace(" ", "") ?: ""

        RealNameRepository.verifyRealName(name, code).enqueue { response ->
            handleVerifyResponse(response)
        }
    }

    /**
     * Counts as success only when the response and body both succeed, data is present and verified
     * is true. Any other case, including a successful body with verified false, falls through to
     * the failure path below.
     */
    private fun handleVerifyResponse(response: ApiResponse<DataResponse<VerifyInfo>>) {
        if (response.isSuccessful()) {
            val bodyHelper = response.body as? DataResponse<VerifyInfo>
            val data = bodyHelper?.data
            if (bodyHelper?.isSuccess() == true && data != null && data.verified) {
                AccountEventReporter2.reportTwoFactorResult(true)
                val loginActivity = activity as? FragmentActivity
                (loginActivity as? LoginActivity)?.handleLoginState(LoginManager.AutoLoginStore.loadAutoLoginInfo(), "none")
                AccountEventReporter.CertGuardTracker.reportCertFillComplete(startType, started)
                return
            }
        }
        // The body is read again here because the earlier binding is scoped to the success check.
        val bodyHelper = response.body as? DataResponse<VerifyInfo>
        val errorNo = bodyHelper?.errNo ?: response.httpCode
        val errorMessage = bodyHelper?.errMsg ?: response.errorMessage
        AccountEventReporter2.reportTwoFactorResult(false, errorNo, errorMessage)
        val loadingAnim = findComponent(LoadingOverlay::class.java)
        loadingAnim?.dismissLoading()
        val message = SafeJsonUtils.getNonBlankOr(bodyHelper?.errMsg, DefaultMessageProvider)
        val toastDelegate = findComponent(ToastDelegate::class.java)
        toastDelegate?.showToast(message, hostRootView)
        AccountEventReporter.CertGuardTracker.reportCertFillComplete(startType, started, false, errorNo, errorMessage)
    }

    /**
     * Only afterTextChanged does work. It updates the clear icon and nameNotBlank, then recomputes
     * submit from both flags.
     */
    private class NameTextWatcher(
        private val clearView: ImageView?,
        private val nameNotBlank: Ref.BooleanRef,
        private val submitView: TextView?,
        private val codeComplete: Ref.BooleanRef
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Uses INVISIBLE rather than GONE, so the icon keeps its layout space while the field
            // is empty.
            clearView?.setVisibility(if (s?.isBlank() == false) View.VISIBLE else View.INVISIBLE)
            // Whitespace-only text counts as blank, so a name of spaces keeps submit disabled.
            nameNotBlank.element = s?.isBlank() == false
            submitView?.setEnabled(nameNotBlank.element && codeComplete.element)
        }
    }

    private class CodeTextWatcher(
        private val clearView: ImageView?,
        private val codeComplete: Ref.BooleanRef,
        private val submitView: TextView?,
        private val nameNotBlank: Ref.BooleanRef
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Updates the clear icon from blankness, but completeness depends only on length, so the
         * two can disagree.
         */
        override fun afterTextChanged(s: Editable?) {
            clearView?.setVisibility(if (s?.isBlank() == false) View.VISIBLE else View.INVISIBLE)
            // A complete identity code, as formatted in the field, is 20 characters long
            codeComplete.element = s?.length == 20
            // Submit is enabled only when this change completes the code and the name flag is
            // already set.
            submitView?.setEnabled(nameNotBlank.element && codeComplete.element)
        }
    }

    /**
     * Passed as the fallback supplier to getNonBlankOr in handleRealNameResponse; returns
     * GlobalConfig's network error hint.
     */
    private object AppNameProvider : () -> String {
        override fun invoke(): String {
            return GlobalConfig.getInstance().getNetworkErrorHint()
        }
    }

    /**
     * The fallback supplier for handleVerifyResponse, returning the same GlobalConfig hint.
     */
    private object DefaultMessageProvider : () -> String {
        override fun invoke(): String {
            return GlobalConfig.getInstance().getNetworkErrorHint()
        }
    }
}

/**
 * A function object that opens a protocol page on behalf of the fragment; invoke simply delegates
 * to showProtocol.
 */
private class ProtocolLinkAction(
    private val view: View,
    private val fragment: RealNameSelfFragment
) : (PrivacyProtocolInfo?) -> Unit {

    override fun invoke(protocolInfo: PrivacyProtocolInfo?) {
        showProtocol(protocolInfo)
    }

    fun showProtocol(privacyProtocolInfo: PrivacyProtocolInfo?) {
        // A null protocol entry is ignored.
        if (privacyProtocolInfo == null) {
            return
        }
        // Passes the size of the fragment's root view to the entry before it is opened.
        privacyProtocolInfo.setSize(view.getWidth(), view.getHeight())
        // In new-window mode the page opens only if the fragment still has an activity. Otherwise
        // the handler's fragment is added to the fragment's navController, tagged with its
        // canonicalClassName.
        if (SdkContext.initConfig.privacyShowInNewWindow) {
            val activity = fragment.activity
            if (activity != null) {
                val privacyProtocolHandler = ServiceLocator.getService(PrivacyProtocolHandler::class.java)
                privacyProtocolHandler?.openPage(activity, privacyProtocolInfo)
            }
        } else {
            val privacyProtocolHandler = ServiceLocator.getService(PrivacyProtocolHandler::class.java)
            val fragmentImpl = privacyProtocolHandler?.createFragment(privacyProtocolInfo)
            if (fragmentImpl != null) {
                fragment.navController?.addFragmentByTag(
                    fragmentImpl,
                    fragmentImpl.canonicalClassName
                )
            }
        }
    }
}
