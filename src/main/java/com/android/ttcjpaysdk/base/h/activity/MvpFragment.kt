/*
 * Gives a fragment a presenter built by reflection from the concrete subclass's single type
 * argument, an event-bus listener, and a cache of views looked up by id. onAttach creates the
 * presenter and attaches it with getModel(). onCreateView registers the listener when
 * getSubscribedEvents() is non-empty, and events reach onEvent. onDestroyView detaches and drops
 * the presenter, unregisters the listener and clears the cache, so the presenter stays null until
 * the next onAttach.
 */
package com.android.ttcjpaysdk.base.h.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.event2.EventListener
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.mvp.BasePresenter
import com.android.ttcjpaysdk.base.mvp.MvpView
import com.android.ttcjpaysdk.base.mvp.RequestModel

import java.lang.reflect.ParameterizedType

abstract class MvpFragment<P : BasePresenter<out RequestModel, out MvpView>> : BaseFragment(), MvpView {

    private var presenter: P? = null
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var mObserver: EventListener

    override fun getContext(): Context? {
        // Returns the host only when it is a FragmentActivity, and null otherwise, including when
        // the fragment is detached.
        return if (activity as? FragmentActivity != null) {
            activity as FragmentActivity
        } else {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerEventObserver()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        this.presenter = createPresenter<P>()
        // getModel() must already work at attach time, before onCreateView.
        this.presenter?.attachView(getModel(), this as MvpView)
    }

    fun getPresenter():P? {
        return this.presenter
    }

    override fun onDestroyView() {
        // The presenter is created only in onAttach, so a view rebuilt without a new attach runs
        // with getPresenter() returning null.
        if (this.presenter != null) {
            this.presenter?.detachView()
            this.presenter = null
        }
        unregisterEventObserver()
        super.onDestroyView()
        clearViewCache()
    }

    // Instantiates the presenter from the first type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST", "UNCLEARED_TYPE_FORCED")
    private fun <T> createPresenter(): T? {
        try {
            val genericSuperclass = javaClass.genericSuperclass
            return if (genericSuperclass is ParameterizedType) {
                // Reads only the direct superclass's first type argument, and returns null if it
                // is a type variable, has no no-argument constructor, or its constructor throws.
                val presenterClass = genericSuperclass.actualTypeArguments[0] as? Class<T>
                presenterClass?.newInstance()
            } else null
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 注册事件观察者
     */
    private fun registerEventObserver() {
        // Rebuilt on each onCreateView. listEvents uses !!, which is reached only after the
        // non-empty check below.
        mObserver = object : EventListener {
            override fun onEvent(event: BaseEvent) {
                this@MvpFragment.onEvent(event)
            }

            override fun listEvents(): Array<Class<out BaseEvent>> {
                return this@MvpFragment.getSubscribedEvents()!!
            }
        }
        if (this.getSubscribedEvents()?.isNotEmpty() == true) {
            EventBus.register(mObserver)
        }
    }

    /**
     * 解除事件观察者
     */
    private fun unregisterEventObserver() {
        // Must see the same non-empty subscriptions as at registration, or the listener stays
        // registered or is unregistered without having been registered.
        if (this.getSubscribedEvents()?.isNotEmpty() == true) {
            EventBus.unregister(mObserver)
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    abstract fun getModel(): RequestModel

    open fun getSubscribedEvents(): Array<Class<out BaseEvent>>? {
        return null
    }

    open fun onEvent(event: BaseEvent) { }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]

        // A cached null counts as a miss, so an id that was not found is looked up again every
        // time.
        if (view == null) {
            // With no view yet, this returns null and leaves the cache unchanged.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }


}
