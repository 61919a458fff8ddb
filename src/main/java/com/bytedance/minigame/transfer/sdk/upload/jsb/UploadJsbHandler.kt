/*
 * Serves the "upload" bridge call from a web page. handleUpload finds an Activity, reads the
 * request args into an UploadInfo with a default for every missing key, and hands it to the
 * UploadLauncher found through ServiceLocator. The launcher's callback then runs onUploadResult,
 * which turns the Result into a {status, data} JSON response and sends it as success or common
 * error. A missing Activity or any throw before launch is answered with callbackError(0).
 */
package com.bytedance.minigame.transfer.sdk.upload.jsb

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.upload.UploadInfo
import com.bytedance.minigame.transfer.sdk.upload.UploadLauncher
import com.bytedance.minigame.transfer.sdk.upload.UploadResult
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject
import kotlin.math.max

class UploadJsbHandler : JsbTypes {
    companion object {
        private const val CODE_OK = 0
        private const val CODE_CANCELLED = 2
    }

    /**
     * Registered under the bridge method name "upload"; data holds "type" and an "args" object.
     */
    @JsbMethod(name = "upload")
    fun handleUpload(context: JsbHandler, data: JSONObject) {
        val jsbContext = ZeusTransformUtils.wrapperContextForParams(
            context,
            JsbHandler::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        try {
            // Prefers the handler's own activity and falls back to
            // ActivityLifecycle.topActiveActivity; only when both are null does the call fail.
            val activity = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(jsbContext.activity, "com.bytedance.minigame.transfer.plugin"), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity? ?: ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(
                    ActivityLifecycle.topActiveActivity,
                    "com.bytedance.minigame.transfer.plugin"
                ), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
            if (activity == null) {
                jsbContext.callbackError(0)
                return
            }
            // Missing keys take defaults, so an empty data object still yields a picture upload
            // with an empty url, max_count 1 and a 1:1 aspect.
            val type = data.optString("type", "picture") ?: "picture"
            val args = data.optJSONObject("args") ?: JSONObject()
            val url = args.optString("url", "") ?: ""
            val params = args.optJSONObject("params") ?: JSONObject()
            val actionType = args.optInt("action_type", 1)
            val useDocument = args.optBoolean("use_document", false)
            val maxCount = args.optInt("max_count", 1)
            val maxSize = args.optLong("max_size", 0L)
            val useMultipart = args.optBoolean("use_multipart", false)
            val deleteAfterUpload = args.optBoolean("delete_after_upload", false)
            val deleteIfVideo = args.optBoolean("delete_if_video", true)
            val hideLoading = args.optBoolean("hide_loading", false)
            val showProgress = args.optBoolean("show_progress", true)
            val loadingTitle = args.optString("loading_title", "")
            val loadingDesc = args.optString("loading_desc", "")
            val disableEdit = args.optInt("disable_edit", 0)
            val saveAlbum = args.optBoolean("save_album", false)
            val maxLength = args.optInt("max_length", 0)
            val minWidth = args.optInt("min_width", 0)
            val minHeight = args.optInt("min_height", 0)
            val maxWidth = args.optInt("max_width", 0)
            val maxHeight = args.optInt("max_height", 0)
            val aspectX = args.optInt("aspect_x", 1)
            val aspectY = args.optInt("aspect_y", 1)
            val minUploadDurationLimit = args.optInt("min_upload_duration_limit", 0)
            // Two keys feed one limit and the larger wins: max_upload_duration_limit 30 with
            // duration_limit 60 gives 60, and both absent gives 0.
            val maxUploadDurationLimit = max(
                args.optInt("max_upload_duration_limit", 0),
                args.optInt("duration_limit", 0)
            )

            val uploadInfo = UploadInfo(
                type = type,
                url = url,
                params = params,
                actionType = actionType,
                useDocument = useDocument,
                maxCount = maxCount,
                maxSize = maxSize,
                useMultipart = useMultipart,
                deleteAfterUpload = deleteAfterUpload,
                deleteIfVideo = deleteIfVideo,
                hideLoading = hideLoading,
                showProgress = showProgress,
                loadingTitle = loadingTitle,
                loadingDesc = loadingDesc,
                disableEdit = disableEdit,
                saveAlbum = saveAlbum,
                maxLength = maxLength,
                minWidth = minWidth,
                minHeight = minHeight,
                maxWidth = maxWidth,
                maxHeight = maxHeight,
                aspectX = aspectX,
                aspectY = aspectY,
                minUploadDurationLimit = minUploadDurationLimit,
                maxUploadDurationLimit = maxUploadDurationLimit
            )
            // The lambda is the result callback, so the bridge response is sent later from
            // onUploadResult, not from this method.
            val launcher = ZeusTransformUtils.preCheckCast(ServiceLocator.instance.get(UploadLauncher::class.java), UploadLauncher::class.java, "com.bytedance.minigame.transfer.plugin") as UploadLauncher?
            launcher?.launch(activity, uploadInfo) { result ->
                onUploadResult(jsbContext, result)
            }
        } catch (e: Throwable) {
            // Catches any Throwable from parsing, wrapping or launch and reports it with the same
            // code as a missing activity.
            jsbContext.callbackError(0)
        }
    }

    /**
     * Builds the bridge response from the finished upload; the context is wrapped again because
     * this runs from the launcher's callback.
     */
    private fun onUploadResult(context: JsbHandler, result: Result<UploadResult>) {
        val jsbContext = ZeusTransformUtils.wrapperContextForParams(
            context,
            JsbHandler::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as JsbHandler
        // -3 is the cancel code reported by the upload result
        val code = if (result.isSuccess) CODE_OK else if (result.code == -3) CODE_CANCELLED else result.code
        val obj = JSONObject()
        // data may be null, as on failure; each field then falls back to an empty string, so all
        // five keys are always present.
        val data = ZeusTransformUtils.preCheckCast(result.data, UploadResult::class.java, "com.bytedance.minigame.transfer.plugin") as UploadResult?
        obj.put("media_type", data?.mediaType ?: "")
        obj.put("uri", data?.uri ?: "")
        obj.put("oid", data?.oid ?: "")
        obj.put("local_url", data?.localUrl ?: "")
        obj.put("local_img", data?.localImg ?: "")

        val response = JSONObject()
        response.put("status", code)
        response.put("data", obj)

        // Both branches send the same response shape; a failure also passes result.message to
        // callbackCommonError.
        if (result.isSuccess) {
            jsbContext.callbackSuccess(response)
        } else {
            jsbContext.callbackCommonError(result.message, response)
        }
    }
}
