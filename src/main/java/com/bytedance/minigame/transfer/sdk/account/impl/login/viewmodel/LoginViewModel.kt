/*
 * Holds login screen state: result is LiveData that observers watch for the login outcome, and
 * masks is one mutable holder for child and guardian name and number masks, each starting empty.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result

internal class LoginViewModel : ViewModel() {

    val result = MutableLiveData<Result<AccountInfo>>()

    val masks = LoginFormState()

    class LoginFormState(
        var childNameMask: String = "",
        var childNumberMask: String = "",
        var guardianNameMask: String = "",
        var guardianNumberMask: String = ""
    )

}
