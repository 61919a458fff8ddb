/*
 * Turns each page call into a Java method call: find the module for the method, ask the checker,
 * convert the page's JSON params to the parameter types, then invoke, on the main thread unless
 * the method is synchronous. Module lists, the per-class method cache and event privileges are
 * concurrent collections shared across web views and threads. A module with a lifecycle leaves its
 * list on ON_DESTROY; others stay until unbound, released or unregistered.
 */
package com.bytedance.sdk.bridge.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.BridgeLogger
import com.bytedance.sdk.bridge.BridgeMethod
import com.bytedance.sdk.bridge.BridgeParam
import com.bytedance.sdk.bridge.BridgeRegistry
import com.bytedance.sdk.bridge.SubscriberInfo
import com.bytedance.sdk.bridge.a.BridgeContextParam
import com.bytedance.sdk.bridge.a.Mode
import com.bytedance.sdk.bridge.a.Visibility
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.js.auth.AuthBridgeModule
import com.bytedance.sdk.bridge.js.auth.AuthConfigRegistry
import com.bytedance.sdk.bridge.js.auth.AuthRequestDispatcher
import com.bytedance.sdk.bridge.js.handler.BridgeRequest
import com.bytedance.sdk.bridge.js.handler.JsBridgeDelegate
import com.bytedance.sdk.bridge.js.handler.JsRegistryStack
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface
import com.bytedance.sdk.bridge.js.spec.JsCallContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.BridgeSubscription
import com.bytedance.sdk.bridge.model.LifecycleSubscription
import com.bytedance.sdk.bridge.monitor.BridgeMonitor
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import com.bytedance.sdk.bridge.a.BridgeMethod as BridgeMethodAnnotation
import com.bytedance.sdk.bridge.a.BridgeParam as BridgeParamAnnotation

/**
 * Which modules answer which pages, and the calls themselves. A module is global (registerModule)
 * or bound to one web view (bindWebView); a page's call goes to the first module of its web view,
 * then the first global one, that has the method. The methods of a module's class come from the
 * generated indexes (BridgeRegistry), else from its @BridgeMethod annotations. Before a call runs,
 * the checker (JsBridgeManager's message listener, else AuthConfigRegistry) must let the page's url
 * call it.
 */
object JsBridgeLifecycleManager {
    private const val TAG = "JsBridgeLifecycle"
    /**
     * A parameter named this gets the whole params object instead of one key.
     */
    private const val ALL_PARAMS = "__all_params__"

    /**
     * Adds lifecycle observers and runs non-sync calls arriving off the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write, so find can read while modules change on other threads.
     */
    private val globalModules = CopyOnWriteArrayList<LifecycleSubscription>()
    private val webModules = ConcurrentHashMap<BridgeWebInterface, CopyOnWriteArrayList<LifecycleSubscription>>()
    /**
     * Method lookup per module class; entries are added, never removed.
     */
    private val classInfo = ConcurrentHashMap<Class<*>, SubscriberInfo>()
    private val eventPrivileges = ConcurrentHashMap<String, String>()

    /**
     * Runs on first access, so the auth module is the first global module and wins a method name
     * it shares with later global ones.
     */
    init {
        AuthConfigRegistry.getInstance().addFilter(AuthRequestDispatcher.getInstance())
        registerModule(AuthBridgeModule())
    }

    fun mainHandler(): Handler = mainHandler

