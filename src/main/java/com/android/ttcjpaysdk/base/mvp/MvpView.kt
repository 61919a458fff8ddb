package com.android.ttcjpaysdk.base.mvp

import android.content.Context

interface MvpView {

    /**
     * Non-null; presenters derive their context from the attached view.
     */
    fun getContext():Context
}
