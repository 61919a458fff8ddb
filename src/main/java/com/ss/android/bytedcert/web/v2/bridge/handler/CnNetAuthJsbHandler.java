/*
 * Handles the bytedcert.openCNNetAuth bridge call by starting an authorization flow through an
 * AuthLauncher, using the app credentials held by CertManager and the Integer in args[1], and
 * returns the outcome to the page as JSON. If the credentials or the launcher are missing, it
 * sends an "un support" event with resultCode -1 and appJumpStatus 2 instead. When the flow
 * finishes, the callback turns the returned Bundle into an appJumpStatus of 1, 0 or 2 and delivers
 * it through the bridge context's onResult.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.c.AuthLauncher;
import com.ss.android.bytedcert.c.AuthLauncher.AuthResultCallback;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.CertConfig.AppCredentials;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CnNetAuthJsbHandler extends BridgeHandler {
    private static final long serialVersionUID = 6565621099414609093L;

    @Override
    public void handle(ActivityCallback callback, Object... args) {
        final ActivityCallback bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Without a context there is nowhere to send a reply, so the request ends with no
        // response.
        if (bridgeContext == null) {
            return;
        }
        // Any other method name is ignored. On this path args[1] is unboxed with intValue, so it
        // must be a non-null Integer.
        if ("bytedcert.openCNNetAuth".equals((String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin"))) {
            AppCredentials credentials = CertManager.getInstance().getCredentials();
            AuthLauncher launcher = ByteCertManager.getInstance().getCnNetIdService();
            // The flow needs both the credentials and the launcher, so the call fails early if
            // either one is missing.
            if (credentials == null || launcher == null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("resultCode", "-1");
                    object.put("resultDesc", "un support");
                    // Status 2 is also the value onAuthResult falls back to when no app jump took
                    // place.
                    object.put("appJumpStatus", 2);
                } catch (JSONException e) {
                }
                // This failure goes out through sendEvent, not onResult, so the page gets an event
                // named "un support" rather than a method result.
                bridgeContext.sendEvent("un support", object);
                return;
            }
            launcher.launchAuth((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), credentials.getAppKey(), credentials.getAppId(), ((Integer) ZeusTransformUtils.preCheckCast(args[1], Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue(), new AuthResultCallback() {

                @Override
                public void onAuthResult(boolean authJump, Bundle bundle) {
                    // Worked cases: authJump true gives 1 plus the three data fields; authJump
                    // false with resultCode "C0412002" gives 0; any other result, including a null
                    // bundle, keeps 2.
                    int appJumpStatus = 2;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // When the bundle is null, the JSON holds only appJumpStatus 2, with no
                        // resultCode or resultDesc.
                        if (bundle != null) {
                            String resultCode = bundle.getString("resultCode");
                            String resultDesc = bundle.getString("resultDesc");
                            if (authJump) {
                                appJumpStatus = 1;
                                jsonObject.put("idCardAuthData", bundle.getString("idCardAuthData"));
                                jsonObject.put("certPwdData", bundle.getString("certPwdData"));
                                jsonObject.put("extrasData", bundle.getString("extrasData"));
                            } else if (TextUtils.equals("C0412002", resultCode)) {
                                appJumpStatus = 0;
                            }
                            jsonObject.put("resultCode", resultCode);
                            jsonObject.put("resultDesc", resultDesc);
                        }
                        // Any exception raised while filling the JSON is swallowed, so onResult
                        // still fires with whatever keys were added.
                        jsonObject.put("appJumpStatus", appJumpStatus);
                    } catch (Exception e) {
                    }
                    ((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridgeContext, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin")).onResult(jsonObject);
                }
            });
        }
    }
}
