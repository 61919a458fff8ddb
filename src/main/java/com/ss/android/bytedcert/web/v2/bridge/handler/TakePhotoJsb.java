/*
 * Handles the "bytedcert.takePhoto" bridge call by getting an ID-card image, either from a camera
 * activity or from a pick-photo dialog, and replying to the JavaScript caller with a status code
 * and a base64 image. handle stores the caller's callback and the sizing settings in fields, then
 * starts one of the two flows. Results arrive later through the dialog's callbacks or through
 * onHostActivityResult. Every outcome goes through returnResult and then sendResultToJs, which
 * reads the shared callback, cardType, maxWidth and imageQuality fields, so handle must run before
 * any result is delivered.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.dialog.PickPhotoDialog;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CameraUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-call state in fields, so a second takePhoto call replaces the callback and settings of
 * a pending one.
 */
public class TakePhotoJsb extends BridgeHandler {

    private static final String TAG = "TakePhotoJsb";

    private static final long serialVersionUID = 6171760088248221908L;

    /**
     * Receives analytics events and supplies the session id and the default language for both
     * flows.
     */
    final CertFlowController eventListener;
    /**
     * Set by handle and cleared by onHostCreate; sendResultToJs only delivers a result while this
     * is non-null.
     */
    private ActivityCallback callback = null;
    /**
     * Key under which the image is cached and later encoded, so caching and encoding must use the
     * same value.
     */
    public String cardType;
    public int maxWidth;
    public int imageQuality;

    public TakePhotoJsb(CertFlowController listener) {
        this.eventListener = listener;
    }

