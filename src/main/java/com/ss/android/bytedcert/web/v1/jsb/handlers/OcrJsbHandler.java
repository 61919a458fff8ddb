/*
 * Starts a manual OCR capture from a bridge call. It stores the capture type and the bridge
 * context in fields, then checks camera permission and launches OCRManualActivity. Permission and
 * activity events are forwarded to the preload model for the given key. onActivityResult later
 * reads the returned intent, encodes the cached image for the stored type and replies, so it
 * depends on handle having run first. A new handle call overwrites both fields.
 */
package com.ss.android.bytedcert.web.v1.jsb.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.ocr.OCRManualActivity;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.web.v1.jsb.BaseJsbHandler;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class OcrJsbHandler extends BaseJsbHandler {
    /**
     * Set by handle and read by every later reply; while it is null, those replies are skipped.
     */
    private BridgeContext bridgeContext;
    private String type;

    @Override
    public void handle(Context context, BridgeContext bridgeContext, Object... args) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        // On invalid input, the error goes to the local bridge context, which may itself be null,
        // so no reply is sent then.
        if (context2 == null || args == null || TextUtils.isEmpty((String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin")) || bridgeContext == null) {
            sendError(CertConstants2.AuthMessages.INVALID_PARAMS, bridgeContext);
            return;
        }
        this.type = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // args[1] keys the preload model used for events and language, and args[2] goes only to
        // the launch factory.
        final String modelKey = (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin");
        String params = (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin");
        this.bridgeContext = bridgeContext;
        PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean success, boolean granted, HashMap<String, PermissionInfo2> permissions, String message) {
                // A denial sends CAMERA_PERMISSION_DENIED, but the permit event is still recorded
                // either way.
                if (!granted) {
                    OcrJsbHandler.this.sendError(CertConstants2.AuthMessages.CAMERA_PERMISSION_DENIED);
                }
                JSONObject eventJson = new JSONObject();
                try {
                    eventJson.put("camera_permit", granted ? "has_permission" : "no_permission");
                    ByteCertManager.getInstance().getPreloadModel(modelKey).onEvent("manual_detection_camera_permit", eventJson);
                } catch (Exception ignored) {
                }
            }
        };
        String language = null;
        // If there is no model, or it is not a BaseCertFlow, the exception is swallowed and
        // language stays null.
        try {
            language = ((BaseCertFlow) ZeusTransformUtils.preCheckCast(ByteCertManager.getInstance().getPreloadModel(modelKey), BaseCertFlow.class, "com.bytedance.minigame.transfer.plugin")).getLanguage();
        } catch (Exception ignored) {
        }
        OCRManualActivity.checkPermissionAndStart(context2, 3, language, OCRManualActivity.newLaunchFactory(this.type, modelKey, params, language), new PermissionHelper.ResultJsonCallback() {
            @Override
            public void onResultJson(String event, JSONObject eventJson) {
                try {
                    ByteCertManager.getInstance().getPreloadModel(modelKey).onEvent(event, eventJson);
                } catch (Exception ignored) {
                }
            }
        }, permissionCallback);
    }

    public void onActivityResult(Intent intent) {
        // With no intent or no extras, the page gets NO_RESULT.
        if (intent == null || intent.getExtras() == null) {
            sendError(CertConstants2.AuthMessages.NO_RESULT);
            return;
        }
        // A missing status key reads as 0 and so takes the success path. Any other value is sent
        // back as status_code with an empty description, for example 2 gives
        // {"status_code":2,"description":""}.
        int status = intent.getExtras().getInt("status");
        if (status == 0) {
            String encodeCachedImage = OcrImageUtils.encodeCachedImage(this.type, 800, 85);
            // An empty encoding means no cached image for this type, which is reported as
            // NO_RESULT.
            if (TextUtils.isEmpty(encodeCachedImage)) {
                sendError(CertConstants2.AuthMessages.NO_RESULT);
                return;
            }
            sendImageResult(encodeCachedImage, intent);
            return;
        }
        sendError(new Pair<>(Integer.valueOf(status), ""));
    }

    private void sendImageResult(String image, Intent intent) {
        JSONObject resultJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            // The success reply has status_code 0, an empty description, and a data object holding
            // the image plus the identity fields.
            resultJson.put("status_code", 0);
            resultJson.put("description", "");
            dataJson.put("image", image);
            if (intent != null) {
                // From onActivityResult, the extras were already checked to be non-null before
                // this call.
                dataJson.put("identity_code", intent.getExtras().getString("identity_code"));
                dataJson.put("identity_name", intent.getExtras().getString("identity_name"));
            }
            resultJson.put("data", dataJson);
            BridgeContext bridgeContext = this.bridgeContext;
            if (bridgeContext != null) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(resultJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendError(Pair<Integer, String> pair) {
        sendError(pair, this.bridgeContext);
    }

    /**
     * Errors are sent as success results carrying the status_code; with a null bridge context
     * nothing is sent.
     */
    private void sendError(Pair<Integer, String> pair, BridgeContext bridgeContext) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("status_code", pair.first);
            resultJson.put("description", pair.second);
            if (bridgeContext != null) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(resultJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
