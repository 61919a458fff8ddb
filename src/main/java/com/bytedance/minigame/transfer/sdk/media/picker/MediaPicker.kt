/*
 * Handles the media-picking flow. PickerLauncher builds a picker Intent and runs it through a
 * result fragment on the main thread, then hands the resultCode and Intent to a callback, or
 * reports a -2 failure. ResultValidator turns that output into SimpleResult codes: -3 for cancel,
 * -4 for unreadable data, -5 for image size and -6 for video duration. MediaFiles supplies the
 * file-level pieces: read-only descriptors, duration, display name, first frames, and copies of
 * content Uris. It also hands out timestamped paths in an upload cache directory under
 * minigame_sdk/upload. The validators open and close their own descriptors, so callers pass only a
 * Uri.
 */
package com.bytedance.minigame.transfer.sdk.media.picker

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.api.callback.SimpleResult
import com.bytedance.minigame.transfer.sdk.base.api.MinigameFileProvider
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.BitmapSaver
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.FileAccessChecker
import com.bytedance.minigame.transfer.sdk.base.api.ui.permission.FragmentPicker
import com.bytedance.minigame.transfer.sdk.base.api.ui.permission.PermissionResultFragment
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 相册/相机拾取的公共实现：构造拉起系统 picker 的 Intent、拉起并回调结果、
 * resultCode/intent 解析、图片尺寸校验、视频时长校验，以及 upload 缓存目录下的本地文件处理。
 */
object MediaPicker {

    /**
     * Stateless checks that map picker output and media properties to SimpleResult codes.
     */
    object ResultValidator {

        /**
         * 校验 pick 的 resultCode/data。
         */
        fun checkPickResult(resultCode: Int?, intent: Intent?, startActivityType: String): SimpleResult {
            // Cancellation is checked before data, so a cancelled pick with no data reports -3,
            // not -4. A RESULT_OK result whose Intent carries no data Uri reports -4.
            return when {
                resultCode != Activity.RESULT_OK -> SimpleResult.fail(-3, "用户取消")
                intent?.data == null -> SimpleResult.fail(-4, "获取数据异常")
                else -> SimpleResult.success()
            }
        }

        /**
         * 图片最小/最大宽高 + 总像素尺寸校验。
         * @return 不合法时返回 -5，"图片过小/过大，请重新选择"；无法打开时返回 -4。
         */
        fun checkImageSize(
            context: Context,
            uri: Uri,
            minWidth: Int,
            minHeight: Int,
            maxWidth: Int,
            maxHeight: Int,
        ): SimpleResult = try {
            // A descriptor that cannot be opened gives -4. Any exception after this point,
            // decoding included, is caught below and reported as -5 with the generic size message.
            val pfd = MediaFiles.openDescriptor(context, uri)
                ?: return SimpleResult.fail(-4, "获取数据异常")
            var fileInputStream: FileInputStream? = FileInputStream(pfd.fileDescriptor)
            val options = BitmapFactory.Options()
            // Only the header is parsed, so outWidth and outHeight are filled without allocating
            // pixel memory. If the stream cannot be decoded, both stay -1, so a positive minimum
            // then rejects the image as too small.
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeStream(fileInputStream, null, options)
            } finally {
                ValueChecker.closeQuietly(fileInputStream)
                ValueChecker.closeQuietly(pfd)
            }
            var result: SimpleResult? = null
            // Checks run in order and the first match wins: minimums, then total pixel count, then
            // maximums. A limit of 0 or below disables that side. Example: with min 100, max 4000
            // and a 5000x5000 image, 25,000,000 pixels exceeds 20971520, so it fails as too large
            // before the max width is compared.
            when {
                minWidth > 0 && options.outWidth < minWidth ->
                    result = SimpleResult.fail(-5, "图片过小，请重新选择")
                minHeight > 0 && options.outHeight < minHeight ->
                    result = SimpleResult.fail(-5, "图片过小，请重新选择")
                // Multiplying by 1L widens the product to Long, so a large width times height
                // cannot overflow Int.
                options.outWidth * 1L * options.outHeight > 20971520 ->
                    result = SimpleResult.fail(-5, "图片过大，请重新选择")
                maxWidth > 0 && options.outWidth > maxWidth ->
                    result = SimpleResult.fail(-5, "图片过大，请重新选择")
                maxHeight > 0 && options.outHeight > maxHeight ->
                    result = SimpleResult.fail(-5, "图片过大，请重新选择")
            }
            val finalResult = result
            when {
                finalResult != null -> finalResult
                else -> {
                    ValueChecker.closeQuietly(fileInputStream)
                    SimpleResult.success()
                }
            }
        } catch (t: Throwable) {
            SimpleResult.fail(-5, "图片尺寸异常，请重新选择")
        }

