/*
 * Handles bytedcert.takeOCRPhoto by opening the manual OCR capture activity after a camera
 * permission check, then sends the captured image back over the bridge when that activity returns.
 * handle stores the bridge context and the document type in fields. onHostActivityResult, which
 * matches the request code 3 passed at launch, later reads those fields to encode the cached image
 * and reply. So handle must run before the result arrives, and a second call replaces the stored
 * context and type. Permission outcomes and capture events are forwarded to the preloaded flow
 * looked up by the model key.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.ocr.OCRManualActivity;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.constants.CertConstants2.AuthMessages;
import com.ss.android.cert.manager.permission.PermissionHelper.PermissionCallback;
import com.ss.android.cert.manager.permission.PermissionHelper.ResultJsonCallback;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class OcrJsbHandler extends BridgeHandler {
    private static final long serialVersionUID = -3261098634240222760L;

    /**
     * 桥上下文，用于回传图片、身份证号等结果
     */
    private ActivityCallback bridgeContext;
    /**
     * 证件类型，用于读取拍摄后缓存的图片
     */
    private String type;

    @Override
    public void handle(ActivityCallback bridgeContext, Object... args) {
        bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridgeContext, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Without a context there is no reply channel, so the request is dropped.
        if (bridgeContext == null) {
            return;
        }
        String event = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // Other events are ignored. For this one, args[1] through args[3] are the document type,
        // the model key and the name.
        if ("bytedcert.takeOCRPhoto".equals(event)) {
            // The type is kept in a field so that onHostActivityResult can find the image cached
            // for this document.
            String defaultCategory = type = (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin");
            String modelKey = (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin");
            String name = (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin");
            // Stored so that results delivered after the activity returns reach this caller.
            this.bridgeContext = bridgeContext;
            PermissionCallback permissionCallback = new PermissionCallback() {

                @Override
                public void onResult(boolean isTarget30, boolean resultOK, HashMap<String, PermissionInfo2> permissionInfos, String dialogClass) {
                    // A denial sends CAMERA_PERMISSION_DENIED, but execution goes on to report
                    // camera_permit as no_permission to the preloaded model.
                    if (!resultOK) {
                        sendOcrError(AuthMessages.CAMERA_PERMISSION_DENIED);
                    }
                    JSONObject rawParams = new JSONObject();
                    try {
                        String key = "camera_permit";
                        String value = resultOK ? "has_permission" : "no_permission";
                        rawParams.put(key, value);
                    } catch (Exception e) {
                    }
                    // When no preloaded model exists for modelKey, the permission event is not
                    // sent.
                    CertEventListener preloadModel = ByteCertManager.getInstance().getPreloadModel(modelKey);
                    if (preloadModel != null) {
                        preloadModel.onEvent("manual_detection_camera_permit", rawParams);
                    }
                }
            };
            // Any exception while reading the language is swallowed, and currentLanguage stays
            // null for the launch.
            String currentLanguage = null;
            try {
                currentLanguage = ((BaseCertFlow) ZeusTransformUtils.preCheckCast(ByteCertManager.getInstance().getPreloadModel(modelKey), BaseCertFlow.class, "com.bytedance.minigame.transfer.plugin")).getLanguage();
            } catch (Exception e) {
            }
            // Request code 3 is the value onHostActivityResult checks. The same language goes to
            // both the permission check and the launch factory.
            OCRManualActivity.checkPermissionAndStart((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), 3, currentLanguage, OCRManualActivity.newLaunchFactory(defaultCategory, modelKey, name, currentLanguage), new ResultJsonCallback() {

                @Override
                public void onResultJson(String event, JSONObject rawParams) {
                    try {
                        // There is no null check here, so a missing model throws, the exception is
                        // swallowed, and that capture event is lost.
                        ByteCertManager.getInstance().getPreloadModel(modelKey).onEvent(event, rawParams);
                    } catch (Exception e) {
                    }
                }
            }, permissionCallback);
        }
    }

    @Override
    public void onHostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Results for other request codes are left alone.
        if (requestCode == 3) {
            if (data == null || data.getExtras() == null) {
                sendOcrError(AuthMessages.IMAGE_RESULT_ERROR);
                return;
            }
            // A status of 0 means success. Bundle.getInt returns 0 when the key is absent, so a
            // missing status is also treated as success. Any other code is sent back as
            // status_code with an empty description; for example, status 5 gives
            // {"status_code":5,"description":""}.
            int code = data.getExtras().getInt("status");
            String base64Image;
            if (code == 0) {
                // If encoding the cached image yields an empty string, the call is reported as
                // IMAGE_RESULT_ERROR instead of success.
                base64Image = OcrImageUtils.encodeCachedImage(type, 800, 85);
                if (TextUtils.isEmpty(base64Image)) {
                    sendOcrError(AuthMessages.IMAGE_RESULT_ERROR);
                } else {
                    sendOcrSuccess(base64Image, data);
                }
            } else {
                base64Image = "";
                sendOcrError(new Pair<>(code, base64Image));
            }
        }
    }

    /**
     * Builds {"status_code":0,"description":"","data":{...}}, where data holds the image plus
     * identity_code and identity_name read from the intent extras when those extras are present.
     */
    private void sendOcrSuccess(String image, Intent intent) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            jsonObject.put("status_code", 0);
            jsonObject.put("description", "");
            dataObject.put("image", image);
            if (!(intent == null || intent.getExtras() == null)) {
                dataObject.put("identity_code", intent.getExtras().getString("identity_code"));
                dataObject.put("identity_name", intent.getExtras().getString("identity_name"));
            }
            jsonObject.put("data", dataObject);
            // Nothing is sent if no takeOCRPhoto call has stored a context in this instance.
            if (this.bridgeContext != null) {
                this.bridgeContext.onResult(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * statusPair must be non-null. Its first and second values become status_code and description.
     */
    private void sendOcrError(Pair<Integer, String> statusPair) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status_code", statusPair.first);
            jsonObject.put("description", statusPair.second);
            if (this.bridgeContext != null) {
                this.bridgeContext.onResult(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
