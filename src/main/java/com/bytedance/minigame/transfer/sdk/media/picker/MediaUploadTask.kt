/*
 * Runs one media upload: it checks the requested type and source, gets a photo or video from the
 * camera or a picker, validates it, and posts the file to uploadInfo.url while a progress dialog
 * shows how much has been sent. Control moves across threads. start runs on the caller, launching
 * and result handling run on ThreadPool.work, and dialog, progress and callback work is posted to
 * the main thread. The fields sourceFile, targetFile, currentCall and progressDialog are shared by
 * these steps and released by cleanup. Results reach the caller through notifySuccess or
 * notifyFailure, and each runs cleanup first.
 */
package com.bytedance.minigame.transfer.sdk.media.picker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.FileAccessChecker
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.body.ProgressTypedFile
import com.bytedance.minigame.transfer.sdk.base.api.network.body.RequestBodyWrapper
import com.bytedance.minigame.transfer.sdk.base.api.network.response.Call
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogProgress
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import com.bytedance.minigame.transfer.sdk.upload.UploadInfo
import com.bytedance.minigame.transfer.sdk.upload.UploadResult
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry
import com.bytedance.retrofit2.mime.MultipartTypedOutput
import com.bytedance.retrofit2.mime.TypedOutput
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject
import java.io.File
import kotlin.math.sqrt

/**
 * Constructor arguments are stored once. activity and callback are passed through
 * ZeusTransformUtils with the plugin identifier before use, while uploadInfo is kept as given.
 */
