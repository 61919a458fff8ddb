package com.android.ttcjpaysdk.base.mvp

import android.content.Context

interface MvpView {

    /**
     * Presenters derive their context from the attached view; a detached fragment has none.
     */
    fun getContext():Context?
}