        /**
         * 视频最小/最大时长(秒)校验。
         * @return 不合法时返回 -6，"视频过短，请重新选择" / "视频过长，请重新选择"。
         */
        fun checkVideoDuration(
            context: Context,
            uri: Uri,
            minDuration: Int,
            maxDuration: Int,
        ): SimpleResult {
            // A missing descriptor returns -4, as in the image check. The descriptor is closed
            // right after the duration is read.
            val pfd = MediaFiles.openDescriptor(context, uri)
                ?: return SimpleResult.fail(-4, "获取数据异常")
            val duration = MediaFiles.getVideoDuration(pfd)
            ValueChecker.closeQuietly(pfd)
            // A duration of 0 means it could not be read, and it bypasses both limits. Durations
            // are whole seconds truncated: 2999 ms becomes 2, which fails a minimum of 3.
            return when {
                duration > 0 && minDuration > 0 && duration < minDuration ->
                    SimpleResult.fail(-6, "视频过短，请重新选择")
                duration > 0 && maxDuration > 0 && duration > maxDuration ->
                    SimpleResult.fail(-6, "视频过长，请重新选择")
                else -> SimpleResult.success()
            }
        }
    }

    /**
     * File and Uri helpers. Several of them swallow errors and return "", 0 or null, so callers
     * must check the returned value.
     */
    object MediaFiles {

        /**
         * 取 uri 对应的本地路径：file uri 取 path，http(s) 原样返回，
         * content uri 拷到 upload 目录得到本地文件绝对路径，失败返回空串。
         */
        fun getFilePath(context: Context, uri: Uri): String {
            val scheme = uri.scheme ?: ""
            return when {
                // A Uri with no scheme is treated as a plain file path.
                scheme.isBlank() || scheme == ContentResolver.SCHEME_FILE -> uri.path ?: ""
                scheme == "http" || scheme == "https" -> uri.toString()
                scheme == ContentResolver.SCHEME_CONTENT -> {
                    val displayName = getDisplayName(context, uri)
                    var file: File? = null
                    try {
                        val pfd = openDescriptor(context, uri)
                            ?: return ""
                        val uploadDir = createUploadDir(context)
                        // Only the last name component of the provider's display name is kept, so
                        // "dir/../a.jpg" becomes "a.jpg". The canonical-path check then confirms
                        // the target resolves inside the upload dir before anything is written.
                        file = File(uploadDir, File(displayName).name)
                        if (!isInsideDir(uploadDir, file)) {
                            ValueChecker.closeQuietly(pfd)
                            return ""
                        }
                        BitmapSaver.saveStream(FileInputStream(pfd.fileDescriptor), file.absolutePath ?: "")
                    } catch (t: Throwable) {
                        // ignore
                    }
                    // Success is judged only by whether the target exists as a regular file afterwards, not by
                    // the copy finishing normally, since copy exceptions are swallowed above.
                    if (file != null && file.isFile) file.absolutePath ?: "" else ""
                }
                else -> ""
            }
        }

        /**
         * Compares canonical paths, so symlinks and ".." segments are resolved first. The
         * separator appended to the dir prefix stops a sibling such as "uploadX" from matching
         * "upload". The directory itself counts as inside.
         */
        private fun isInsideDir(dir: File, file: File): Boolean {
            val dirPath = dir.canonicalPath
            val filePath = file.canonicalPath
            return filePath == dirPath || filePath.startsWith(dirPath.trimEnd(File.separatorChar) + File.separator)
        }

        /**
         * Opens and closes its own descriptor. A failure to open gives 0, the same value
         * getVideoDuration uses for an unknown duration.
         */
        fun getVideoDurationFromUri(context: Context, uri: Uri): Int {
            val pfd = try {
                openDescriptor(context, uri)
            } catch (t: Throwable) {
                null
            } ?: return 0
            return getVideoDuration(pfd).also { ValueChecker.closeQuietly(pfd) }
        }

        fun getVideoDuration(pfd: ParcelFileDescriptor): Int {
            var retriever: MediaMetadataRetriever? = null
            return try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(pfd.fileDescriptor)
                // The metadata value is in milliseconds, and integer division drops the fraction,
                // so 1500 ms reads as 1 second. A missing key, or text that toInt cannot parse,
                // ends up as 0.
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()?.div(1000) ?: 0
            } catch (t: Throwable) {
                0
            } finally {
                releaseQuietly(retriever)
            }
        }

        /**
         * release() is wrapped so that cleanup in finally blocks never replaces the method's own
         * result with an exception.
         */
        private fun releaseQuietly(retriever: MediaMetadataRetriever?) {
            try {
                retriever?.release()
            } catch (t: Throwable) {
                // ignore
            }
        }

        /**
         * Unlike the duration helpers, errors from setDataSource reach the caller, though the
         * retriever is still released. The returned frame may be null.
         */
        fun extractFrame(path: String): Bitmap? {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                return retriever.getFrameAtTime()
            } finally {
                releaseQuietly(retriever)
            }
        }

        /**
         * The frame is saved beside the video by swapping ".mp4" for "_first_frame.jpeg", so
         * "a/123_upload_video.mp4" gives "a/123_upload_video_first_frame.jpeg". Returns "" only
         * when no frame was obtained.
         */
        fun extractFirstFrameToFile(videoPath: String): String {
            val bitmap = extractFrame(videoPath) ?: return ""
            val firstFramePath = videoPath.replace(".mp4", "_first_frame.jpeg")
            BitmapSaver.saveBitmap(bitmap, firstFramePath)
            return firstFramePath
        }

        /**
         * 读取 content uri 的显示文件名，读取失败返回空串。
         */
        fun getDisplayName(context: Context, uri: Uri): String {
            var result: String? = null
            val contentResolver = context.contentResolver
            var cursor: android.database.Cursor? = null
            try {
                cursor = contentResolver.query(uri, null, null, null, null)
                // Only the first row is read. A provider without a DISPLAY_NAME column gives index
                // -1, so the name stays null and is returned as "".
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) {
                        result = cursor.getString(index)
                    }
                }
            } catch (t: Throwable) {
                // ignore
            }
            // Closed outside the try, so the cursor is released even when the query or the read
            // threw.
            ValueChecker.closeQuietly(cursor)
            return result.orEmpty()
        }

        /**
         * 以只读方式打开 uri 的文件描述符，失败返回 null。
         */
        fun openDescriptor(context: Context, uri: Uri): ParcelFileDescriptor? {
            try {
                // Mode "r" opens the file read-only. The caller owns the returned descriptor and
                // must close it.
                return context.contentResolver.openFileDescriptor(uri, "r")
            } catch (t: Throwable) {
                // ignore
            }
            return null
        }

        /**
         * upload 缓存目录路径(外部缓存目录优先，否则内部缓存目录)，失败返回空串。
         */
        fun getUploadDir(context: Context): String {
            // The trailing separator lets callers append a file name directly, as
            // getPictureFilePath and getVideoFilePath do.
            return try {
                (context.externalCacheDir ?: context.cacheDir).absolutePath +
                    File.separator + "minigame_sdk" + File.separator + "upload" + File.separator
            } catch (t: Throwable) {
                ""
            }
        }

        /** upload 目录的 File，按需创建目录。 */
        fun createUploadDir(context: Context, mkdirs: Boolean = true): File {
            // Passing mkdirs = false returns the File without creating anything on disk.
            val path = getUploadDir(context)
            val file = File(path)
            if (mkdirs && FileAccessChecker.isMissing(file)) {
                FileAccessChecker.tryMkdirs(file)
            }
            return file
        }

        /** 生成带时间戳的图片上传路径。 */
        fun getPictureFilePath(context: Context): String {
            // Ensures the directory exists before handing out a path inside it. The name uses the
            // current millisecond, so two calls in the same millisecond get the same path;
            // createPictureFile can then delete the existing file.
            createUploadDir(context)
            return getUploadDir(context) + System.currentTimeMillis() + "_upload_picture.jpeg"
        }

        /** 图片上传文件：取路径后按需删除同名旧文件。 */
        fun createPictureFile(context: Context, deleteIfExits: Boolean = false): File {
            val file = File(getPictureFilePath(context))
            if (deleteIfExits && file.exists()) {
                FileAccessChecker.tryDelete(file)
            }
            return file
        }

        /** 生成带时间戳的视频上传路径。 */
        fun getVideoFilePath(context: Context): String {
            createUploadDir(context)
            return getUploadDir(context) + System.currentTimeMillis() + "_upload_video.mp4"
        }

        /** 视频上传文件：取路径后按需删除同名旧文件。 */
        fun createVideoFile(context: Context, deleteIfExits: Boolean = false): File {
            val file = File(getVideoFilePath(context))
            if (deleteIfExits && file.exists()) {
                FileAccessChecker.tryDelete(file)
            }
            return file
        }

        /**
         * Android N+ 经 MinigameFileProvider 转 content Uri，老版本直接 file Uri。
         */
        fun toShareUri(context: Context, file: File): Uri {
            val shareUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, MinigameFileProvider.getAuthority(context), file)
            } else {
                Uri.fromFile(file)
            }
            return shareUri
        }
    }

    object PickerLauncher {

        /**
         * 拉起 intent(相册/相机/裁剪)并回调 resultCode 与 data；
         * 拉起失败时按 startActivityType 回调 -2 错误。
         */
        fun launch(
            activity: Activity,
            intent: Intent,
            startActivityType: String,
            callback: IResultCallback<Pair<Int, Intent?>>,
        ) {
            // Each call creates its own Main-dispatcher scope, so the fragment work and the
            // callback run on the UI thread. The scope is cancelled once the callback has fired.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // FragmentActivity hosts use the support FragmentManager, and plain Activities
                    // use the platform one. Both return a (resultCode, data) Pair, which is
                    // wrapped as a success even when the user cancelled; checkPickResult makes
                    // that distinction.
                    val pickRes = if (activity is FragmentActivity) {
                        val pickerFragment = FragmentPicker.getOrAddResultFragment(activity.supportFragmentManager, true)
                        pickerFragment.launchActivityForResult(intent) { resultCode, data ->
                            resultCode to data
                        }
                    } else {
                        val pickerFragment =
                            PermissionResultFragment.getOrAddFragment(activity.fragmentManager, true)
                        pickerFragment.awaitActivityResult(intent) { resultCode, data ->
                            resultCode to data
                        }
                    }
                    callback.onResult(Result.success(pickRes))
                } catch (t: Throwable) {
                    // Any exception while launching or awaiting maps to code -2, with the message
                    // chosen by startActivityType. Unrecognised types use the global unknown-error
                    // hint.
                    callback.onResult(
                        when (startActivityType) {
                            "pick" -> "拉起相册失败"
                            "take" -> "启动相机失败"
                            "crop" -> "启动裁剪失败"
                            else -> GlobalConfig.getInstance().getUnknownErrorHint()
                        }.let { errorMessage -> Result.fail(-2, errorMessage) },
                    )
                }
                if (isActive) {
                    cancel()
                }
            }
        }

        /**
         * 生成拉起系统相册/文档 picker 的 Intent：type 为 image 或 video，
         * 优先 ACTION_OPEN_DOCUMENT，API≥33 用 ACTION_PICK_IMAGES，否则 ACTION_PICK。
         */
        fun createPickIntent(
            paramsType: String,
            isReadDataPermissionGranted: Boolean,
        ): Intent {
            // Any paramsType other than "picture" is treated as video.
            val mimeType = when (paramsType) {
                "picture" -> "image/*"
                else -> "video/*"
            }
            return when {
                isReadDataPermissionGranted ->
                    Intent(Intent.ACTION_OPEN_DOCUMENT).apply { type = mimeType }
                Build.VERSION.SDK_INT >= 33 ->
                    Intent(MediaStore.ACTION_PICK_IMAGES).apply { type = mimeType }
                else ->
                    Intent(Intent.ACTION_PICK).apply { type = mimeType }
            }
        }
    }
}