class MediaUploadTask(activity: Activity, uploadInfo: UploadInfo, callback: IResultCallback<UploadResult>) {
    private val activity: Activity = ZeusTransformUtils.wrapperContext2Activity(
        ZeusTransformUtils.wrapperContextForParams(
            activity,
            Activity::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ),
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
    private val uploadInfo: UploadInfo = uploadInfo
    private val callback: IResultCallback<UploadResult> = ZeusTransformUtils.wrapperContextForParams(
        callback,
        IResultCallback::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as IResultCallback<UploadResult>
    /**
     * Main-looper handler that carries only progress updates. cleanup and the dialog's cancel
     * button clear its queue so no queued update runs after the task ends.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created lazily on the main thread by showProgressDialog, then dismissed and set to null in
     * cleanup.
     */
    private var progressDialog: DialogProgress? = null
    /**
     * Held so cleanup and cancelUpload can cancel the running request. It is assigned on the
     * worker thread in uploadFile.
     */
    private var currentCall: Call<String>? = null
    /**
     * Set in uploadFile only after the file and its thumbnail both exist, so cleanup deletes files
     * only for tasks that reached that point. For pictures, targetFile has the same path as
     * sourceFile.
     */
    private var sourceFile: File? = null
    private var targetFile: File? = null

    /**
     * Entry point. It rejects unsupported input with code -1 before doing any work, then branches
     * on the source: the camera needs the CAMERA permission, and the album goes straight to the
     * picker.
     */
    fun start() {
        // Only "picture" and "video" are accepted, so any other type, including an empty one,
        // fails here.
        if (uploadInfo.type != "picture" && uploadInfo.type != "video") {
            notifyFailure(
                -1,
                "uploadInfo.type " + uploadInfo.type + " is not supported"
            )
            return
        }

        if (uploadInfo.actionType != ACTION_TYPE_CAMERA && uploadInfo.actionType != ACTION_TYPE_PHOTO_ALBUM) {
            notifyFailure(
                -1,
                "uploadInfo.actionType " + uploadInfo.actionType + " is not supported"
            )
            return
        }

        // For the camera, an already granted permission starts capture at once. Otherwise the
        // permission is requested, and a denial ends the task with code -7.
        if (uploadInfo.actionType == ACTION_TYPE_CAMERA) {
            val permissionManager = ZeusTransformUtils.preCheckCast(
                ServiceLocator.getService(PermissionManager::class.java),
                PermissionManager::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as PermissionManager?
            val permissionChecker = permissionManager?.getChecker(Manifest.permission.CAMERA)
            // The service and its checker must both be present and must report the permission as
            // held; otherwise the else branch asks for it.
            if (permissionManager != null && permissionChecker != null && permissionChecker.hasPermission(
                    ZeusTransformUtils.preCheckCast(
                        activity,
                        Context::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Context
                )
            ) {
                // 权限已授权
                ThreadPool.work.execute { launchCamera() }
            } else {
                val permissionManager = ZeusTransformUtils.preCheckCast(
                    ServiceLocator.getService(PermissionManager::class.java),
                    PermissionManager::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as PermissionManager?
                val requestBuilder = permissionManager?.withActivity(activity)
                val actionBiz =
                    requestBuilder?.withPermissions(Manifest.permission.CAMERA)
                // Only the success flag decides the outcome; the granted and denied lists are
                // passed through the wrapper and not read. Capture then moves to the worker pool,
                // as in the granted branch.
                actionBiz?.request { success: Boolean, granted: List<String>, denied: List<String> ->
                    ZeusTransformUtils.wrapperContextForParams(
                        granted,
                        MutableList::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    )
                    ZeusTransformUtils.wrapperContextForParams(
                        denied,
                        MutableList::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    )
                    if (success) {
                        ThreadPool.work.execute { launchCamera() }
                    } else {
                        // Code -7 carries a message asking the user to enable camera permission
                        // and try again.
                        notifyFailure(
                            -7,
                            "暂未开启相机权限，请开启后重试"
                        )
                    }
                }
            }
        } else {
            // Album source: the picker is opened off the calling thread.
            ThreadPool.work.execute { launchPicker() }
        }
    }

    /**
     * Creates an empty output file for the chosen type and asks the system camera to write into it
     * through a shareable URI. The result and that file then go to handleCaptureResult on the
     * worker pool; the file, not the returned intent, holds the captured media.
     */
    private fun launchCamera() {
        val ctx = ZeusTransformUtils.preCheckCast(
            activity,
            Context::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Context
        val imageFile =
            if (uploadInfo.type == "picture") MediaPicker.MediaFiles.createPictureFile(ctx)
            else MediaPicker.MediaFiles.createVideoFile(ctx)
        val intent = if (uploadInfo.type == "picture") {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
                it.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    ZeusTransformUtils.preCheckCast(
                        MediaPicker.MediaFiles.toShareUri(ctx, imageFile),
                        Parcelable::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Parcelable
                )
                // From Android N, these flags give the receiving camera app read and write access
                // to the URI passed as EXTRA_OUTPUT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
        } else {
            Intent(MediaStore.ACTION_VIDEO_CAPTURE).also {
                it.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    ZeusTransformUtils.preCheckCast(
                        MediaPicker.MediaFiles.toShareUri(ctx, imageFile),
                        Parcelable::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Parcelable
                )
                // A positive limit is converted to Int and passed as the capture duration cap.
                // Zero or a negative value leaves the extra unset.
                if (uploadInfo.maxUploadDurationLimit > 0) {
                    it.putExtra(
                        MediaStore.EXTRA_DURATION_LIMIT,
                        uploadInfo.maxUploadDurationLimit.toInt()
                    )
                }
                it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)  // 高质量视频
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
        }
        // The "take" tag marks this launch as a capture. The callback hops back to the worker
        // pool, so result handling and the upload run there.
        MediaPicker.PickerLauncher
            .launch(activity, intent, "take") { result ->
                ThreadPool.work.execute { handleCaptureResult(result, imageFile) }
            }
    }

    /**
     * Builds the pick intent from the media type and the useDocument flag, launches it with the
     * "pick" tag, and processes the returned result on the worker pool.
     */
    private fun launchPicker() {
        val intent = MediaPicker.PickerLauncher
            .createPickIntent(uploadInfo.type, uploadInfo.useDocument)
        MediaPicker.PickerLauncher
            .launch(activity, intent, "pick") { result ->
                ThreadPool.work.execute { handlePickResult(result) }
            }
    }

    /**
     * Capture path. A failed launch result is forwarded with its own code and message. Otherwise
     * the pre-created file must exist, because the camera writes the media into it. Unlike the
     * pick path, no dimension or duration checks run before the upload.
     */
    private fun handleCaptureResult(
        result: Result<Pair<Int, Intent?>?>,
        imageFile: File
    ) {
        if (!result.isSuccess) {
            notifyFailure(result.getCode(), result.getMessage())
            return
        }

        if (!imageFile.exists()) {
            notifyFailure(
                -4,
                "获取数据异常"
            )
            return
        }

        // Progress starts at 0, applied without the square-root mapping (see postProgress).
        showProgressDialog(0)

        val imageFilePath = imageFile.absolutePath
        uploadFile(imageFilePath)
    }

    /**
     * Pick path. It forwards launcher failures, checks the activity result through
     * checkPickResult, and checks picture dimensions or video duration against the uploadInfo
     * bounds. It then resolves the URI to a local file path and uploads it. A failed check reports
     * the validator's own code and message, and an unusable file path reports -4.
     */
    private fun handlePickResult(result: Result<Pair<Int, Intent?>>) {
        if (!result.isSuccess) {
            notifyFailure(result.getCode(), result.getMessage())
            return
        }
        // 检测结果
        val validatorResult = MediaPicker.ResultValidator.checkPickResult(
            (ZeusTransformUtils.preCheckCast(
                result.getData(),
                Pair::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Pair<*, *>?)?.let {
                ZeusTransformUtils.preCheckCast(
                    it.first,
                    Int::class.javaObjectType,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Int?
            },
            (ZeusTransformUtils.preCheckCast(
                result.getData(),
                Pair::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Pair<*, *>?)?.let {
                ZeusTransformUtils.preCheckCast(
                    it.second,
                    Intent::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Intent?
            }, "pick"
        )
        if (!validatorResult.isSuccess) {
            notifyFailure(validatorResult.getCode(), validatorResult.getMessage())
            return
        }
        val rawUri = ZeusTransformUtils.preCheckCast(
            result.getData(),
            Pair::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Pair<*, *>?
        if (rawUri == null) return
        val dataIntent = ZeusTransformUtils.preCheckCast(
            rawUri.second,
            Intent::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Intent?
        val uri = dataIntent?.getData()
        if (uri == null) return
        // The bounds are passed unchanged, so the validator decides how zero bounds are treated.
        if (uploadInfo.type == "picture") {
            val imageValidatorResult = MediaPicker.ResultValidator.checkImageSize(
                ZeusTransformUtils.preCheckCast(
                    activity,
                    Context::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context,
                uri,
                uploadInfo.minWidth,
                uploadInfo.minHeight,
                uploadInfo.maxWidth,
                uploadInfo.maxHeight
            )
            if (!imageValidatorResult.isSuccess) {
                notifyFailure(
                    imageValidatorResult.getCode(),
                    imageValidatorResult.getMessage()
                )
                return
            }
        } else if (uploadInfo.type == "video") {
            val videoValidResult = MediaPicker.ResultValidator.checkVideoDuration(
                ZeusTransformUtils.preCheckCast(
                    activity,
                    Context::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context,
                uri,
                uploadInfo.minUploadDurationLimit,
                uploadInfo.maxUploadDurationLimit
            )
            if (!videoValidResult.isSuccess) {
                notifyFailure(
                    videoValidResult.getCode(),
                    videoValidResult.getMessage()
                )
                return
            }
        }

        // Picked media opens the dialog at 5, still without the square-root mapping, before the
        // file path is resolved.
        showProgressDialog(5)

        // 获取结果文件
        val filePath = MediaPicker.MediaFiles.getFilePath(
            ZeusTransformUtils.preCheckCast(
                activity,
                Context::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Context, uri
        )
        // A blank path and, below, a path whose file does not exist both fail with -4.
        if ((ZeusTransformUtils.preCheckCast(
                filePath,
                CharSequence::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as CharSequence).isBlank()
        ) {
            notifyFailure(
                -4,
                "获取数据异常"
            )
            return
        }

        val chosen = File(filePath)
        if (!chosen.exists()) {
            notifyFailure(
                -4,
                "获取数据异常"
            )
            return
        }

        val chosenFilePath = chosen.absolutePath
        uploadFile(chosenFilePath)
    }

    /**
     * Checks the file again, enforces maxSize, finds a thumbnail and records both files for
     * cleanup. It then posts the file with progress reporting, and the enqueued call's callback
     * decides success or failure from the response body.
     */
    private fun uploadFile(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            notifyFailure(
                -4,
                "获取数据异常"
            )
            return
        }

        // A maxSize of zero or less means no limit. Example: with maxSize 1048576 and a
        // 2000000-byte file, the code tries to delete the file and fails with -8, asking the user
        // to choose a smaller file.
        if (uploadInfo.maxSize > 0 && file.length() > uploadInfo.maxSize) {
            FileAccessChecker.tryDelete(file)
            notifyFailure(-8, "文件大小过大，请重新选择")
            return
        }

        // A picture serves as its own thumbnail. A video gets its first frame written to a file,
        // and that path must exist.
        val thumbFilePath = if (uploadInfo.type == "picture") filePath
        else MediaPicker.MediaFiles.extractFirstFrameToFile(filePath)
        val thumbFile = File(thumbFilePath)
        if (!thumbFile.exists()) {
            notifyFailure(
                -4,
                "获取数据异常"
            )
            return
        }
        sourceFile = file
        targetFile = thumbFile

        val body: ProgressTypedFile = ProgressTypedFile(
            "application/octet-stream",
            file
        )
        // Byte counts become a percentage before postProgress maps them, and a total of 0 is
        // skipped to avoid dividing by zero. Example: 512 of 2048 bytes gives 25, which is shown
        // as 50.
        body.setProgressListener(object : ProgressTypedFile.ProgressListener { override fun onProgress(uploaded: Long, total: Long) {
            if (total != 0L) {
                postProgress((uploaded * 100 / total).toInt())
            }
        } })

        // With useMultipart, the file goes into a multipart part named "data", wrapped by
        // RequestBodyWrapper. Otherwise the file body is sent as it is. Both branches send the
        // same ProgressTypedFile, so progress is reported either way.
        val requestBody: TypedOutput = if (uploadInfo.useMultipart) {
            val output = MultipartTypedOutput()
            output.addPart(
                "data",
                ZeusTransformUtils.preCheckCast(
                    body,
                    TypedOutput::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as TypedOutput
            )
            ZeusTransformUtils.preCheckCast(
                RequestBodyWrapper(output),
                TypedOutput::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as TypedOutput
        } else {
            ZeusTransformUtils.preCheckCast(
                body,
                TypedOutput::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as TypedOutput
        }

        // The request carries the URL-encoded file name in a File-Name header and
        // uploadInfo.params as string fields. If the NetworkManager service is missing, call is
        // null.
        val call = (ZeusTransformUtils.preCheckCast(
            ServiceLocator.getService(NetworkManager::class.java),
            NetworkManager::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as NetworkManager?)?.getNetworkApi()
            ?.postFetch(
                uploadInfo.url,
                true,
                mutableMapOf<String, String>("File-Name" to UrlUtils.urlEncode(file.name)),
                JsonUtils.toStringMap(uploadInfo.params),
                requestBody
            )
        // Stored before enqueue so a cancel from the dialog can reach the running request.
        currentCall = call

        // Only a successful response with a non-blank body is parsed. Anything else, and any
        // exception while handling the body, fails with the HTTP code and the configured network
        // error hint.
        call?.enqueue { response ->
            if (response.isSuccessful()) {
                val responseText = ZeusTransformUtils.preCheckCast(
                    response.body,
                    CharSequence::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as CharSequence?
                if (responseText != null && !responseText.isBlank()) {
                    try {
                        // An unparsable body yields an empty JSONObject instead of an exception,
                        // so it ends in the branch where oid and uri are both blank.
                        val json = ZeusTransformUtils.preCheckCast(
                            try {
                                JSONObject(
                                    ZeusTransformUtils.preCheckCast(
                                        response.body,
                                        String::class.java,
                                        "com.bytedance.minigame.transfer.plugin"
                                    ) as String? ?: "{}"
                                )
                            } catch (e: Throwable) {
                                JSONObject()
                            },
                            JSONObject::class.java,
                            "com.bytedance.minigame.transfer.plugin"
                        ) as JSONObject
                        // status_code defaults to -1 when absent and is used only as a failure
                        // code.
                        val resultCode = json.optInt("status_code", -1)
                        val dataJson = json.optJSONObject("data") ?: JSONObject()

                        val etagSupplier = EtagSupplier(dataJson)
                        val oidSupplier = OidSupplier(dataJson)
                        val uriSupplier = UriSupplier(dataJson)

                        // Each value is read from the top level and handed to getNonBlankOr. A
                        // lambda reading the same key from the "data" object is given as the
                        // alternative.
                        SafeJsonUtils.getNonBlankOr(
                            json.optString(
                                "etag",
                                ""
                            )
                        ) {
                            etagSupplier.etag
                        }
                        val oid = SafeJsonUtils.getNonBlankOr(
                            json.optString(
                                "oid",
                                ""
                            )
                        ) {
                            oidSupplier.oid
                        }
                        val uri = SafeJsonUtils.getNonBlankOr(
                            json.optString(
                                "uri",
                                ""
                            )
                        ) {
                            uriSupplier.uri
                        }
                        // The response is accepted when at least one of oid and uri is non-blank.
                        // If both are blank, a status_code of 0 is reported as 100002, any other
                        // code is reported as itself, and the raw body becomes the message.
                        if ((ZeusTransformUtils.preCheckCast(
                                oid,
                                CharSequence::class.java,
                                "com.bytedance.minigame.transfer.plugin"
                            ) as CharSequence).isBlank() && (ZeusTransformUtils.preCheckCast(
                                uri,
                                CharSequence::class.java,
                                "com.bytedance.minigame.transfer.plugin"
                            ) as CharSequence).isBlank()
                        ) {
                            notifyFailure(
                                if (resultCode == 0) 100002 else resultCode,
                                ZeusTransformUtils.preCheckCast(
                                    response.body,
                                    String::class.java,
                                    "com.bytedance.minigame.transfer.plugin"
                                ) as String? ?: GlobalConfig.getInstance().getNetworkErrorHint()
                            )
                        } else {
                            // The result type is spelled "image" or "video", not the request's
                            // "picture".
                            val type =
                                if (uploadInfo.type == "picture") "image" else "video"
                            // A blank uri or oid is replaced by the current time in milliseconds,
                            // as a string. Example: data {"uri":"u1"} gives uri "u1" and a
                            // timestamp oid. Local paths go through InterceptorRegistry.rewriteUrl
                            // when that service exists; they stay unchanged when it is absent or
                            // returns null.
                            notifySuccess(
                                UploadResult(
                                    type,
                                    if (uri.isBlank()) System.currentTimeMillis().toString() else uri,
                                    if (oid.isBlank()) System.currentTimeMillis().toString() else oid,
                                    (ZeusTransformUtils.preCheckCast(
                                        ServiceLocator.getService(InterceptorRegistry::class.java),
                                        InterceptorRegistry::class.java,
                                        "com.bytedance.minigame.transfer.plugin"
                                    ) as InterceptorRegistry?)?.rewriteUrl(
                                        filePath
                                    ) ?: filePath,
                                    (ZeusTransformUtils.preCheckCast(
                                        ServiceLocator.getService(InterceptorRegistry::class.java),
                                        InterceptorRegistry::class.java,
                                        "com.bytedance.minigame.transfer.plugin"
                                    ) as InterceptorRegistry?)?.rewriteUrl(
                                        thumbFilePath
                                    ) ?: thumbFilePath
                                )
                            )
                        }
                    } catch (t: Throwable) {
                        notifyFailure(
                            response.httpCode,
                            GlobalConfig.getInstance().getNetworkErrorHint()
                        )
                    }
                    // Skips the shared failure call below once the body has been handled.
                    return@enqueue
                }
            }
            notifyFailure(
                response.httpCode,
                GlobalConfig.getInstance().getNetworkErrorHint()
            )
        }
    }

    /**
     * Success and failure both move to the UI thread, run cleanup first and then call back once
     * with the Result.
     */
    private fun notifySuccess(uploadResult: UploadResult) {
        MainThreadHelper.postOnUiThread {
            cleanup()
            callback.onResult(Result.success(uploadResult))
        }
    }

    private fun notifyFailure(code: Int, message: String?) {
        MainThreadHelper.postOnUiThread {
            cleanup()
            callback.onResult(Result.fail(code, message))
        }
    }

    /**
     * Stops pending progress updates, closes the dialog and cancels the request. It then deletes
     * files by flag: deleteAfterUpload removes the source and the thumbnail, and otherwise
     * deleteIfVideo removes only a video source. Both file fields are null if uploadFile never
     * reached the point where it records them.
     */
    private fun cleanup() {
        handler.removeCallbacksAndMessages(null)
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
        if (currentCall != null) {
            currentCall!!.cancel()
        }
        currentCall = null
        if (uploadInfo.deleteAfterUpload) {
            FileAccessChecker.tryDelete(sourceFile)
            sourceFile = null
            FileAccessChecker.tryDelete(targetFile)
            targetFile = null
        } else if (uploadInfo.deleteIfVideo && uploadInfo.type == "video") {
            FileAccessChecker.tryDelete(sourceFile)
            sourceFile = null
        }
    }

    /**
     * Triggered by the dialog's cancel button. It ends the task with -3 and a user-cancelled
     * message, after which cleanup runs as for any failure.
     */
    private fun cancelUpload() {
        if (currentCall != null) {
            currentCall!!.cancel()
        }
        currentCall = null
        notifyFailure(-3, "用户取消上传")
    }

    /**
     * Runs on the UI thread and acts only while no dialog exists, so later calls with other values
     * do nothing. Pictures get a circular indicator and videos a normal bar, each with its own
     * title and text.
     */
    private fun showProgressDialog(progress: Int) {
        MainThreadHelper.postOnUiThread {
            if (progressDialog == null) {
                progressDialog = DialogProgress(
                    ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(
                            activity,
                            "com.bytedance.minigame.transfer.plugin"
                        ),
                        Activity::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Activity
                ).also {
                    if (uploadInfo.type == "picture") {
                        it.setType(DialogProgress.Type.CIRCLE)
                        it.setTitle("照片上传")
                        it.setContent("照片上传中...")
                    } else {
                        it.setType(DialogProgress.Type.NORMAL)
                        it.setTitle("视频上传")
                        it.setContent("视频上传中...")
                    }
                    // Cancelling clears queued progress updates and dismisses the dialog before
                    // cancelUpload reports the failure.
                    it.setCancel("取消上传") { dialog: DialogProgress, _: View? ->
                        handler.removeCallbacksAndMessages(null)
                        dialog.dismiss()
                        cancelUpload()
                    }
                }
                progressDialog?.show()
                // The starting value is applied as it is, without the square-root mapping.
                postProgress(progress, false)
            }
        }
    }

    /**
     * Posts to the main-looper handler and reads the bar there, so the upload's progress listener
     * can call it from any thread. With mapping, the shown value is round(sqrt(p) × 10), capped at
     * 100. Examples: 1 gives 10, 25 gives 50, 64 gives 80 and 100 gives 100. When no dialog
     * exists, the bar calls are skipped.
     */
    private fun postProgress(progress: Int, useSqrt: Boolean = true) {
        handler.post(Runnable {
            val lastProgress: Int = progressDialog?.getProgressBar()?.progress ?: 0
            var value = progress
            // 非线性映射，让进度前段走得更快
            if (useSqrt) value =
                (sqrt(progress.toDouble()) * 10 + 0.5).toInt().coerceAtMost(100)
            // The bar only moves forward, except while it still reads 0.
            if (value > lastProgress || lastProgress == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressDialog?.getProgressBar()?.setProgress(value, true)
                } else {
                    val bar = progressDialog?.getProgressBar()
                    if (bar != null) bar.progress = value
                }
            }
        })
    }

    /**
     * Reads "etag" from the response's data object, giving "" when the key is absent.
     */
    private class EtagSupplier(private val responseData: JSONObject) {
        val etag: String
            get() {
                val value = responseData.optString("etag", "")
                return value ?: ""
            }
    }

    /**
     * Reads "oid" from the response's data object, giving "" when the key is absent.
     */
    private class OidSupplier(private val responseData: JSONObject) {
        val oid: String
            get() {
                val value = responseData.optString("oid", "")
                return value ?: ""
            }
    }

    /**
     * Reads "uri" from the response's data object, giving "" when the key is absent.
     */
    private class UriSupplier(private val responseData: JSONObject) {
        val uri: String
            get() {
                val value = responseData.optString("uri", "")
                return value ?: ""
            }
    }

    /**
     * These are the accepted values of uploadInfo.actionType: 0 opens the camera and 1 the photo
     * album. Any other value fails in start.
     */
    companion object {
        private const val ACTION_TYPE_CAMERA = 0
        private const val ACTION_TYPE_PHOTO_ALBUM = 1
    }
}
