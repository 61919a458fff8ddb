/*
 * Abstract MVP base activity that builds its presenter by reflection from its first generic
 * argument, attaches it with model and itself as the view, and detaches it on destroy. onCreate
 * runs in a fixed order: it pushes onto ActivityStackManager, registers with EventBus when
 * observedEvents is non-empty, creates and attaches the presenter, and inflates the subclass
 * layout into the base content frame. Only then does it call initView and initData, so both can
 * use the presenter and the views. It also offers cached view lookup, whole-screen touch blocking
 * and fragment replacement.
 */
package com.android.ttcjpaysdk.base.h.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.event2.EventListener
import com.android.ttcjpaysdk.base.framework.ActivityStackManager
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.android.ttcjpaysdk.base.mvp.BasePresenter
import com.android.ttcjpaysdk.base.mvp.MvpView
import com.android.ttcjpaysdk.base.mvp.RequestModel
import com.android.ttcjpaysdk.base.ui.PayDialog
import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseMvpActivity<P : BasePresenter<out RequestModel, out MvpView>> : BaseActivity(), MvpView {

    /**
     * Null when reflection fails and again after onDestroy; only this class can assign it.
     */
    var presenter: P? = null
        private set
    private lateinit var mObserver: EventListener
    /**
     * Created lazily by findCachedViewById; its entries stay until clearViewCache is called.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var rootLinearLayout: RelativeLayout
    private lateinit var mainContent: FrameLayout
    /**
     * When true, dispatchTouchEvent consumes every touch without passing it on.
     */
    private var touchIntercepted = false

    /**
     * Read inside onCreate when the presenter is attached, so a subclass must have it available by
     * then.
     */
    abstract val model: RequestModel?

    abstract fun initView()

    abstract fun initData()

    abstract fun getLayoutId(): Int

    /**
     * Null or empty means no EventBus registration. The value is read again at destroy to decide
     * whether to unregister.
     */
    open val observedEvents: Array<Class<out BaseEvent>>?
        get() = null

    /**
     * Called for each event that EventBus delivers through EventObserverAdapter; the default
     * ignores it.
     */
    open fun onEvent(event: BaseEvent) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.pushActivity(ZeusTransformUtils.preCheckCast(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity)
        registerObserver()
        var presenter = ZeusTransformUtils.preCheckCast(createPresenter(), BasePresenter::class.java, "com.bytedance.minigame.transfer.plugin") as BasePresenter<RequestModel, MvpView>?
        this.presenter = presenter as P?
        presenter?.attachView(model, ZeusTransformUtils.preCheckCast(this, MvpView::class.java, "com.bytedance.minigame.transfer.plugin") as MvpView?)
        inflateLayout(getLayoutId())
        initView()
        initData()
    }

    override fun getLayoutId2(): Int {
        return R.layout.cj_pay_mvp_base_activity
    }

    override fun getContext(): Context?{
        return ZeusTransformUtils.preCheckCast(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
    }

    open fun onTopResume() {}
    /**
     * Unregistering stops event delivery. The presenter is then detached and cleared, so later
     * reads of presenter return null.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterObserver()
        if (null != presenter) {
            presenter!!.detachView()
            presenter = null
        }
    }

    /**
     * onTopResume fires only when ActivityStackManager reports this exact instance, compared by
     * identity, as the top activity.
     */
    override fun onResume() {
        super.onResume()
        val activity = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ActivityStackManager.getTopActivity(), "com.bytedance.minigame.transfer.plugin"), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        if (activity === ZeusTransformUtils.preCheckCast(this, BaseMvpActivity::class.java, "com.bytedance.minigame.transfer.plugin")) {
            onTopResume()
        }
    }

    /**
     * Removes the stack entry pushed in onCreate, after super.finish has run.
     */
    override fun finish() {
        super.finish()
        ActivityStackManager.removeActivity(ZeusTransformUtils.preCheckCast(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity)
    }

    // 沿继承链向上查找带泛型参数的父类
    private fun findParameterizedType(clazz: Class<*>?): ParameterizedType? {
        // Walks up the class chain until a superclass is generic. For FooActivity :
        // BaseMvpActivity<FooPresenter> it returns BaseMvpActivity<FooPresenter>, and for a plain
        // subclass of FooActivity it recurses one level. It stops at the first parameterized
        // ancestor, whose first argument is what createPresenter uses; reaching Object returns
        // null.
        if (clazz == null) {
            return null
        }
        val genericSuperclass = clazz.genericSuperclass ?: return null
        val type = ZeusTransformUtils.preCheckCast(if (ZeusTransformUtils.instanceOf(genericSuperclass, ParameterizedType::class.java)) genericSuperclass else null, ParameterizedType::class.java, "com.bytedance.minigame.transfer.plugin") as ParameterizedType?
        return type ?: findParameterizedType(clazz.superclass)
    }

    // 根据第一个泛型参数反射创建 Presenter
    private fun <T> createPresenter(): T? {
        // Only a concrete Class argument is instantiated, through its no-arg constructor. A type
        // variable, a parameterized argument or any exception yields null, and onCreate then skips
        // attachView.
        var type: Type
        try {
            val genType = findParameterizedType(javaClass)
            if (genType == null) {
                return null
            }
            if (ZeusTransformUtils.instanceOf(genType.actualTypeArguments.get(0).also { type = it }, Class::class.java)) {
                val clazz: Class<*> = ZeusTransformUtils.preCheckCast(type, Class::class.java, "com.bytedance.minigame.transfer.plugin") as Class<*>
                return clazz.newInstance() as T
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Connects EventBus to the activity's onEvent and observedEvents.
     */
    private class EventObserverAdapter(activity: BaseMvpActivity<*>) : EventListener {
        private val activity: BaseMvpActivity<*> = ZeusTransformUtils.wrapperContextForParams(activity, BaseMvpActivity::class.java, "com.bytedance.minigame.transfer.plugin") as BaseMvpActivity<*>

        override fun onEvent(event: BaseEvent) {
            activity.onEvent(event)
        }

        /**
         * Throws if observedEvents is null. registerObserver registers only when it is non-empty,
         * so this holds unless the getter's result changes later.
         */
        override fun listEvents(): Array<Class<out BaseEvent>> {
            val types = activity.observedEvents
            if (types != null) return types
            else throw NullPointerException()
        }
    }

    private fun registerObserver() {
        // The adapter is always created, so mObserver is initialized for unregisterObserver even
        // when nothing gets registered.
        mObserver = ZeusTransformUtils.preCheckCast(EventObserverAdapter(this), EventListener::class.java, "com.bytedance.minigame.transfer.plugin") as EventListener
        val ts = observedEvents
        if (null != ts && ts.size > 0) {
            EventBus.register(mObserver)
        }
    }

    private fun unregisterObserver() {
        // Recomputed rather than remembered, so unregistering happens only if observedEvents is
        // still non-empty at destroy time.
        val ts = observedEvents
        if (null != ts && ts.size > 0) {
            EventBus.unregister(mObserver)
        }
    }

    private fun inflateLayout(layoutID: Int) {
        // Both ids must be found in the current content view; a null lookup fails the non-null
        // casts.
        rootLinearLayout = ZeusTransformUtils.preCheckCast(findViewById<View>(R.id.root_linearLayout), RelativeLayout::class.java, "com.bytedance.minigame.transfer.plugin") as RelativeLayout
        mainContent = ZeusTransformUtils.preCheckCast(findViewById<View>(R.id.base_main_content), FrameLayout::class.java, "com.bytedance.minigame.transfer.plugin") as FrameLayout
        val inflater = LayoutInflater.from(ZeusTransformUtils.preCheckCast(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context)
        // Inflated with mainContent as parent but not attached, so its layout params come from the
        // frame; it is then added explicitly.
        val contentView: View = ZeusTransformUtils.inflate(inflater, layoutID, ZeusTransformUtils.preCheckCast(mainContent, ViewGroup::class.java, "com.bytedance.minigame.transfer.plugin") as ViewGroup?, false, "com.bytedance.minigame.transfer.plugin") as View
        mainContent.addView(contentView)
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate has inflated the layout.
     */
    val rootLayoutView: View
        get() = ZeusTransformUtils.preCheckCast(rootLinearLayout, View::class.java, "com.bytedance.minigame.transfer.plugin") as View

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun setRootBackgroundColor(color: String) {
        rootLinearLayout.setBackgroundColor(Color.parseColor(color))
    }

    fun setRootBackgroundColorValue(colorValue: Int) {
        rootLinearLayout.setBackgroundColor(colorValue)
    }

    val mainContentView: View
        get() = ZeusTransformUtils.preCheckCast(mainContent, View::class.java, "com.bytedance.minigame.transfer.plugin") as View

    @SuppressLint("RestrictedApi")
    fun replaceFragment(contentId: Int, fragment: Fragment) {
        // commitAllowingStateLoss lets the replace go through after state is saved, but the change
        // can then be lost on restore.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(contentId, fragment)
        transaction.commitAllowingStateLoss()
    }

    open fun initTitleBar() {
        // Builds a transparent PayDialog and hands it to setPageDialog.
        pageDialog = PayDialog(ZeusTransformUtils.preCheckCast(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?)
        pageDialog.setBackgroundColor("#00000000")
        setPageDialog(pageDialog)
    }

    /**
     * Returns this activity as BaseActivity so that calls can be chained.
     */
    fun setTouchIntercepted(interceptAll: Boolean): BaseActivity? {
        touchIntercepted = interceptAll
        return ZeusTransformUtils.preCheckCast(this, BaseActivity::class.java, "com.bytedance.minigame.transfer.plugin") as BaseActivity?
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // While intercepted, returns true without calling super, so no view receives the event.
        return if (!touchIntercepted) {
            super.dispatchTouchEvent(event)
        } else touchIntercepted
    }

    /**
     * Needed when views are replaced, because otherwise cached references are returned unchanged.
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A null lookup is stored too, but a null entry reads as a miss, so the next call searches
        // again.
        var v = ZeusTransformUtils.preCheckCast(viewCache!![id], View::class.java, "com.bytedance.minigame.transfer.plugin") as View?
        if (v == null) {
            v = findViewById(id)
            // Cache it.
            viewCache!![id] = v
        }
        return v
    }
}
