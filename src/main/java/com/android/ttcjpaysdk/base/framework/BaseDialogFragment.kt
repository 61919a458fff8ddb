/*
 * Base for full-screen dialog fragments. onCreateView restores or injects fields through
 * CJPayDataKeepAPI, then inflates layoutId. It then calls the subclass hooks in a fixed order:
 * bindRootView, initViews, bindViews, initData, next. onStart turns the dialog window into a
 * transparent, padding-free, undimmed full-screen window anchored at the top. findCachedView
 * memoizes view lookups by id until onDestroyView clears the cache.
 */
package com.android.ttcjpaysdk.base.framework

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI
import com.android.ttcjpaysdk.base.statusbar.StatusBarUtils

abstract class BaseDialogFragment : DialogFragment() {

    private var rootView: View? = null

    /**
     * Created lazily on the first findCachedView call; keys are view ids.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Uses dialog!!, so this throws if the fragment has no dialog; outside touches never cancel
     * it.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            dialog!!.setCanceledOnTouchOutside(false)
            val params = it.attributes
            params.gravity = Gravity.TOP
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.dimAmount = 0f
            it.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved state present means a recreation, so fields are restored from it. Otherwise
        // autoWiredData receives the null bundle.
        if (savedInstanceState != null) {
            CJPayDataKeepAPI.restoreData(savedInstanceState, this)
        } else {
            CJPayDataKeepAPI.autoWiredData(savedInstanceState, this)
        }
        // The superclass result is discarded; the view inflated from layoutId is the one returned.
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(layoutId, container, false)
        bindRootView(rootView!!)
        initViews()
        bindViews(rootView!!)
        initData()
        next()
        return rootView
    }

    /**
     * override 这个方法进行视图绑定
     */
    abstract fun bindRootView(rootView: View)

    /**
     * 此时的 [rootView] 已经可用
     */
    abstract fun initViews()

    /**
     * 此时的 [rootView] 已经可用
     */
    abstract fun bindViews(rootView: View)

    /**
     * 此时的 [rootView] 已经可用
     */
    abstract fun initData()

    /**
     * 在视图完全初始化后调用，进行下一步操作
     */
    abstract fun next()

    /**
     * A null result is not remembered, so missing ids are searched again on every call. Before the
     * view exists this returns null, and a view of another type also yields null through as?.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findCachedView(@IdRes id: Int): T? {
        val cachedViews = cachedViews ?: HashMap<Int, View?>().also {
            cachedViews = it
        }
        var cachedView = cachedViews[id]
        if (cachedView == null) {
            val contentView = view ?: return null
            cachedView = contentView.findViewById(id)
            cachedViews[id] = cachedView
        }
        return cachedView as? T
    }

    fun getRootView(): View? = rootView

    open fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Needs rootView from onCreateView to exist already, and throws when dialog is null.
     */
    fun adjustDialogWindow() {
        StatusBarUtils.applyStatusBarPadding(dialog!!.window, rootView, true)
    }

    /**
     * Subclass data is written into outState before the superclass saves its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        CJPayDataKeepAPI.saveData(outState, this)
        super.onSaveInstanceState(outState)
    }
}
