/*
 * Routes calls from a certification web page to native handlers. Each CertPageView method puts its
 * arguments in a fixed order and calls invokeJsb with a jsb name. invokeJsb looks up the handler
 * registered under that name and passes it the host callback, the name and the arguments.
 * setJsEventListener must run first because it fills the name-to-handler map; until then every
 * call is answered with "jsb not found". Several names share one handler instance, which is told
 * which call it got by the name it receives. Host lifecycle events go to each distinct handler,
 * while loading, back-press and toast calls reach one handler or the main thread directly.
 */
package com.ss.android.bytedcert.web.v2.bridge

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.ss.android.bytedcert.flow.CertFlowController
import com.ss.android.bytedcert.manager.ByteCertManager
import com.ss.android.bytedcert.web.v2.bridge.handler.BytedCertBridge
import com.ss.android.bytedcert.web.v2.bridge.handler.CertJsBridge
import com.ss.android.bytedcert.web.v2.bridge.handler.CnNetAuthJsbHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.DialogHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.EventHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.NfcJsbHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.OcrJsbHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.PageLoadHandler
import com.ss.android.bytedcert.web.v2.bridge.handler.TakePhotoJsb
import com.ss.android.bytedcert.web.v2.bridge.handler.TrackFlowHandler
import com.ss.android.cert.manager.callback2.CertBridgeRegistry
import com.ss.android.cert.manager.callback2.CertPageView
import com.ss.android.cert.manager.activity.ActivityCallback
import com.ss.android.cert.manager.activity.ActivityPlugin
import com.ss.android.cert.manager.util.CertLogger
import org.json.JSONObject

/**
 * The flow is given to six of the ten handler instances, and it also receives an auth_jsb_invoke
 * event for every call that is dispatched.
 */
internal class BytedCertJsbBridge(private val flow: CertFlowController) : CertPageView {

    /**
     * Several names map to one shared instance, so the loops in showPage and onActivityResult
     * iterate the distinct handlers to reach each shared handler only once.
     */
    private val handlers: MutableMap<String, ActivityPlugin> = HashMap()

    /**
     * Each call builds new handler instances and overwrites every entry, so handlers from an
     * earlier call, and any state they hold, are dropped. The ability listener goes only to the
     * page-load, NFC and event handlers.
     */
    override fun setJsEventListener(ability: CertPageView.JsEventListener) {
        handlers["bytedcert.takePhoto"] = TakePhotoJsb(flow)
        handlers["bytedcert.takeOCRPhoto"] = OcrJsbHandler()
        handlers["bytedcert.setPageLoaded"] = PageLoadHandler(ability)
        // One instance serves the capability check, start and stop, so stopNFC reaches the same
        // object that handled startNFC.
        val nfcHandler = NfcJsbHandler(flow, ability)
        handlers["bytedcert.caniuseNFC"] = nfcHandler
        handlers["bytedcert.startNFC"] = nfcHandler
        handlers["bytedcert.stopNFC"] = nfcHandler
        handlers["bytedcert.openCNNetAuth"] = CnNetAuthJsbHandler()
        // Five event names reach this one object, so it must tell them apart by the jsb name it
        // receives.
        val eventHandler = EventHandler(flow, ability)
        handlers["bytedcert.sendEvent"] = eventHandler
        handlers["bytedcert.addEvtListener"] = eventHandler
        handlers["bytedcert.removeEvtListener"] = eventHandler
        handlers["bytedcert.sendLog"] = eventHandler
        handlers["bytedcert.uploadEvent"] = eventHandler
        // Eleven names for navigation, certification status and flow launches share this instance.
        val certHandler = CertJsBridge(flow)
        handlers["bytedcert.openLiveCert"] = certHandler
        handlers["bytedcert.setCertStatus"] = certHandler
        handlers["bytedcert.webEvent"] = certHandler
        handlers["bytedcert.openLoginPage"] = certHandler
        handlers["bytedcert.openPage"] = certHandler
        handlers["bytedcert.closePage"] = certHandler
        handlers["bytedcert.openAndClose"] = certHandler
        handlers["bytedcert.openVideoRecord"] = certHandler
        handlers["bytedcert.openVideoCert"] = certHandler
        handlers["bytedcert.switchLanguage"] = certHandler
        handlers["bytedcert.launchFlow"] = certHandler
        // The seven upload, OCR and network names share one BytedCertBridge.
        val bridge = BytedCertBridge(flow)
        handlers["bytedcert.upload"] = bridge
        handlers["bytedcert.uploadPhoto"] = bridge
        handlers["bytedcert.doOCR"] = bridge
        handlers["bytedcert.doRequest"] = bridge
        handlers["bytedcert.fetch"] = bridge
        handlers["bytedcert.manualVerify"] = bridge
        handlers["bytedcert.preManualCheck"] = bridge
        // hidePage and hideLoading also fetch this handler directly through the showLoading key.
        // If showLoading stops mapping to a DialogHandler, those calls do nothing.
        val dialogHandler = DialogHandler()
        handlers["bytedcert.dialogShow"] = dialogHandler
        handlers["bytedcert.showLoading"] = dialogHandler
        handlers["bytedcert.hideLoading"] = dialogHandler
        handlers["bytedcert.trackFlowAbility"] = TrackFlowHandler(flow)
    }