    /**
     * Ignores a null callback and any function name other than "bytedcert.takePhoto". Arguments 1
     * to 12 are unboxed by position, so a caller must pass all thirteen in this order with
     * non-null values.
     */
    @Override
    public void handle(ActivityCallback activityCallback, Object... args) {
        activityCallback = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(activityCallback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (activityCallback == null) {
            return;
        }
        String funcName = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        if ("bytedcert.takePhoto".equals(funcName)) {
            int maxWidth = (Integer) ZeusTransformUtils.preCheckCast(args[1], Integer.class, "com.bytedance.minigame.transfer.plugin");
            int imgQuality = (Integer) ZeusTransformUtils.preCheckCast(args[2], Integer.class, "com.bytedance.minigame.transfer.plugin");

            String cardType = (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin");
            boolean openDebugView = (Boolean) ZeusTransformUtils.preCheckCast(args[4], Boolean.class, "com.bytedance.minigame.transfer.plugin");
            String orientation = (String) ZeusTransformUtils.preCheckCast(args[5], String.class, "com.bytedance.minigame.transfer.plugin");
            String title = (String) ZeusTransformUtils.preCheckCast(args[6], String.class, "com.bytedance.minigame.transfer.plugin");
            String description = (String) ZeusTransformUtils.preCheckCast(args[7], String.class, "com.bytedance.minigame.transfer.plugin");
            String cameraPostition = (String) ZeusTransformUtils.preCheckCast(args[8], String.class, "com.bytedance.minigame.transfer.plugin");
            boolean showAlbumEntry = (Boolean) ZeusTransformUtils.preCheckCast(args[9], Boolean.class, "com.bytedance.minigame.transfer.plugin");
            boolean showCameraSwitcher = (Boolean) ZeusTransformUtils.preCheckCast(args[10], Boolean.class, "com.bytedance.minigame.transfer.plugin");
            boolean hideMask = (Boolean) ZeusTransformUtils.preCheckCast(args[11], Boolean.class, "com.bytedance.minigame.transfer.plugin");
            String language = (String) ZeusTransformUtils.preCheckCast(args[12], String.class, "com.bytedance.minigame.transfer.plugin");


            // Only zero is replaced, so maxWidth 0 becomes 400 while a negative width passes
            // through. Any quality of zero or below becomes 85, so -5 becomes 85.
            maxWidth = maxWidth == 0 ? 400 : maxWidth;
            imgQuality = imgQuality <= 0 ? 85 : imgQuality;

            // Saved before the activity check so that the INTERNAL_ERROR reply below can still
            // reach the caller.
            callback = activityCallback;
            this.cardType = cardType;
            this.maxWidth = maxWidth;
            this.imageQuality = imgQuality;

            final Activity act = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(activityCallback.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
            if (act == null) {
                returnResult(CertConstants2.AuthMessages.INTERNAL_ERROR);
                return;
            }
            // Reports CAMERA_PERMISSION_DENIED to JavaScript when the camera is refused, and in
            // every case logs whether permission was held.
            PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted, boolean hasCameraPermission, HashMap<String, PermissionInfo2> map, String missingPermissionInfo) {
                    if (!hasCameraPermission) {
                        returnResult(CertConstants2.AuthMessages.CAMERA_PERMISSION_DENIED);
                    }

                    JSONObject eventParams = new JSONObject();
                    try {
                        eventParams.put("camera_permit", hasCameraPermission ? "has_permission" : "no_permission");
                    } catch (JSONException ignore) {
                    }

                    eventListener.onEvent("id_card_photo_upload_camera_permit", eventParams);
                }
            };
            // An empty or null language from the page falls back to the flow controller's
            // language, and both flows use this resolved value.
            if (TextUtils.isEmpty(language)) {
                language = eventListener.getLanguage();
            }
            // Builds the launcher settings for the camera screen; both branches below hand this
            // same provider to checkPermissionAndStart.
            BaseCertActivity.PermissionProvider permissionProvider = new OCRTakePhotoActivity.OCRTakePhotoLauncher.Builder(cardType)
                    .setFlowId(eventListener.getSessionId())
                    .setOrientation(orientation)
                    .setTitle(title)
                    .setDescription(description)
                    .setCameraPosition(cameraPostition)
                    .setShowAlbumEntry(showAlbumEntry)
                    .setShowCameraSwitcher(showCameraSwitcher)
                    .setHideMask(hideMask)
                    .setLanguage(language)
                    .build();

            Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(act, Activity.class, "com.bytedance.minigame.transfer.plugin");
            final Activity hostActivity = ZeusTransformUtils.wrapperContext2Activity(wrappedActivity, "com.bytedance.minigame.transfer.plugin");
            // Copied into a final local so the anonymous callbacks below can capture it.
            final String resolvedLanguage = language;
            final BaseCertActivity.PermissionProvider wrappedPermissionProvider = (BaseCertActivity.PermissionProvider) ZeusTransformUtils.wrapperContextForParams(permissionProvider, BaseCertActivity.PermissionProvider.class, "com.bytedance.minigame.transfer.plugin");
            final PermissionHelper.PermissionCallback wrappedPermissionCallback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(permissionCallback, PermissionHelper.PermissionCallback.class, "com.bytedance.minigame.transfer.plugin");
            // When openDebugView is true, the dialog is skipped and the camera screen opens
            // directly on the main thread. Otherwise the user chooses between the album and the
            // camera in PickPhotoDialog.
            if (openDebugView) {
                ByteCertManager.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recorded in the manager so sendResultToJs can report "take_photo" as
                        // upload_type on success.
                        ByteCertManager.getInstance().uploadType = "take_photo";

                        JSONObject eventParams = new JSONObject();
                        try {
                            eventParams.put("button", "take_photo");
                        } catch (Exception ignore) {
                        }

                        eventListener.onEvent("id_card_photo_upload_alert_click", eventParams);

                        // Request code 1 ties this launch to the requestCode == 1 branch of
                        // onHostActivityResult.
                        OCRTakePhotoActivity.checkPermissionAndStart(hostActivity, 1, resolvedLanguage, wrappedPermissionProvider, new PermissionHelper.ResultJsonCallback() {
                            @Override
                            public void onResultJson(String event, JSONObject params) {
                                eventListener.onEvent(event, params);
                            }
                        }, wrappedPermissionCallback);
                    }
                });
            } else {
                new PickPhotoDialog(act).showWithCallbacks(act, cardType, eventListener.getSessionId(), resolvedLanguage, new PermissionCallbacks.PermissionResultCallback() {
                            @Override
                            public void onPermissionResult(String[] permissions, int authResultCode, String message) {
                                // An auth code of 0 means the dialog supplied an image path in
                                // permissions[0], which is cached and returned. Any other code is
                                // reported as SELECT_IMAGE_FAILED.
                                if (authResultCode == 0) {
                                    saveAndReturnImage(permissions[0]);
                                } else {
                                    returnResult(CertConstants2.AuthMessages.SELECT_IMAGE_FAILED);
                                }
                            }
                        },
                        new PickPhotoDialog.TakePhotoListener() {
                            @Override
                            public void onTakePhoto() {
                                OCRTakePhotoActivity.checkPermissionAndStart(hostActivity, 1, resolvedLanguage, wrappedPermissionProvider, new PermissionHelper.ResultJsonCallback() {
                                    @Override
                                    public void onResultJson(String event, JSONObject params) {
                                        eventListener.onEvent(event, params);
                                    }
                                }, wrappedPermissionCallback);
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                                returnResult(CertConstants2.AuthMessages.USER_CANCELED);
                            }
                        });
            }
        }
    }

    /**
     * Only request codes 1 (camera) and 2 (picked image) are handled; results with other codes
     * produce no reply.
     */
    @Override
    public void onHostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (requestCode == 1) {
            // The camera result needs extras holding a "status" int. A status of 0 replies with
            // the image already cached under cardType, and a missing status reads as 0.
            if (data == null || data.getExtras() == null) {
                returnResult(CertConstants2.AuthMessages.TAKE_PHOTO_FAILED);
                return;
            }
            Bundle bundle = data.getExtras();
            int errorCode = bundle.getInt("status");
            if (errorCode == 0) {
                returnResult(null);
            } else {
                returnResult(CertConstants2.AuthMessages.TAKE_PHOTO_FAILED);
            }
        } else if (requestCode == 2) {
            // A picked image arrives as a Uri in data; a missing Uri or activity is reported
            // before any event is logged.
            if (data == null || data.getData() == null || activity == null) {
                returnResult(CertConstants2.AuthMessages.SELECT_IMAGE_FAILED);
                return;
            }

            eventListener.onEvent("id_card_photo_upload_select_finish", null);

            // Copies the content Uri to a temporary file so it can be cached by path; an empty
            // path counts as a failed selection.
            String path = FileUtils.copyUriToTempFile(activity, data.getData());
            if (!TextUtils.isEmpty(path)) {
                saveAndReturnImage(path);
            } else {
                returnResult(CertConstants2.AuthMessages.SELECT_IMAGE_FAILED);
            }
        }
    }

    /**
     * Caching must come before returnResult(null), because that call encodes whatever is cached
     * for cardType.
     */
    private void saveAndReturnImage(String path) {
        OcrImageUtils.cacheImage(cardType, path);

        returnResult(null);
    }


    /**
     * A null error means success, and the reply carries the cached image encoded with maxWidth and
     * imageQuality. Any exception thrown while encoding becomes an INTERNAL_ERROR reply and is
     * reported.
     */
    private void returnResult(Pair<Integer, String> error) {
        CertLogger.d(TAG, "returnImgToOcrJS: error=" + error);
        try {
            if (error == null) {
                String imageInBase64 = OcrImageUtils.encodeCachedImage(cardType, maxWidth, imageQuality);
                sendResultToJs(null, imageInBase64);
            } else {
                sendResultToJs(error, "");
            }
        } catch (Exception e) {
            sendResultToJs(CertConstants2.AuthMessages.INTERNAL_ERROR, "");
            AnalyticsHub.reportException(e, CertConstants2.resolveErrorCode(e));
        }
    }

    /**
     * Builds the reply {status_code, description, data}. With a null error, status_code is 0 and
     * description is "".
     */
    private void sendResultToJs(Pair<Integer, String> error, String imageBase64) {
        JSONObject jsonOutter = new JSONObject();
        JSONObject jsonInner = new JSONObject();
        int status_code = 0;
        String description = "";
        // An error pair supplies the code and text, for example USER_CANCELED's pair sets both
        // fields of the reply.
        if (error != null) {
            status_code = (Integer) ZeusTransformUtils.preCheckCast(error.first, Integer.class, "com.bytedance.minigame.transfer.plugin");
            description = (String) ZeusTransformUtils.preCheckCast(error.second, String.class, "com.bytedance.minigame.transfer.plugin");
        }

        try {
            jsonOutter.put("status_code", status_code);
            jsonOutter.put("description", description);
            // camera_valid is added whenever the caller's activity is available, so failure
            // replies also tell the page whether the camera is permitted.
            Activity act = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(callback.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
            if (act != null) {
                jsonInner.put("camera_valid", CameraUtils.hasCameraPermission(act));
            }

            // Only a zero status adds the image, the time value stayInnerTime and upload_type to
            // data, so error replies carry no image fields.
            if (status_code == 0) {
                jsonInner.put("image_b64", imageBase64);

                jsonInner.put("stay_inner_time", String.valueOf(ByteCertManager.getInstance().stayInnerTime));
                jsonInner.put("upload_type", ByteCertManager.getInstance().uploadType);
            }
            jsonOutter.put("data", jsonInner);
            if (callback != null) {
                callback.onResult(jsonOutter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHub.reportException(e, CertConstants2.resolveErrorCode(e));
        }
    }

    /**
     * Clears the stored callback on host creation, so a result that arrives afterwards is not
     * delivered.
     */
    @Override
    public void onHostCreate(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        callback = null;
    }
}
