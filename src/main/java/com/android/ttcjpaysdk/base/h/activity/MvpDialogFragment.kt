/*
 * Gives a dialog fragment a presenter and a second helper object, both built by reflection from
 * the concrete subclass's two type arguments, plus an event-bus listener and a cache of views
 * looked up by id. The presenter and helper are created and the presenter attached with getModel()
 * in onAttach. The listener is registered in onCreateView only when getSubscribedEvents() is
 * non-empty, and events are forwarded to onEvent. onDestroyView undoes all of it: it detaches and
 * drops the presenter, drops the helper, unregisters the listener and empties the view cache.
 */
package com.android.ttcjpaysdk.base.h.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.event2.EventListener
import com.android.ttcjpaysdk.base.framework.BaseDialogFragment
import com.android.ttcjpaysdk.base.framework.mvp.contract.MvpBaseView
import com.android.ttcjpaysdk.base.log.CJPayLogger
import com.android.ttcjpaysdk.base.mvp.BasePresenter
import com.android.ttcjpaysdk.base.mvp.MvpView
import com.android.ttcjpaysdk.base.mvp.RequestModel
import com.android.ttcjpaysdk.base.ui.helper.LoadingHelper

import java.lang.reflect.ParameterizedType

abstract class MvpDialogFragment<P : BasePresenter<out RequestModel, out MvpView>,
        L : MvpBaseView> : BaseDialogFragment(), MvpView {

    /**
     * Null until onAttach, and null again after onDestroyView, so getPresenter() returns null
     * outside that window or when reflection fails.
     */
    private var presenter: P? = null
    private var viewModel: L? = null
    /**
     * Created on the first findCachedView call; entries may hold null for ids that were not found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Assigned on every onCreateView, so a recreated view gets a fresh listener object.
     */
    private lateinit var mObserver: EventListener

    private val TAG = "DialogFragmentLifeCircle"

    override fun getContext(): Context? {
        return super.getContext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerEventObserver()
        CJPayLogger.info(TAG, "${javaClass.canonicalName} onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        this.presenter = createPresenter<P>()
        this.viewModel = createViewModel<L>()

        // getModel() is called here, before any view exists, so subclasses must be able to build
        // their model at attach time.
        this.presenter?.attachView(getModel(), this as MvpView)
        CJPayLogger.info(TAG, "${javaClass.canonicalName} onAttach")
    }

    fun getPresenter(): P? {
        return this.presenter
    }

    fun getViewModel(): L? {
        return this.viewModel
    }

    override fun onDestroyView() {
        if (this.presenter != null) {
            this.presenter?.detachView()
            this.presenter = null
        }
        if (this.viewModel != null) {
            this.viewModel = null
        }
        // Relies on getSubscribedEvents() giving the same emptiness now as in onCreateView, or
        // register and unregister will not pair up.
        unregisterEventObserver()
        super.onDestroyView()
        CJPayLogger.info(TAG, "${javaClass.canonicalName} onDestroyView")
        // Runs after super.onDestroyView(), so cached views from the destroyed hierarchy cannot be
        // returned for the next view.
        clearViewCache()
    }

    fun setRootBackground(resID: Int) {
        getRootView()?.setBackgroundDrawable(resources.getDrawable(resID))
    }

    // Instantiates the presenter from the first type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST", "UNCLEARED_TYPE_FORCED")
    private fun <T> createPresenter(): T? {
        try {
            // Only the immediate superclass is read, so a subclass must extend this class directly
            // with concrete classes, e.g. MyDialog : MvpDialogFragment<MyPresenter, MyView>(); a
            // type variable there fails the cast below and yields null.
            val genericSuperclass = javaClass.genericSuperclass
            return if (genericSuperclass is ParameterizedType) {
                val presenterClass = genericSuperclass.actualTypeArguments[0] as? Class<T>
                // Needs a public no-argument constructor; any exception from it is swallowed and
                // null is returned.
                presenterClass?.newInstance()
            } else null
        } catch (e: Exception) {
        }

        return null
    }

    // Instantiates the second type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST", "UNCLEARED_TYPE_FORCED")
    private fun <L> createViewModel(): L? {
        try {
            val genericSuperclass = javaClass.genericSuperclass
            return if (genericSuperclass is ParameterizedType) {
                // Index 1 is the second type argument, L, matched in the same way as the
                // presenter.
                val viewModelClass = genericSuperclass.actualTypeArguments[1] as? Class<L>
                viewModelClass?.newInstance()
            } else null
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 注册事件观察者
     */
    private fun registerEventObserver() {
        mObserver = object : EventListener {
            override fun onEvent(event: BaseEvent) {
                this@MvpDialogFragment.onEvent(event)
            }

            override fun listEvents(): Array<Class<out BaseEvent>> {
                // Non-null in practice because the listener is only registered when this array is
                // non-empty.
                return this@MvpDialogFragment.getSubscribedEvents()!!
            }
        }
        // Null or empty subscriptions skip registration entirely, and onEvent then never fires.
        if (this.getSubscribedEvents()?.isNotEmpty() == true) {
            EventBus.register(mObserver)
        }
    }

    /**
     * 解除事件观察者
     */
    private fun unregisterEventObserver() {
        if (this.getSubscribedEvents()?.isNotEmpty() == true) {
            EventBus.unregister(mObserver)
        }
    }

    open fun applyStatusBarStyle() {
        // Shows the shared loading dialog, and applyWindowStyle below dismisses it, so a subclass
        // that overrides one should keep the pair balanced.
        LoadingHelper.showLoadingDialog(context)
    }

    open fun applyWindowStyle() {
        LoadingHelper.dismissLoadingDialog()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    abstract fun getModel(): RequestModel

    open fun getSubscribedEvents(): Array<Class<out BaseEvent>>? = null

    open fun onEvent(event: BaseEvent) {}

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]

        // A cached null is treated as a miss, so ids that were not found are searched again on
        // every call.
        if (view == null) {
            // Before onCreateView returns there is no root view, so this returns null without
            // caching anything.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        // Unchecked cast: asking for the wrong View subtype fails at the caller's use site, not
        // here.
        return view as T?
    }

}