    // The handler receives the jsb name as its first argument, followed by the call's parameters.
    private fun invokeJsb(bridge: ActivityCallback, jsbName: String, vararg params: Any?) {
        // contentToString prints the vararg array element by element, for example [null, 2] for
        // uploadPhoto(null, 2); plain toString would print only the array reference.
        CertLogger.d(TAG, "jsb invoke:" + jsbName + ";params:" + params.contentToString())
        val plugin = handlers[jsbName]
        // Unknown names, including every name before setJsEventListener has run, are answered
        // through sendEvent with status_code -1, and no flow event is recorded.
        if (plugin == null) {
            val res = JSONObject()
            res.put("status_code", -1)
            res.put("description", "jsb not found")
            bridge.sendEvent("jsb not found", res)
            return
        }

        val extra = JSONObject()
        extra.put("jsb_name", jsbName)
        // The flow is told about the call before dispatch, so the event is recorded even if the
        // handler then fails.
        flow.onEvent("auth_jsb_invoke", extra)
        // The spread operator passes the arguments on as separate values, not as one nested array.
        plugin.handle(bridge, jsbName, *params)
    }

    override fun takeOcrPhoto(context: ActivityCallback, type: String?, extra: String?) {
        // The session id from the flow is inserted between type and extra, so the handler receives
        // three parameters although the page supplies two.
        invokeJsb(context, "bytedcert.takeOCRPhoto", type, flow.getSessionId(), extra)
    }

    override fun takePhoto(
        context: ActivityCallback,
        w: Int,
        h: Int,
        env: String?,
        isHumanCheck: Boolean,
        title: String?,
        tip: String?,
        msg1: String?,
        msg2: String?,
        reflect: Boolean,
        hasOcr: Boolean,
        cuVersion: Boolean,
        ocrError: String?
    ) {
        // Primitive values are boxed into the Any? array. Handlers read parameters by position, so
        // changing this order of twelve values changes what they receive.
        invokeJsb(
            context,
            "bytedcert.takePhoto",
            w,
            h,
            env,
            isHumanCheck,
            title,
            tip,
            msg1,
            msg2,
            reflect,
            hasOcr,
            cuVersion,
            ocrError
        )
    }

    override fun openLiveCert(
        context: ActivityCallback,
        id: String?,
        token: String?,
        manual: Boolean,
        info: JSONObject?,
        legal: JSONObject?,
        cardFront: JSONObject?,
        cardBack: JSONObject?,
        hasOcr: Boolean,
        callback: String?
    ) {
        // The nine values keep the page's order, with the callback name last.
        invokeJsb(
            context,
            "bytedcert.openLiveCert",
            id,
            token,
            manual,
            info,
            legal,
            cardFront,
            cardBack,
            hasOcr,
            callback
        )
    }

    override fun openVideoCert(
        context: ActivityCallback,
        ticket: String?,
        scene: String?,
        data: JSONObject?
    ) {
        invokeJsb(context, "bytedcert.openVideoCert", ticket, scene, data)
    }

    override fun trackFlowAbility(context: ActivityCallback, action: String?) {
        invokeJsb(context, "bytedcert.trackFlowAbility", action)
    }

