/*
 * Collects a name and a formatted code and keeps the verify button enabled only while the name is
 * non-blank and the code has reached its full length. It then submits both through
 * RealNameRepository. The two text watchers share a pair of Ref.BooleanRef flags created in
 * onViewCreated, so an edit in either field re-evaluates the button from both flags. Clicking
 * verify shows a loading overlay, strips spaces from the code and enqueues the request.
 * handleVerifyResponse dismisses the overlay; on success it stores the returned masks in
 * LoginViewModel and replaces this fragment with RealNameConfirmFragment, otherwise it reports and
 * toasts the error. Closing the page shows the RealNameAlertHelper alert and sets guardStarted,
 * which is sent with the fill-show event the next time the view is created.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameData
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameRepository
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ViewHelper
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ToastDelegate
import com.bytedance.minigame.transfer.sdk.base.api.ui.edittext.FormattedEditText
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledOnClick
import kotlin.jvm.internal.Ref

internal class RealNameGuardianFragment : NavFragment(), View.OnClickListener {

    companion object {
        private const val TAG = "RealNameFragmentGuardian"

        /**
         * A null argument is replaced by an empty Bundle, so arguments is never null on an
         * instance built here.
         */
        fun create(arg: Bundle? = null): RealNameGuardianFragment = RealNameGuardianFragment().apply { arguments = arg ?: Bundle() }
    }

    override val canonicalClassName: String get() = TAG
    /**
     * Back navigation is turned off; whether the page can be closed comes from the init config
     * instead.
     */
    override val isBackEnabled: Boolean get() = false
    override val isCloseEnabled: Boolean get() = SdkContext.initConfig.getLoginPanelCloseEnable()
    /**
     * Closing does not leave the page directly: it reports the ask-show event, shows the alert
     * only when navHost is present, and sets guardStarted in either case.
     */
    override fun closePage() {
        AccountEventReporter.CertGuardTracker.reportCertAskShow("api", "guard")
        navHost?.let { RealNameAlertHelper.show(it) }
        guardStarted = true
    }

    /**
     * Starts false and becomes true only through closePage; nothing in this class resets it.
     */
    private var guardStarted = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Reported on every view creation, so a view created after closePage sends true.
        AccountEventReporter.CertGuardTracker.reportGuardFillShow("api", guardStarted)
        return inflater.inflate(R.layout.minigame_account_fragment_real_name_guardian, container, false)
    }

    private var nameInput: EditText? = null
    private var codeInput: FormattedEditText? = null
    /**
     * Remembers which input last gained focus so focusActiveInput can restore it; starts on the
     * name field.
     */
    private var nameFocused = true

    /**
     * Holds the shared flag objects rather than their values, so its writes to nameNotBlank are
     * read by CodeTextWatcher and the other way round.
     */
    private class NameTextWatcher(
        private val clearView: ImageView?,
        private val nameNotBlank: Ref.BooleanRef,
        private val verifyView: TextView?,
        private val codeComplete: Ref.BooleanRef,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A whitespace-only name counts as blank: the clear icon becomes INVISIBLE, which
            // keeps its layout space, and the flag is set to false.
            clearView?.visibility = if (!s.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
            nameNotBlank.element = !s.isNullOrBlank()
            // Needs both flags; for example, the name "A" with a 19-character code leaves verify
            // disabled.
            verifyView?.isEnabled = nameNotBlank.element && codeComplete.element
        }
    }

    /**
     * Takes the same flags as NameTextWatcher but in a different parameter order, so onViewCreated
     * passes codeComplete second here.
     */
    private class CodeTextWatcher(
        private val clearView: ImageView?,
        private val codeComplete: Ref.BooleanRef,
        private val verifyView: TextView?,
        private val nameNotBlank: Ref.BooleanRef,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Icon visibility follows blankness only, so the icon shows even while the code is
            // still incomplete.
            clearView?.visibility = if (!s.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
            // the code counts as complete only at its full formatted length
            codeComplete.element = s?.length == 20
            verifyView?.isEnabled = nameNotBlank.element && codeComplete.element
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Empties both guardian masks before a new result can be stored by handleVerifyResponse.
        getViewModel(LoginViewModel::class.java)?.masks?.apply {
            guardianNameMask = ""
            guardianNumberMask = ""
        }
        // Both flags start false, so verify stays disabled until the manual afterTextChanged calls
        // below compute the real values.
        val nameNotBlank = Ref.BooleanRef()
        val codeComplete = Ref.BooleanRef()
        val verifyView = view.findViewById<TextView>(R.id.tv_real_name_guardian_verify)
        verifyView?.isEnabled = false
        verifyView?.setThrottledOnClick(this)

        nameInput = view.findViewById(R.id.et_real_name_guardian_name)
        val nameClear = view.findViewById<ImageView>(R.id.iv_real_name_guardian_name_clear)
        val nameTextWatcher = NameTextWatcher(nameClear, nameNotBlank, verifyView, codeComplete)
        nameInput?.addTextChangedListener(nameTextWatcher)
        nameInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) nameFocused = true
        }
        nameClear?.setThrottledOnClick(this)
        // Called once by hand so that text already in the field sets the flag and the icon before
        // any edit happens.
        nameTextWatcher.afterTextChanged(nameInput?.text)

        codeInput = view.findViewById(R.id.et_real_name_guardian_code)
        val codeClear = view.findViewById<ImageView>(R.id.iv_real_name_guardian_code_clear)
        val codeTextWatcher = CodeTextWatcher(codeClear, codeComplete, verifyView, nameNotBlank)
        codeInput?.addTextChangedListener(codeTextWatcher)
        codeInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) nameFocused = false
        }
        codeClear?.setThrottledOnClick(this)
        codeTextWatcher.afterTextChanged(codeInput?.text)
        // Posted so that focus is requested later from the view's message queue rather than during
        // creation.
        view.post { focusActiveInput() }

        // The height is fixed to the measured value before scaling is applied to the view.
        view.layoutParams = view.layoutParams.apply {
            height = ScreenMetrics.measureViewHeight(view)
        }
        ScreenMetrics.applyScale(view)
    }

    private fun focusActiveInput() {
        if (nameFocused) {
            nameInput?.requestFocus()
        } else {
            codeInput?.requestFocus()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_real_name_guardian_name_clear -> nameInput?.setText("")
            R.id.iv_real_name_guardian_code_clear -> codeInput?.setText("")
            R.id.tv_real_name_guardian_verify -> {
                // The keyboard is hidden unless the host reports portrait; a null navHost also
                // counts as not portrait.
                if (navHost?.isPortrait() != true) {
                    ViewHelper.hideKeyboard(activity)
                }
                findComponent(LoadingOverlay::class.java)?.showLoading(hostRootView)
                AccountEventReporter2.reportRealNameRequest("guard")
                // The name is sent untrimmed, exactly as typed.
                val name = nameInput?.text?.toString() ?: ""
                // All spaces are removed before sending, so "12 34" is submitted as "1234".
                val code = codeInput?.text?.toString().orEmpty().replace(" ", "")
                // The response is handled asynchronously in handleVerifyResponse, which also
                // dismisses the overlay shown above.
                RealNameRepository.submitIdentityCheck(name, code).enqueue { handleVerifyResponse(it) }
            }
        }
    }

    /**
     * Success needs all four conditions: HTTP success, a non-null body, body.isSuccess() and
     * non-null data; anything else goes to the error branch.
     */
    private fun handleVerifyResponse(response: ApiResponse<DataResponse<RealNameData>>) {
        findComponent(LoadingOverlay::class.java)?.dismissLoading()
        val body = response.body
        val data = body?.data
        if (response.isSuccessful() && body != null && body.isSuccess() && data != null) {
            AccountEventReporter2.reportRealNameResult("guard", needGuardian = false, isSuccess = true)
            findComponent(ToastDelegate::class.java)?.showToast(
                ResourceHelper.getString(R.string.minigame_account_string_real_name_guardian_success_toast),
                hostRootView
            )
            getViewModel(LoginViewModel::class.java)?.masks?.apply {
                guardianNameMask = data.identityNameMask
                guardianNumberMask = data.identityNumberMask
            }
            // Replaces this page instead of stacking a new one on it.
            navController?.replaceFragment(RealNameConfirmFragment.newInstance())
        } else {
            // The error code and message prefer the body's fields and fall back to the HTTP code
            // and the response's error message when the body or that field is null.
            AccountEventReporter2.reportRealNameResult(
                "guard",
                needGuardian = false,
                isSuccess = false,
                errorCode = body?.errNo ?: response.httpCode,
                errorMsg = body?.errMsg ?: response.errorMessage,
            )
            // The global network error hint is supplied lazily as the alternative to errMsg.
            findComponent(ToastDelegate::class.java)?.showToast(
                SafeJsonUtils.getNonBlankOr(body?.errMsg) { GlobalConfig.getInstance().getNetworkErrorHint() },
                hostRootView
            )
        }
    }
}
