/*
 * Runs a face-liveness certification as a chain of asynchronous steps, each handing a result
 * callback to the next: start, then the camera-permission check, then ticket preparation, then an
 * optional ticket fetch, then the SDK launch, then mapping of the SDK result. Failures at any step
 * end the chain early by calling the same callback with a failed Result. A loading dialog and a
 * lifecycle listener are created in prepareCertTicket and torn down by a wrapper callback when the
 * chain finishes. OnceResultCallback lets only the first SDK result through and delivers it on the
 * UI thread. The other start overload skips all of this and opens a guide activity instead.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl

import android.Manifest
import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.AbsActivityLifecycleCallbacks
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult
import com.bytedance.minigame.transfer.sdk.cert.api.IFaceLiveStepListener
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.BytedCertDepend
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.CertManagerDepend
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.CertSdkDepend
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.PermissionFlowCallbackImpl
import com.bytedance.minigame.transfer.sdk.cert.impl.guide.FaceLiveGuideActivity
import com.bytedance.minigame.transfer.sdk.cert.impl.repository.CertTicketData
import com.bytedance.minigame.transfer.sdk.cert.impl.repository.CertTicketRepository
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import com.ss.android.bytedcert.b.FaceLiveCallbacks
import com.ss.android.bytedcert.b.H5CloseListener
import com.ss.android.bytedcert.b.ProgressListener
import com.ss.android.bytedcert.b.WebEventListener
import com.ss.android.bytedcert.facelive.FrameRequest
import com.ss.android.bytedcert.flow.FaceParams
import com.ss.android.bytedcert.manager.ByteCertManager
import com.ss.android.bytedcert.network.BDResponse
import com.ss.android.cert.manager.callback.CertResultCallback
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds no fields of its own, so all per-call state lives in the local variables and closures
 * passed down the chain.
 */
class FaceLiveCertImpl : BaseLifecycleListener(), CertLauncher {

    override fun start(
        context: Context,
        holder: CertFlowCallback
    ) {
        // Only this call runs on this path; none of the permission, ticket or SDK steps below are
        // reached from here.
        FaceLiveGuideActivity.start(context, holder)
    }

    override fun start(
        context: Context,
        certInfo: CertInfo,
        callback: IResultCallback<CertResult>
    ) {
        // Each step reports itself to the optional step listener before doing its work, so a
        // listener sees the order permission, ticket preparation, then SDK start.
        certInfo.stepListener?.onStep(IFaceLiveStepListener.Step.INTERFACE_CALL)
        CertEventReporter.reportFaceInterfaceCall(certInfo)
        // This lambda is the final callback every later step reaches, so each outcome is tracked
        // by both reporters before it gets to the caller.
        requestCameraPermission(context, certInfo) { result ->
            FaceCertTracker.reportResult(
                certInfo.enterFrom,
                certInfo.isRetry,
                result.isSuccess,
                result.code,
                result.message
            )
            CertEventReporter.reportFaceInterfaceResult(certInfo, result.isSuccess, result.code, result.message)
            callback.onResult(result)
        }
    }

    private fun requestCameraPermission(
        context: Context,
        certInfo: CertInfo,
        callback: IResultCallback<CertResult>
    ) {
        certInfo.stepListener?.onStep(IFaceLiveStepListener.Step.REQUEST_PERMISSION)
        // Uses the passed context when it is an active Activity, otherwise the top active
        // activity; the result can be null, for example with an application context while no
        // activity is active.
        val activity =
            (context.takeIf { it is Activity && ExtensibleActivity.isActive(it) } as? Activity
                ?: ActivityLifecycle.topActiveActivity)
        // The prompt is shown only when the camera is not yet granted, the caller asked for it,
        // and an activity is available to host it. In every other case the flow goes on without
        // asking. A missing PermissionManager means the flow goes on without asking.
        if (ServiceLocator.get(PermissionManager::class.java)?.hasPermission(
                activity ?: context,
                Manifest.permission.CAMERA
            ) == false && certInfo.needCameraPermission && activity != null
        ) {
            CertEventReporter.reportCameraRequest(certInfo)
            // The request callback decides the next step, so prepareCertTicket runs only after the
            // user has answered.
            ServiceLocator.get(PermissionManager::class.java)
                ?.withActivity(activity)
                ?.withPermissions(Manifest.permission.CAMERA)
                ?.addCallback(PermissionFlowCallbackImpl(activity))
                ?.request { granted, _, _ ->
                    FaceCertTracker.reportCameraPermissionResult(certInfo.enterFrom, granted)
                    CertEventReporter.reportCameraResult(certInfo, granted)
                    // A grant continues the flow; a denial ends it with code 103001, the localized
                    // permission-rejected text and an empty CertResult.
                    if (granted) {
                        prepareCertTicket(context, certInfo, callback)
                    } else {
                        callback.onResult(
                            Result.fail(
                                103001,
                                ResourceHelper.getString(
                                    R.string.minigame_cert_string_permission_reject_tips
                                ),
                                null,
                                CertResult()
                            )
                        )
                    }
                }
        } else {
            // Reached when the camera is already granted, the caller did not ask for the prompt,
            // or no activity is available.
            prepareCertTicket(context, certInfo, callback)
        }
    }

