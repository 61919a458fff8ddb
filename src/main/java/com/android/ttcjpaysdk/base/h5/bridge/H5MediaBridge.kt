/*
 * Lets a web page take photos or videos, pick gallery images and upload files, with the work done
 * by the Android camera, gallery and storage. chooseMedia picks one of three flows. Each flow is
 * gated by requestPermissions, launched through startForResult, and finished in sendImageFile or
 * sendVideoFile, which reply from a worker thread with the media as Base64 and an
 * AesCipher-encoded path. uploadMedia takes that encoded path back, decodes it, reads and possibly
 * compresses the file, encrypts the bytes and posts them from the main thread. Permission refusals
 * are reported as code -2 with a status for each permission.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.core.app.ActivityCompat
import bytedance.media.MediaStoreHelper
import com.android.ttcjpaysdk.base.encrypt.CJPayEncrypt
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.JsonCallback
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.caijing.cjpay.env.permission.PermissionManager
import com.volcengine.zeus.transform.ZeusProviderTransform
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File

object H5MediaBridge {

  /**
   * Result code the bridge sets on every success reply.
   */
  const val CODE_SUCCESS = 0
  /**
   * Sent when the capture or pick yields no usable file, and when the video camera returns a
   * result other than RESULT_OK.
   */
  private const val RESULT_CANCELED = -1
  private const val CODE_FAILED = 1
  /**
   * Sent with a JSON object that maps each requested permission to 0 (granted), 1 (denied) or 2
   * (denied with no rationale).
   */
  private const val CODE_NO_PERMISSION = -2
  private const val CACHE_DIR_PREFIX = "jsb_img_cache_"
  /**
   * Byte cap for recorded video: 20 * 1024 * 1024 = 20,971,520 bytes.
   */
  private const val MAX_VIDEO_SIZE = 20 * 1024 * 1024L

  /**
   * Request codes that let the hosting activity tell a gallery pick from a camera capture.
   */
  const val REQUEST_PICK_IMAGE = 9981
  const val REQUEST_CAPTURE_MEDIA = 3721

  internal object NotGrantedChecker {
    // After a denial, no rationale means the user chose not to be asked again.
    public fun isPermissionDenied(permission: String, activity: Activity): Boolean {
      return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
  }

  /**
   * Builds an error result carrying the message and overrides its code, so the page can branch on
   * the code.
   */
  private fun replyError(bridgeContext: BridgeContext, code: Int, message: String) {
    val errorResult = BridgeResult.createErrorResult(message)
    errorResult.code = code
    bridgeContext.sendResult(errorResult)
  }

  /**
   * Prefers external cache, falling back to internal cache. The directory name embeds the
   * context's hashCode, so each Activity instance gets its own folder.
   */
  private fun cacheDirPath(context: Context): String {
    val dir = context.externalCacheDir ?: context.cacheDir
    return "${dir.path}/$CACHE_DIR_PREFIX${context.hashCode()}"
  }

  /**
   * A path holding the prefix marks an app-private temp capture, so uploadMedia skips the storage
   * permission request for it.
   */
  private fun containsCachePrefix(path: String?): Boolean =
      path != null && path.contains(CACHE_DIR_PREFIX)

  /**
   * Removes the per-Activity cache folder named by cacheDirPath, with everything inside it;
   * missing folders are ignored.
   */
  fun clearCache(activity: Activity) {
    val dir = File(cacheDirPath(activity))
    if (dir.exists()) {
      dir.deleteRecursively()
    }
  }

  /**
   * Dispatch rule: sourceType "album" opens the gallery, "video" records video, and any other
   * value takes a photo. cameraType must be exactly "front" to ask for the front camera. Only
   * saveToDCIM "1" stores the photo in the shared media store; any other value keeps it
   * app-private.
   */
  fun chooseMedia(
      bridgeContext: BridgeContext,
      cameraType: String,
      sourceType: String,
      maxSize: Int,
      saveToDCIM: String,
  ) {
    val activity = bridgeContext.getActivity()
    if (activity == null) {
      replyError(bridgeContext, CODE_FAILED, "null activity")
      return
    }
    when (sourceType) {
      "album" -> pickImage(activity, bridgeContext, maxSize)
      "video" ->
          captureVideo(cameraType == "front", activity, bridgeContext, maxSize)
      else ->
          captureWithPermission(
              cameraType == "front",
              activity,
              bridgeContext,
              maxSize,
              allowStorage = saveToDCIM == "1",
          )
    }
  }

  /**
   * On devices using the media permissions the picker is opened without asking first, since
   * ACTION_PICK needs no permission; read access is asked later in sendImageFile. Otherwise the
   * storage write permission is required before the picker opens.
   */
  private fun pickImage(activity: Activity, bridgeContext: BridgeContext, maxSize: Int) {
    val onGranted: () -> Unit = {
      val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
      val pickIntent = Intent(Intent.ACTION_PICK, imageUri)
      startForResult(
          activity,
          pickIntent,
          REQUEST_PICK_IMAGE,
          object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
              // A cancelled pick gives no data URI. The empty path then fails the file check in
              // sendImageFile and is reported as "user canceled".
              val uri = data?.data
              val filePath =
                  if (uri != null) {
                    queryDataColumn(activity, uri) ?: ""
                  } else {
                    ""
                  }
              sendImageFile(activity, bridgeContext, filePath, maxSize)
            }
          },
      )
    }
    if (PermissionManager.useMediaPermissions(activity)) {
      onGranted()
    } else {
      requestPermissions(
          activity,
          bridgeContext,
          arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
          onGranted,
      )
    }
  }

  /**
   * Asks for CAMERA, plus WRITE_EXTERNAL_STORAGE when the photo goes to the shared media store,
   * before building the output target and launching the camera.
   */
  private fun captureWithPermission(
      isFront: Boolean,
      activity: Activity,
      bridgeContext: BridgeContext,
      maxSize: Int,
      allowStorage: Boolean = true,
  ) {
    val permissions =
        if (allowStorage) {
          arrayOf(
              android.Manifest.permission.CAMERA,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
          )
        } else {
          arrayOf(android.Manifest.permission.CAMERA)
        }
    // Declared as var outside the callbacks so createImageFile can fill it, and the result
    // listener reads the value that holds when the camera returns.
    var capturedFilePath = ""
    requestPermissions(activity, bridgeContext, permissions) {
      // App-private case: the temp file is exposed to the camera app through the file provider
      // authority built from the package name. If creating the file or URI throws, the URI is null
      // and the camera is launched with no output target.
      val outputUri: Uri? =
          if (!allowStorage) {
            try {
              val imageFile =
                  createImageFile(activity.applicationContext, "$CACHE_DIR_PREFIX${System.currentTimeMillis()}") {
                    capturedFilePath = it
                  }
              ZeusTransformUtils.getUriForFile(
                  activity.applicationContext,
                  activity.applicationContext.packageName + ".ttcjpay.fileprovider",
                  imageFile,
                  "com.bytedance.minigame.transfer.plugin",
              )
            } catch (e: Exception) {
              e.printStackTrace()
              null
            }
          } else {
            MediaStoreHelper.createJpegUri(activity, "${System.currentTimeMillis()}.jpg")
          }
      val captureIntent = buildCaptureIntent(isFront, outputUri, maxSize)
      startForResult(
          activity,
          captureIntent,
          REQUEST_CAPTURE_MEDIA,
          object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
              // The result code is not checked. A cancelled capture leaves the target file empty
              // or missing, and sendImageFile reports that as "user canceled". For the shared
              // media store the real path is looked up from the URI.
              var resolvedPath = capturedFilePath
              if (resolvedPath.isEmpty() && outputUri != null && allowStorage) {
                resolvedPath = queryDataColumn(activity, outputUri!!) ?: ""
              }
              sendImageFile(
                  activity,
                  bridgeContext,
                  resolvedPath,
                  maxSize,
                  allowStorage,
              )
            }
          },
      )
    }
  }

  /**
   * createTempFile inserts random digits between the prefix and ".jpg", so names never clash. With
   * a null directory it falls back to the default temp folder. The path is handed out through the
   * callback before the file is returned.
   */
  private fun createImageFile(
      context: Context, fileName: String, onFilePathReady: (String) -> Unit): File {
    val directory = context.getExternalFilesDir("caijing/images")
    if (directory != null && !directory.exists()) {
      directory.mkdir()
    }
    val imageFile = File.createTempFile(fileName, ".jpg", directory)
    onFilePathReady(imageFile.absolutePath)
    return imageFile
  }

  /**
   * Video always needs CAMERA and WRITE_EXTERNAL_STORAGE, and is always written to a new MP4 entry
   * in the shared media store.
   */
  private fun captureVideo(
      isFront: Boolean,
      activity: Activity,
      bridgeContext: BridgeContext,
      maxSize: Int,
  ) {
    val permissions =
        arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    requestPermissions(activity, bridgeContext, permissions) {
      val outputUri: Uri =
          MediaStoreHelper.createMp4Uri(activity, "${System.currentTimeMillis()}.mp4")
      // The front camera is requested only when the caller asked for it and hasCamera finds a
      // front-facing lens.
      val captureIntent = buildCaptureIntent(isFront && hasCamera(), outputUri, maxSize, false)
      startForResult(
          activity,
          captureIntent,
          REQUEST_CAPTURE_MEDIA,
          object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
              if (resultCode == Activity.RESULT_OK) {
                // Unlike photos, video checks RESULT_OK first; any other result ends as "user
                // canceled" without touching the file.
                val filePath = queryDataColumnOther(activity,outputUri) ?: ""
                sendVideoFile(activity, bridgeContext, outputUri, filePath)
              } else {
                replyError(bridgeContext, RESULT_CANCELED, "user canceled")
              }
            }
          },
      )
    }
  }

  /**
   * CJPayH5Activity receives the result itself. Any other activity hands the intent and listener
   * to CJPayChooseMediaCallBackActivity, which starts it on the caller's behalf.
   */
  private fun startForResult(
      activity: Activity, intent: Intent, requestCode: Int, callback: ActivityResultListener) {
    if (activity is CJPayH5Activity) {
      activity.startForMediaResult(intent, requestCode, callback)
    } else {
      CJPayChooseMediaCallBackActivity.start(activity, intent, requestCode, callback)
    }
  }

  /**
   * Extras for size, quality and URI grants are added only when there is an output URI. The
   * front-camera hints are always set under three extra keys, because camera apps read different
   * ones.
   */
  private fun buildCaptureIntent(
      isFront: Boolean, outputUri: Uri?, maxSize: Int, isImage: Boolean = true): Intent {
    val intent =
        if (isImage) {
          Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
          Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        }
    if (outputUri != null) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
      if (!isImage) {
        // maxSize is taken as kilobytes. Above 10,240 (10 MiB) high quality 1 is requested,
        // otherwise low quality 0.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, if (maxSize > 10 * 1024) 1 else 0)
        // Example: maxSize 5,000 gives 5,120,000 bytes, while 30,000 gives 30,720,000, which
        // exceeds 20,971,520 and is capped. maxSize 0 also means the cap.
        val sizeLimit =
            if (maxSize == 0 || maxSize * 1024L > MAX_VIDEO_SIZE) MAX_VIDEO_SIZE
            else maxSize * 1024L
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit)
      }
      // Grants let the camera app write into the provider or media-store URI it did not create.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
    intent.putExtra("android.intent.extras.CAMERA_FACING", if (isFront) 1 else 0)
    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", if (isFront) 1 else 0)
    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", isFront)
    return intent
  }

  private fun isNonEmptyFile(file: File): Boolean {
    return file.exists() && file.length() > 0
  }

  private fun sendImageFile(
      activity: Activity,
      bridgeContext: BridgeContext,
      filePath: String,
      maxSize: Int,
      allowStorage: Boolean = true,
  ) {
    // An empty path becomes File(""), which does not exist, so every missing or empty capture ends
    // here.
    val file = File(filePath)
    if (!isNonEmptyFile(file)) {
      replyError(bridgeContext, RESULT_CANCELED, "user canceled")
      return
    }
    // Decoding, compressing and Base64 encoding run on a new thread, and the reply is sent from
    // that thread. If decoding fails, a success result is still sent, with an empty meta_file.
    val onGranted: () -> Unit = {
      Thread {
            val bitmap = BitmapFactory.decodeFile(filePath)
            var base64Data = ""
            if (bitmap != null) {
              val compressed =
                  if (maxSize != 0) BitmapCompressor.compress(bitmap, maxSize)
                  else BitmapCompressor.compress(bitmap)
              if (compressed != null) {
                base64Data = Base64.encodeToString(compressed, Base64.NO_WRAP)
              }
            }
            // Freed right after compression, since the compressed bytes are all that is kept.
            bitmap?.recycle()
            val resultJson = JSONObject()
            try {
              // The page only sees the encoded path; uploadMedia decodes it again.
              listOf(
                      "media_type" to "image",
                      "size" to file.length(),
                      "file_path" to AesCipher.encrypt(filePath),
                      "meta_file" to base64Data,
                      "meta_file_prefix" to "data:image/jpeg;base64,")
                  .forEach { (key, value) -> resultJson.put(key, value) }
            } catch (e: JSONException) {
              e.printStackTrace()
            }
            val result = BridgeResult.createSuccessResult(resultJson, "")
            result.code = 0
            bridgeContext.sendResult(result)
          }
          .start()
    }
    // allowStorage false means the file sits in app-private storage, so no permission is needed to
    // read it.
    if (allowStorage) {
      requestPermissions(activity, bridgeContext, imagePermissions(activity), onGranted)
    } else {
      onGranted()
    }
  }

  /**
   * Only checks that the file exists. The whole file is then read and Base64-encoded in memory, so
   * a capped 20,971,520-byte video becomes 27,962,028 characters.
   */
  private fun sendVideoFile(
      activity: Activity,
      bridgeContext: BridgeContext,
      outputUri: Uri,
      filePath: String,
  ) {
    val file = File(filePath)
    if (!file.exists()) {
      replyError(bridgeContext, RESULT_CANCELED, "user canceled")
      return
    }
    // Reading the recorded file requires WRITE_EXTERNAL_STORAGE again; a refusal gets the usual -2
    // reply instead of the video.
    requestPermissions(
        activity, bridgeContext, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      Thread {
            val resultJson = JSONObject()
            try {
              listOf(
                      "media_type" to "video",
                      "size" to file.length(),
                      "file_path" to AesCipher.encrypt(filePath),
                      "meta_file" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                  .forEach { (key, value) -> resultJson.put(key, value) }
            } catch (e: JSONException) {
              e.printStackTrace()
            }
            val result = BridgeResult.createSuccessResult(resultJson, "")
            result.code = 0
            bridgeContext.sendResult(result)
          }
          .start()
    }
  }

  /** Reading images needs READ_MEDIA_IMAGES with the media permissions, else the storage write permission. */
  private fun imagePermissions(activity: Activity): Array<String> =
      if (PermissionManager.useMediaPermissions(activity)) arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
      else arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

  /**
   * Funnels every permission check through PermissionManager with request code 0 and one rationale
   * entry per permission. onGranted runs only when all permissions are granted; otherwise the page
   * gets the status map.
   */
  private fun requestPermissions(
      activity: Activity,
      bridgeContext: BridgeContext,
      permissions: Array<String>,
      onGranted: () -> Unit,
  ) {
    val rationale = Array(permissions.size) { "" }
    PermissionManager.getInstance()
        .requestPermissions(
            activity,
            0,
            permissions,
            rationale,
            object : PermissionManager.PermissionCallback {
              override fun onPermissionResult(
                  permissions: Array<out String>,
                  grantResults: IntArray,
                  allGranted: Boolean
              ) {
                if (!allGranted) {
                  val permissionStatus = JSONObject()
                  for (i in permissions.indices) {
                    val perm = permissions[i]
                    val status =
                        when {
                          // 0 means granted, 2 means refused with no rationale left to show, and 1
                          // means any other refusal.
                          grantResults[i] == PackageManager.PERMISSION_GRANTED -> 0
                          NotGrantedChecker.isPermissionDenied(perm, activity) -> 2
                          else -> 1
                        }
                    // Example: "android.permission.READ_MEDIA_IMAGES" is reported under the key
                    // "READ_MEDIA_IMAGES", the text after the last dot.
                    val key =
                        when (perm) {
                          android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> "STORAGE"
                          android.Manifest.permission.CAMERA -> "CAMERA"
                          else -> perm.split(".").lastOrNull() ?: ""
                        }
                    permissionStatus.put(key, status)
                  }
                  val noPermResult = BridgeResult.createErrorResultWithData("no permission", permissionStatus)
                  noPermResult.code = CODE_NO_PERMISSION
                  bridgeContext.sendResult(noPermResult)
                } else {
                  onGranted()
                }
              }
            })
  }

  /**
   * Returns the DATA column of the first row, the file system path behind the URI. It returns null
   * when the query gives no cursor, no rows or no such column. use closes the cursor on every
   * return.
   */
  private fun queryDataColumn(context: Context, uri: Uri, selection: String = ""): String? {
    val projection =
        ZeusProviderTransform.query(
            context.contentResolver, uri, null, selection, null, null, "com.bytedance.minigame.transfer.plugin")
    projection?.use { cursor ->
      if (cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (columnIndex != -1) {
          return cursor.getString(columnIndex)
        }
      }
    }
    return null
  }

  /**
   * Used for the recorded video URI; it runs the same query and column lookup as queryDataColumn.
   */
  private fun queryDataColumnOther(context: Context, uri: Uri, selection: String = ""): String? {
    val projection =
        ZeusProviderTransform.query(
            context.contentResolver, uri, null, selection, null, null, "com.bytedance.minigame.transfer.plugin")
    projection?.use { cursor ->
      if (cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (columnIndex != -1) {
          return cursor.getString(columnIndex)
        }
      }
    }
    return null
  }

  /**
   * Uploads a file named by an encoded path from chooseMedia. It validates the inputs, decodes the
   * path, checks permissions, reads the file on a worker thread, then encrypts and posts it on the
   * main thread. Every failure answers with CODE_FAILED and a message.
   */
  fun uploadMedia(
      bridgeContext: BridgeContext,
      path: String?,
      fields: String?,
      params: String?,
      publicKey: String,
      isecKey: String,
      maxSize: Int,
      url: String?,
  ) {
    val activity = bridgeContext.getActivity()
    if (activity == null) {
      replyError(bridgeContext, CODE_FAILED, "activity null")
      return
    }
    if (path.isNullOrEmpty()) {
      replyError(bridgeContext, CODE_FAILED, "empty file path")
      return
    }
    if (url.isNullOrEmpty()) {
      replyError(bridgeContext, CODE_FAILED, "empty url")
      return
    }

    // The page only ever holds the encoded form. If decoding yields null, the empty path fails the
    // existence check below.
    val decryptedPath = AesCipher.decrypt(path)
    val onGranted: () -> Unit = {
      Thread {
            val file = File(decryptedPath ?: "")
            if (!file.exists() || file.length() == 0L) {
              replyError(bridgeContext, CODE_FAILED, "file not exist")
            } else {
              // The network work is posted to the main looper, so only reading and compressing run
              // on the worker thread. The finishing check stops a reply from being built for a
              // closed page.
              val sendRequest: (ByteArray) -> Unit = { imageBytes ->
                Handler(Looper.getMainLooper()).post {
                  if (activity == null || activity.isFinishing) {
                    replyError(bridgeContext, CODE_FAILED, "activity null")
                  } else {
                    try {
                      // Three encodings: with the target CJPayEncrypt version and a non-empty
                      // isecKey, the Base64 text is field-encrypted. With the target version and
                      // no isecKey, plain Base64 is sent. Otherwise PayloadEncryptor encrypts the
                      // raw bytes with publicKey.
                      val encryptedData =
                          if (CJPayEncrypt.isTargetVersion()) {
                            if (isecKey.isNotEmpty()) {
                              CJPayEncrypt.encryptWithField(
                                  Base64.encodeToString(imageBytes, Base64.NO_WRAP),
                                  isecKey,
                                  "uploadMedia",
                              )
                            } else {
                              Base64.encodeToString(imageBytes, Base64.NO_WRAP)
                            }
                          } else {
                            PayloadEncryptor.encrypt(imageBytes, publicKey)
                          }
                      // fields becomes the query map. params is sent twice: as a map and nested
                      // under "params" in the JSON body. Malformed JSON in either raises
                      // JSONException and gives "json convert fail".
                      val queryParams =
                          if (fields.isNullOrEmpty()) HashMap<String, String>()
                          else CJPayBasicUtils.jsonToMap(JSONObject(fields))
                      val formFields =
                          if (params.isNullOrEmpty()) JSONObject() else JSONObject(params)
                      val fieldMap = CJPayBasicUtils.jsonToMap(formFields)
                      val requestBody =
                          JSONObject()
                              .apply {
                                // The key named in the body matches the encryption branch above,
                                // and enigma_version 20 is added only for field encryption.
                                put(
                                    "public_key",
                                    if (CJPayEncrypt.isTargetVersion()) isecKey else publicKey,
                                )
                                put("params", formFields)
                                put("media", encryptedData)
                                if (isecKey.isNotEmpty() && CJPayEncrypt.isTargetVersion()) {
                                  put("enigma_version", 20)
                                }
                              }
                              .toString()

                      CJPayNetworkClient.postJson(
                          url,
                          fieldMap,
                          queryParams,
                          requestBody,
                          object : JsonCallback {
                            override fun onSuccess(json: JSONObject) {
                              // The server JSON is wrapped with a fixed empty header and http_code
                              // 200, so the page sees the same shape as its other network replies.
                              val responseJson = JSONObject()
                              try {
                                responseJson.put("response", json)
                                responseJson.put("header", "")
                                responseJson.put("http_code", 200)
                              } catch (e: Exception) {}
                              val result = BridgeResult.createSuccessResult(responseJson, "")
                              result.code = 0
                              bridgeContext.sendResult(result)
                            }

                            override fun onFailure(json: JSONObject) {
                              val result = BridgeResult.createErrorResultWithData("upload fail", json)
                              result.code = CODE_FAILED
                              bridgeContext.sendResult(result)
                            }
                          },
                      )
                    } catch (e: JSONException) {
                      replyError(bridgeContext, CODE_FAILED, "json convert fail")
                    } catch (e: Exception) {
                      replyError(bridgeContext, CODE_FAILED, "unknown error")
                    }
                  }
                }
              }
              // Images are re-encoded to fit maxSize before sending. Any other file is sent raw,
              // but only if its byte length does not exceed maxSize taken as is.
              if (isValidImage(file)) {
                val bitmap = BitmapFactory.decodeFile(decryptedPath)
                val imageBytes = bitmap?.let { BitmapCompressor.compress(it, maxSize).also { _ -> it.recycle() } }
                if (imageBytes == null) {
                  replyError(bridgeContext, CODE_FAILED, "unsupported file")
                } else {
                  sendRequest(imageBytes)
                }
              } else if (file.length() > maxSize) {
                replyError(bridgeContext, CODE_FAILED, "file is too large to upload")
              } else {
                sendRequest(file.readBytes())
              }
            }
          }
          .start()
    }
    // Temp captures from createImageFile carry the prefix and are app-private, so they skip the
    // permission request that other paths need.
    if (containsCachePrefix(decryptedPath)) {
      onGranted()
    } else {
      requestPermissions(activity, bridgeContext, imagePermissions(activity), onGranted)
    }
  }

  /**
   * Scans every camera the device reports and stops at the first front-facing one; with zero
   * cameras it returns false.
   */
  private fun hasCamera(): Boolean {
    val cameraCount = Camera.getNumberOfCameras()
    for (i in 0 until cameraCount) {
      val info = Camera.CameraInfo()
      Camera.getCameraInfo(i, info)
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        return true
      }
    }
    return false
  }

  /**
   * Relies on BitmapFactory leaving outWidth and outHeight at -1 when the file cannot be decoded.
   * Any exception counts as not an image.
   */
  private fun isValidImage(file: File): Boolean {
    return try {
      val options = BitmapFactory.Options()
      BitmapFactory.decodeFile(file.toString(), options)
      options.inJustDecodeBounds = true
      options.outWidth != -1 && options.outHeight != -1
    } catch (e: Exception) {
      false
    }
  }
}