    override fun uploadPhoto(context: ActivityCallback, base64Image: String?, format: Int) {
        invokeJsb(context, "bytedcert.uploadPhoto", base64Image, format)
    }

    override fun upload(
        context: ActivityCallback,
        url: String?,
        filePath: String?,
        fileName: String?,
        params: String?
    ) {
        invokeJsb(context, "bytedcert.upload", url, filePath, fileName, params)
    }

    override fun doOcr(context: ActivityCallback) {
        // No parameters follow the name, so the handler receives an empty array.
        invokeJsb(context, "bytedcert.doOCR")
    }

    override fun webEvent(context: ActivityCallback, event: String?, params: JSONObject?) {
        invokeJsb(context, "bytedcert.webEvent", event, params)
    }

    override fun manualVerify(
        context: ActivityCallback,
        bizDesc: String?,
        bizNo: String?,
        cardNo: String?,
        realName: String?,
        type: Int
    ) {
        // The Int type is boxed and passed last, after the four strings.
        invokeJsb(context, "bytedcert.manualVerify", bizDesc, bizNo, cardNo, realName, type)
    }

    override fun preManualCheck(
        context: ActivityCallback,
        ticket: String?,
        name: String?,
        id: String?
    ) {
        invokeJsb(context, "bytedcert.preManualCheck", ticket, name, id)
    }

    override fun sendLog(context: ActivityCallback, level: String?, message: JSONObject?) {
        invokeJsb(context, "bytedcert.sendLog", level, message)
    }

    /**
     * delay arrives as a string and is passed on without conversion.
     */
    override fun openAndClose(context: ActivityCallback, page: JSONObject?, delay: String?) {
        invokeJsb(context, "bytedcert.openAndClose", page, delay)
    }

    override fun closePage(context: ActivityCallback, params: JSONObject?) {
        invokeJsb(context, "bytedcert.closePage", params)
    }

    override fun openPage(
        context: ActivityCallback,
        name: String?,
        url: String?,
        title: String?,
        index: Int
    ) {
        invokeJsb(context, "bytedcert.openPage", name, url, title, index)
    }

    override fun dialogShow(
        context: ActivityCallback,
        style: Int,
        count: Int,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?
    ) {
        // The two Ints, style and count, come before the four text fields.
        invokeJsb(context, "bytedcert.dialogShow", style, count, title, message, positive, negative)
    }

    override fun openLoginPage(context: ActivityCallback) {
        invokeJsb(context, "bytedcert.openLoginPage")
    }

    override fun uploadEvent(context: ActivityCallback, eventName: String?, params: JSONObject?) {
        invokeJsb(context, "bytedcert.uploadEvent", eventName, params)
    }

    override fun doRequest(
        context: ActivityCallback,
        url: String?,
        method: String?,
        data: JSONObject?
    ) {
        invokeJsb(context, "bytedcert.doRequest", url, method, data)
    }

    override fun fetch(
        context: ActivityCallback,
        url: String?,
        method: String?,
        header: String?,
        body: String?,
        contentType: String?,
        responseType: String?,
        timeout: Long,
        needCommonParams: Boolean
    ) {
        // timeout is boxed to a Long and needCommonParams to a Boolean, and both follow the six
        // string fields.
        invokeJsb(
            context,
            "bytedcert.fetch",
            url,
            method,
            header,
            body,
            contentType,
            responseType,
            timeout,
            needCommonParams
        )
    }

    override fun setPageLoaded(context: ActivityCallback) {
        invokeJsb(context, "bytedcert.setPageLoaded")
    }

    override fun hidePage(activity: Activity?) {
        val handler = handlers["bytedcert.showLoading"] as? DialogHandler
        handler?.showLoading(activity, null)
    }

    override fun requestShowLoading(context: ActivityCallback, message: String?) {
        // Unlike hideLoading below, this goes through invokeJsb, so an auth_jsb_invoke event is
        // recorded and the page gets its answer through the handler.
        invokeJsb(context, "bytedcert.showLoading", message)
    }