    private fun prepareCertTicket(
        context: Context,
        certInfoAdapter: CertInfo,
        callback: IResultCallback<CertResult>
    ) {
        certInfoAdapter.stepListener?.onStep(IFaceLiveStepListener.Step.ADAPTER_CERT_INFO)
        // Resolved again here rather than passed in, so it reflects whichever activity is on top
        // at this point.
        val activity = (context.takeIf { it is Activity && ExtensibleActivity.isActive(it) } as? Activity
            ?: ActivityLifecycle.topActiveActivity)
        // Captured by both closures below; whichever dismisses first sets it to null, so a later
        // dismiss does nothing.
        var dialog: LoadingDialog? = null
        // Shown only when the caller asked for it and an activity exists to attach it to.
        if (certInfoAdapter.showLoading && activity != null) {
            dialog = LoadingDialog(activity).setFocusable(true)
            dialog?.show()
        }
        // Dismisses the loading dialog once another activity has come to the front.
        val loadingDismissCallbacks = object : AbsActivityLifecycleCallbacks() {
            override fun onActivityStopped(stoppedActivity: Activity) {
                super.onActivityStopped(stoppedActivity)
                // Stops that happen while no activity is resumed are ignored, so the dialog stays
                // until another activity is actually resumed.
                if (ActivityLifecycle.topResumedActivity != null) {
                    ActivityLifecycle.unregisterActivityLifecycleCallbacks(this)
                    dialog?.dismiss()
                    dialog = null
                }
            }
        }
        // Registered only when dismissOnStop is set, while the wrapper below unregisters it on
        // every finish.
        if (certInfoAdapter.dismissOnStop) {
            ActivityLifecycle.registerActivityLifecycleCallbacks(loadingDismissCallbacks)
        }
        // Every later step receives this wrapper instead of callback, so both success and failure
        // first remove the listener and the dialog.
        val result = IResultCallback<CertResult> {
            ActivityLifecycle.unregisterActivityLifecycleCallbacks(loadingDismissCallbacks)
            dialog?.dismiss()
            dialog = null
            callback.onResult(it)
        }

        // Changes go through copy, so the CertInfo passed in keeps its original values.
        var certInfo = certInfoAdapter
        // A blank appId is swapped for a fixed constant before any request or SDK parameter uses
        // it.
        if (certInfo.appId.isBlank()) {
            certInfo = certInfo.copy(appId = "CERT_APP_ID_PLACEHOLDER")
        }

        // A ticket is fetched only when one is required and the caller supplied none; otherwise
        // the SDK starts at once.
        if (certInfo.needTicket && certInfo.ticket.isBlank()) {
            CertEventReporter.reportTicketRequest(certInfo)
            // The fetch is asynchronous and its handler gets the wrapped callback, so the dialog
            // is cleared on a ticket failure too.
            CertTicketRepository.getTicket().enqueue {
                onTicketResponse(certInfo, result, context, it)
            }
        } else {
            launchFaceLive(context, certInfo, result)
        }
    }

