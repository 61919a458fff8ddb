/*
 * Holds one model and one view, set through the constructor or attachView. detachView cancels the
 * model's requests and clears both, after which the getters return null.
 */
package com.android.ttcjpaysdk.base.mvp

import android.content.Context

open class BasePresenter<M: RequestModel, V: MvpView>: MvpPresenter<M, V> {

    private var mView: V? = null

    private var mModel: M? = null

    constructor()

    constructor(model: M, view: V) {

        this.mView = view
        this.mModel = model
    }

    override fun attachView(model: RequestModel?, view: MvpView?) {
        model?.let {
            // This is an unchecked cast, so a model of the wrong type fails later, where it is
            // used as M. A null argument keeps the current value.
            this.mModel = model as M
        }
        view?.let {
            this.mView = view as V
        }
    }

    override fun detachView() {

        this.mModel?.cancelRequest()
        this.mModel = null
        this.mView = null
    }

    fun getRootView(): V? {

        return mView
    }

    fun getModel(): M? {
        return mModel
    }

    fun getContext(): Context? {
        return mView?.getContext()
    }
}