    @JvmOverloads
    fun registerModule(module: Any, lifecycle: Lifecycle? = null, webView: BridgeWebInterface? = null) {
        val list = if (webView == null) globalModules else webModules.getOrPut(webView) { CopyOnWriteArrayList() }
        val subscription = LifecycleSubscription(module, true, lifecycle)
        list.add(subscription)
        lifecycle?.let {
            // Posted because the lifecycle library requires addObserver on the main thread; the
            // observer removes this exact subscription.
            mainHandler.post {
                it.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) list.remove(subscription)
                })
            }
        }
    }

    fun bindWebView(module: Any, webView: WebView) = bindWebView(module, JsBridgeDelegate.wrapWebView(webView))

    fun bindWebView(module: Any, webView: BridgeWebInterface) {
        // Compared by identity: an equal but different object, or a global registration, does not
        // count as bound.
        if (webModules[webView]?.any { it.subscriber === module } != true) registerModule(module, null, webView)
    }

    fun unbindWebView(module: Any, webView: WebView) = unbindWebView(module, JsBridgeDelegate.wrapWebView(webView))

    fun unbindWebView(module: Any, webView: BridgeWebInterface) {
        // The view's list stays in the map even when emptied.
        webModules[webView]?.removeAll { it.subscriber === module }
    }

    fun releaseWebView(webView: BridgeWebInterface) {
        // A later ON_DESTROY for one of these modules then removes from a list no longer in the
        // map.
        webModules.remove(webView)
    }

    fun unregisterModule(module: Any, webView: WebView) {
        unbindWebView(module, webView)
        globalModules.removeAll { it.subscriber === module }
    }

    fun addEventPrivilege(event: String, @Visibility privilege: String) {
        eventPrivileges[event] = privilege
    }

    /** Events get the privilege given to them (public when none): a page gets those it may call. */
    fun mayReceiveEvent(event: String, url: String?): Boolean {
        val access = eventPrivileges[event] ?: Visibility.PUBLIC
        // A non-public event is checked as a method-less, async, parameterless BridgeMethod named
        // after it; an event never given a privilege reaches any page.
        return access == Visibility.PUBLIC || checker().check(url, BridgeMethod(null, event, access, Mode.ASYNC, arrayOf()))
    }

    /**
     * Looked up on every use, so a listener set later takes over.
     */
    private fun checker() = JsBridgeManager.getMessageListener() ?: AuthConfigRegistry.getInstance()

    /** Runs the page's call; false when no module has the method or the page may not call it. */
    fun call(request: BridgeRequest, context: JsCallContext): Boolean {
        val subscription = find(request.func, context.getJsBridgeHost())
        if (subscription == null) {
            // JsRegistryStack gets the call before it counts as not found; if it handles it,
            // nothing is reported.
            if (JsRegistryStack.dispatch(request.func, request.params, context)) return true
            report(BridgeMonitor.EVENT_CODE_2, request, context, "method not found")
            context.sendResult(BridgeResult.createMethodNotFoundResult())
            return false
        }
        val method = subscription.methodInfo
        if (!checker().check(context.resolveUrl(), method)) {
            report(BridgeMonitor.EVENT_CODE_1, request, context, "no privilege")
            context.sendResult(BridgeResult.createNoPrivilegeResult())
            return false
        }
        val args = arrayOfNulls<Any>(method.params.size)
        for ((i, param) in method.params.withIndex()) {
            // Type 1 marks a BridgeContextParam parameter, which gets the call context instead of
            // page data.
            if (param.type == 1) {
                args[i] = context
                continue
            }
            // A null name looks up the key ""; opt gives null for a missing key but
            // JSONObject.NULL for an explicit JSON null.
            val value = if (param.paramName == ALL_PARAMS) request.params else request.params.opt(param.paramName ?: "")
            // Unannotated parameters are optional, so only a required BridgeParam with no default
            // fails here.
            if (value == null && param.defaultValue == null && !param.optional) {
                report(BridgeMonitor.EVENT_CODE_3, request, context, "missing ${param.paramName}")
                context.sendResult(BridgeResult.createParamsErrorResult("missing ${param.paramName}"))
                return false
            }
            args[i] = convert(value, param)
        }
        val run = Runnable {
            try {
                val result = method.method.invoke(subscription.subscriber, *args)
                // Only a returned BridgeResult is sent; any other return value sends nothing from
                // here.
                if (result is BridgeResult) context.sendResult(result)
            } catch (e: InvocationTargetException) {
                // The method's own exception; its text goes to the log, to BridgeService when
                // registered, and to the page.
                BridgeLogger.error(TAG, "${request.func} failed: ${e.targetException}")
                ServiceManager.getService(BridgeService::class.java)?.reportErrorInfo(TAG, "${request.func}: ${e.targetException}")
                context.sendResult(BridgeResult.createErrorResult(e.targetException.toString()))
            } catch (e: IllegalArgumentException) {
                // Method.invoke throws this for an argument that doesn't fit, e.g. a JSONObject
                // passed unconverted to a Map parameter.
                report(BridgeMonitor.EVENT_CODE_3, request, context, "bad params: $e")
                context.sendResult(BridgeResult.createParamsErrorResult(e.toString()))
            }
        }
        // SYNC runs on the caller's thread; otherwise the method runs inline if already on the
        // main thread, else is posted, so the result may come after call returns true.
        if (method.threadMode == Mode.SYNC || Looper.myLooper() == Looper.getMainLooper()) run.run() else mainHandler.post(run)
        return true
    }

    private fun report(status: Int, request: BridgeRequest, context: JsCallContext, msg: String) {
        BridgeMonitor.reportCallStatus(status, BridgeMonitor.JS_CALL, null, JSONObject()
            .put(BridgeMonitor.BRIDGE_NAME, request.func).put(BridgeMonitor.ERROR_URL, context.resolveUrl())
            .put(BridgeMonitor.ERROR_MSG, msg), context)
    }

    private fun find(func: String, host: BridgeWebInterface?): BridgeSubscription? {
        // The view's modules come before the globals, and the first active one with the method
        // wins.
        val modules = (host?.let { webModules[it] } ?: emptyList<LifecycleSubscription>()) + globalModules
        for (module in modules) {
            if (!module.isActive) continue
            val method = infoOf(module.subscriber.javaClass).getMethodInfo(func) ?: continue
            return BridgeSubscription(module.subscriber, method, true, module.lifecycle)
        }
        return null
    }

    /**
     * Cached per exact class, so all modules of one class share one lookup.
     */
    private fun infoOf(type: Class<*>): SubscriberInfo = classInfo.getOrPut(type) {
        val indexed = HashMap<Class<*>, SubscriberInfo>()
        // Only index entries whose class is exactly this type count; a superclass's entry is not
        // used.
        for (index in BridgeRegistry.getBridgeIndexes()) {
            val names = HashMap<String, Class<*>>()
            index.getSubscriberClassMap(names)
            for ((name, owner) in names) if (owner == type) index.getSubscriberInfoMap(indexed, name)
        }
        indexed[type] ?: annotated(type)
    }

    /** The class's @BridgeMethod methods, the annotation read where the method is declared. */
    private fun annotated(type: Class<*>): SubscriberInfo {
        val info = SubscriberInfo()
        var declaring: Class<*>? = type
        // Stops before Object; subclasses come first, so their method wins over a superclass one
        // with the same bridge name.
        while (declaring != null && declaring != Any::class.java) {
            for (declared in declaring.declaredMethods) {
                val bridge = declared.getAnnotation(BridgeMethodAnnotation::class.java) ?: continue
                if (info.hasMethod(bridge.value)) continue
                val method = try {
                    // Resolving through the class itself picks up a subclass override; non-public
                    // methods fall to the catch and are made accessible.
                    type.getMethod(declared.name, *declared.parameterTypes)
                } catch (e: NoSuchMethodException) {
                    declared.also { it.isAccessible = true }
                }
                val params = declared.parameterTypes.mapIndexed { i, paramType ->
                    val annotations = declared.parameterAnnotations[i]
                    val param = annotations.filterIsInstance<BridgeParamAnnotation>().firstOrNull()
                    when {
                        annotations.any { it is BridgeContextParam } -> BridgeParam(1)
                        // No name, no default, optional: such a parameter usually gets zero or
                        // null.
                        param == null -> BridgeParam(0, paramType, null, null, true)
                        else -> BridgeParam(0, paramType, param.value, defaultOf(paramType, param), param.optional)
                    }
                }
                info.putMethod(bridge.value, BridgeMethod(method, bridge.value, bridge.visibility, bridge.mode, params.toTypedArray()))
            }
            declaring = declaring.superclass
        }
        return info
    }

    /**
     * The annotation field used depends on the primitive type, e.g. an int parameter's default is
     * the priority field; boxed and other types get no default.
     */
    private fun defaultOf(type: Class<*>, param: BridgeParamAnnotation): Any? = when (type) {
        String::class.java -> param.defaultString
        Int::class.javaPrimitiveType -> param.priority
        Long::class.javaPrimitiveType -> param.timeout
        Boolean::class.javaPrimitiveType -> param.defaultValue
        Double::class.javaPrimitiveType -> param.ratio
        Float::class.javaPrimitiveType -> param.scale
        else -> null
    }

    private fun convert(value: Any?, param: BridgeParam): Any? {
        val type = param.paramType
        // E.g. a missing primitive int without default becomes 0, a missing String null.
        if (value == null || value == JSONObject.NULL) return param.defaultValue ?: primitiveZero(type)
        return when (type) {
            String::class.java -> value.toString()
            // Numbers are narrowed (2.9 gives 2), strings parsed ("12" gives 12); anything
            // unparsable takes the default, else 0.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toIntOrNull() ?: param.defaultValue ?: 0
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull() ?: param.defaultValue ?: 0L
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull() ?: param.defaultValue ?: 0.0
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull() ?: param.defaultValue ?: 0f
            // 1 and "1" are true but 1.0 is false; no default is used here.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: (value.toString() == "true" || value.toString() == "1")
            // Text that isn't valid JSON gives null.
            JSONObject::class.java -> value as? JSONObject ?: runCatching { JSONObject(value.toString()) }.getOrNull()
            JSONArray::class.java -> value as? JSONArray ?: runCatching { JSONArray(value.toString()) }.getOrNull()
            else -> value
        }
    }

    /**
     * Zero for primitives, which invoke rejects as null; null for boxed and reference types.
     */
    private fun primitiveZero(type: Class<*>?): Any? = when (type) {
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
}