    private fun onTicketResponse(
        certInfo: CertInfo,
        callback: IResultCallback<CertResult>,
        context: Context,
        response: ApiResponse<DataResponse<CertTicketData>>
    ) {
        var certInfoAdapter = certInfo
        val body = response.body

        val ticketData = body?.data
        // The ticket is taken only when the HTTP call and the body both report success and the
        // ticket is non-blank; otherwise the copy keeps the caller's blank ticket.
        if (response.isSuccessful() && body != null && body.isSuccess() && ticketData != null &&
            !ticketData.ticket.isBlank()
        ) {
            // Values already supplied by the caller take precedence over the ticket's.
            certInfoAdapter = certInfoAdapter.copy(
                flow = (
                        certInfoAdapter.flow.takeIf { it.isNotBlank() }
                            ?: ticketData.flow),
                scene = (
                        certInfoAdapter.scene.takeIf { it.isNotBlank() }
                            ?: ticketData.scene),
                ticket = ticketData.ticket
            )
        }
        // This path is entered only with a blank ticket, so the check is blank exactly when the
        // fetch failed; for example a successful body carrying ticket "" still fails here.
        if (certInfoAdapter.ticket.isBlank()) {
            // The reported code prefers the body's errNo over the HTTP code, and the message
            // prefers errMsg, then the response's error message, then "ticket is empty".
            CertEventReporter.reportTicketResult(
                certInfoAdapter,
                false,
                body?.errNo ?: response.httpCode,
                body?.errMsg ?: SafeJsonUtils.getNonBlankOr(response.errorMessage) { "ticket is empty" }
            )
            // The caller sees code 103002 with the server's errMsg, or the global network-error
            // hint when that message is blank.
            callback.onResult(
                Result.fail(
                    103002,
                    SafeJsonUtils.getNonBlankOr(body?.errMsg) {
                        GlobalConfig.getInstance().getNetworkErrorHint()
                    },
                    null,
                    CertResult()
                )
            )
            return
        }
        CertEventReporter.reportTicketResult(certInfoAdapter, true)

        // Continues with the merged copy, so the SDK gets the fetched ticket together with the
        // caller's flow and scene where those were set.
        launchFaceLive(context, certInfoAdapter, callback)
    }

    private fun launchFaceLive(
        context: Context,
        certInfo: CertInfo,
        callback: IResultCallback<CertResult>
    ) {
        certInfo.stepListener?.onStep(IFaceLiveStepListener.Step.FACE_LIVE_START)

        CertSdkDepend.prepare(context)
        // The fixed keys go in first, so an extraParams entry with the same key replaces them; for
        // example an extra "scene" overrides certInfo.scene.
        val params = HashMap<String, String>()
        params["cert_app_id"] = certInfo.appId
        params["flow"] = certInfo.flow
        params["scene"] = certInfo.scene
        params["ticket"] = certInfo.ticket
        params["identity_name"] = certInfo.identityName
        params["identity_code"] = certInfo.identityCode
        params["face_init_pass_code"] = "1002020,1003004"
        // Entries with a blank key or value are skipped, so an extra entry cannot blank out a
        // fixed parameter.
        certInfo.extraParams.onEach { (k, v) ->
            if (k.isNotBlank() && v.isNotBlank()) {
                params[k] = v
            }
        }
        // One OnceResultCallback per launch, shared by whichever SDK callback fires.
        val callbackOnce = OnceResultCallback(certInfo, callback)

        CertEventReporter.reportSdkRequest(certInfo)
        // faceVerify picks runOcrTask with a FrameRequest, otherwise runVerifyTask with
        // FaceParams; both get the same params and have the SDK's own loading turned off, since
        // loading is handled by the dialog above.
        if (certInfo.faceVerify) {
            ByteCertManager.getInstance().runOcrTask(
                FrameRequest.Builder(context)
                    .putParams(params)
                    .setShowLoading(false)
                    .setOptions(CertManagerDepend(true))
                    .setConfig(BytedCertDepend())
                    .setOptions(FaceLiveCallbacks.FaceLiveFinishCallback { sdkResult: BDResponse? -> onFaceSdkResult(callbackOnce, sdkResult) })
                    .build()
            )
        } else {
            ByteCertManager.getInstance().runVerifyTask(
                FaceParams.Builder(context)
                    .putParams(params)
                    .setShowLoading(false)
                    .setOptions(CertManagerDepend(true))
                    .setConfig(BytedCertDepend())
                    .setDetector(ProgressListener { _, _ -> })
                    .setListener(WebEventListener { event: String, _ -> })
                    .setOptions(H5CloseListener { })
                    .setCertManager(CertResultCallback { onCertResult(callbackOnce, it) })
                    .build()
            )
        }
    }

