/*
 * Handles a bridge call that launches an external identity authorization through AuthLauncher
 * using the app's credentials. The optional auth type in args[0] is passed along. The outcome is
 * sent back to the page as JSON whose appJumpStatus tells authorized, cancelled or failed apart.
 * When credentials or the launcher are missing, the call gets an error result at once.
 */
package com.ss.android.bytedcert.web.v1.jsb.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.c.AuthLauncher;
import com.ss.android.bytedcert.web.v1.jsb.BaseJsbHandler;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPermitJsbHandler extends BaseJsbHandler {
    @Override
    public void handle(Context context, BridgeContext bridgeContext, Object... args) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        final BridgeContext wrappedContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        // Without a bridge context there is no way to reply, so the call ends silently.
        if (wrappedContext == null) {
            return;
        }
        CertConfig.AppCredentials credentials = CertManager.getInstance().getCredentials();
        AuthLauncher cnNetIdService = ByteCertManager.getInstance().getCnNetIdService();
        // Both the credentials and the launcher are required; if either is missing, the page gets
        // resultCode "-1" with appJumpStatus 2, the failed state.
        if (credentials == null || cnNetIdService == null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("resultCode", "-1");
                errorJson.put("resultDesc", "un support");
                errorJson.put("appJumpStatus", 2);
            } catch (JSONException ignored) {
            }
            wrappedContext.sendResult(BridgeResult.Companion.createErrorResult("un support", errorJson));
            return;
        }
        // args[0] is used only when it is an Integer; anything else, or no arguments, gives auth
        // type 0. For example, the String "3" yields 0.
        final int intValue = (args.length <= 0 || !ZeusTransformUtils.instanceOf(args[0], Integer.class)) ? 0 : ((Integer) ZeusTransformUtils.preCheckCast(args[0], Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue();
        // The activity comes from the bridge context, not the context parameter, and the reply is
        // sent later from the callback.
        cnNetIdService.launchAuth((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrappedContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), credentials.getAppKey(), credentials.getAppId(), intValue, new AuthLauncher.AuthResultCallback() {
            final BridgeContext callbackContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(wrappedContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

            @Override
            public void onAuthResult(boolean success, Bundle bundle) {
                JSONObject resultJson = new JSONObject();
                // 1: authorized, 0: cancelled by the user (C0412002), 2: failed
                int jumpStatus = 2;
                try {
                    // With a null bundle, only appJumpStatus 2 is sent, with no result code or
                    // description.
                    if (bundle != null) {
                        String resultCode = bundle.getString("resultCode");
                        String resultDesc = bundle.getString("resultDesc");
                        if (success) {
                            jumpStatus = 1;
                            String idCardAuthData = bundle.getString("idCardAuthData");
                            String certPwdData = bundle.getString("certPwdData");
                            String extrasData = bundle.getString("extrasData");
                            String bizSeq = bundle.getString("bizSeq");
                            resultJson.put("idCardAuthData", idCardAuthData);
                            resultJson.put("certPwdData", certPwdData);
                            resultJson.put("extrasData", extrasData);
                            resultJson.put("bizSeq", bizSeq);
                            // Echoes the auth type that was requested so the page can match the
                            // data to it.
                            resultJson.put("authType", intValue);
                        } else if (TextUtils.equals("C0412002", resultCode)) {
                            jumpStatus = 0;
                        }
                        // resultCode and resultDesc are copied for every outcome, success
                        // included.
                        resultJson.put("resultCode", resultCode);
                        resultJson.put("resultDesc", resultDesc);
                    }
                    resultJson.put("appJumpStatus", jumpStatus);
                } catch (Exception ignored) {
                }
                // The reply is always a success result, even when authorization failed, so the
                // page must read appJumpStatus. Because put errors are swallowed, a partly filled
                // JSON can be sent.
                callbackContext.sendResult(BridgeResult.Companion.createSuccessResult(resultJson));
            }
        });
    }
}
