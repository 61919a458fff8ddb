/*
 * Lifecycle contract: attach a model and view, then detach to release them.
 */
package com.android.ttcjpaysdk.base.mvp

/**
 * MVP模式中的P
 */
interface MvpPresenter<M: RequestModel, V: MvpView> {

    fun attachView(model: RequestModel?, view: MvpView?)

    fun detachView()
}