    /**
     * A successful response becomes a success with ticket, sdkData and videoPath, each null turned
     * into an empty string. Any other response, a null one included, fails with the SDK's code or
     * 100999 and the SDK's message or the network-error hint.
     */
    private fun onFaceSdkResult(
        callbackOnce: OnceResultCallback,
        sdkResult: BDResponse?
    ) {
        if (sdkResult != null && sdkResult.success) {
            callbackOnce.onResult(
                Result.success(
                    CertResult(
                        sdkResult.ticket ?: "",
                        sdkResult.sdkData ?: "",
                        sdkResult.videoPath ?: ""
                    )
                )
            )
        } else if (sdkResult != null && sdkResult.errorCode == -100001) {
            // For code -100001 the code is kept but the message comes from a local string resource
            // instead of the SDK.
            callbackOnce.onResult(
                Result.fail(sdkResult.errorCode, ResourceHelper.getString(R.string.minigame_cert_string_face_live_guide_cancel_cert_tips), null, CertResult())
            )
        } else {
            callbackOnce.onResult(
                Result.fail(
                    sdkResult?.errorCode ?: 100999,
                    SafeJsonUtils.getNonBlankOr(sdkResult?.errorMsg) {
                        GlobalConfig.getInstance().getNetworkErrorHint()
                    },
                    null,
                    CertResult()
                )
            )
        }
    }

    /**
     * Same mapping as onFaceSdkResult for the runVerifyTask path: code 0 means success, and
     * message is used where the other path reads errorMsg.
     */
    private fun onCertResult(
        callbackOnce: OnceResultCallback,
        certResult: com.ss.android.cert.manager.model.CertResult?
    ) {
        if (certResult != null && certResult.code == 0) {
            callbackOnce.onResult(
                Result.success(
                    CertResult(
                        certResult.ticket ?: "",
                        certResult.sdkData ?: "",
                        certResult.videoPath ?: ""
                    )
                )
            )
        } else if (certResult != null && certResult.code == -100001) {
            // As in onFaceSdkResult, code -100001 keeps its code and takes its message from the
            // local string resource.
            callbackOnce.onResult(
                Result.fail(certResult.code, ResourceHelper.getString(R.string.minigame_cert_string_face_live_guide_cancel_cert_tips), null, CertResult())
            )
        } else {
            callbackOnce.onResult(
                Result.fail(
                    certResult?.code ?: 100999,
                    SafeJsonUtils.getNonBlankOr(certResult?.message) {
                        GlobalConfig.getInstance().getNetworkErrorHint()
                    },
                    null,
                    CertResult()
                )
            )
        }
    }

    // Reports the SDK result only once and delivers it on the UI thread.
    private class OnceResultCallback(
        private val certInfo: CertInfo, private val callback: IResultCallback<CertResult>
    ) : IResultCallback<CertResult> {
        /**
         * compareAndSet lets only the first result through even if two arrive on different
         * threads; any later result is dropped without being reported.
         */
        private val called = AtomicBoolean(false)
        override fun onResult(result: Result<CertResult>) {
            if (called.compareAndSet(false, true)) {
                CertEventReporter.reportSdkResult(
                    certInfo,
                    result.isSuccess,
                    result.code,
                    result.message
                )
                // Reporting runs on the calling thread, while delivery is posted, so the caller's
                // callback and the dialog-clearing wrapper run on the UI thread.
                MainThreadHelper.postOnUiThread(DeliverResultTask(callback, result))
            }
        }

        /**
         * Carries the callback and result as fields so the posted task can deliver them later on
         * the UI thread.
         */
        private class DeliverResultTask(
            @JvmField val callback: IResultCallback<CertResult>,
            @JvmField val result: Result<CertResult>
        ) : () -> Unit {
            override fun invoke() {
                callback.onResult(result)
            }
        }
    }
}