    override fun hideLoading() {
        // This calls the dialog handler directly, so no flow event is recorded and no callback is
        // answered. Before setJsEventListener runs, the as? cast yields null and nothing happens.
        val handler = handlers["bytedcert.showLoading"] as? DialogHandler
        handler?.hideLoading()
    }

    override fun requestHideLoading(context: ActivityCallback) {
        // The hide request from the page is dispatched by name, like any other jsb.
        invokeJsb(context, "bytedcert.hideLoading")
    }

    override fun openVideoRecord(
        context: ActivityCallback,
        params: JSONObject?,
        bizType: String?,
        event: String?
    ) {
        invokeJsb(context, "bytedcert.openVideoRecord", params, bizType, event)
    }

    override fun launchFlow(
        context: ActivityCallback,
        name: String?,
        url: String?,
        flowName: String?,
        scene: String?,
        config: JSONObject?
    ) {
        invokeJsb(context, "bytedcert.launchFlow", name, url, flowName, scene, config)
    }

    /**
     * Toasts must be shown from the main thread, so the task is posted there. onResult(null)
     * answers the page at once, possibly before the toast appears.
     */
    override fun showToast(bridgeContext: ActivityCallback, message: String?) {
        ByteCertManager.getInstance().postToMainThread(ToastTask(bridgeContext, message))
        bridgeContext.onResult(null)
    }

    override fun setCertStatus(
        context: ActivityCallback,
        certNo: Int,
        ocrNo: Int,
        errorCode: Int
    ) {
        invokeJsb(context, "bytedcert.setCertStatus", certNo, ocrNo, errorCode)
    }

    override fun canIUseNfc(context: ActivityCallback) {
        // The lookup is a plain, case-sensitive map get, so this name must match the key
        // registered in setJsEventListener exactly, including the caniuseNFC spelling.
        invokeJsb(context, "bytedcert.caniuseNFC")
    }

    override fun startNfc(context: ActivityCallback, params: String?) {
        invokeJsb(context, "bytedcert.startNFC", params)
    }

    override fun stopNfc(context: ActivityCallback) {
        invokeJsb(context, "bytedcert.stopNFC")
    }

    override fun openCnNetAuth(context: ActivityCallback, type: Int) {
        // Like the NFC names, this key's capitalization must match the registration exactly.
        invokeJsb(context, "bytedcert.openCNNetAuth", type)
    }

    override fun sendEvent(context: ActivityCallback, eventName: String?, params: JSONObject?) {
        invokeJsb(context, "bytedcert.sendEvent", eventName, params)
    }

    override fun addEvtListener(context: ActivityCallback, eventName: String?) {
        invokeJsb(context, "bytedcert.addEvtListener", eventName)
    }

    override fun removeEvtListener(context: ActivityCallback, eventName: String?) {
        invokeJsb(context, "bytedcert.removeEvtListener", eventName)
    }

    override fun switchLanguage(context: ActivityCallback, language: String?) {
        invokeJsb(context, "bytedcert.switchLanguage", language)
    }

    override fun onBackPressed(): Boolean {
        val handler = handlers["bytedcert.setPageLoaded"] as? PageLoadHandler
        // With no PageLoadHandler registered, the back press is reported as not consumed.
        return handler?.onBackPressed() ?: false
    }

    override fun showPage(activity: Activity?) {
        // distinct() compares with equals, so with identity equality the 34 entries reduce to 10
        // instances and each one gets onHostCreate once. An empty map, before setJsEventListener,
        // skips the loop.
        for (handler in handlers.values.distinct()) {
            handler.onHostCreate(activity)
        }
        // The session's registry entry is removed only after every handler has been attached to
        // the host.
        CertBridgeRegistry.unregister(flow.getSessionId())
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every handler sees every result once, so each must ignore request codes it did not
        // start.
        for (handler in handlers.values.distinct()) {
            // data may be null and is passed to each handler unchanged.
            handler.onHostActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * It keeps the callback rather than an activity, so cb.activity is read when the task runs on
     * the main thread, not when it is posted.
     */
    private class ToastTask internal constructor(
        private val cb: ActivityCallback,
        private val msg: String?
    ) : Runnable {
        override fun run() {
            Toast.makeText(cb.activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * This is the log tag for the invocation trace written by invokeJsb.
         */
        private const val TAG = "bytedcert"
    }
}
