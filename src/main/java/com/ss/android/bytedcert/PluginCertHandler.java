/*
 * Starts face verification and live-face capture on behalf of a caller that talks to it through
 * the FaceAuthService interface, and reports the outcome back through a CertResultCallback. Each
 * public entry point first passes its arguments through ZeusTransformUtils.wrapperContextForParams
 * with the same plugin package string. It then builds a request for ByteCertManager with the
 * caller's parameters plus a "use_new_api" flag. The verification path hands the callback to the
 * request builder directly. The live path converts the engine's BDResponse into a CertResult
 * itself.
 */
package com.ss.android.bytedcert;

import android.app.Activity;
import android.content.Context;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.facelive.FrameRequest;
import com.ss.android.bytedcert.flow.FaceParams;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.cert.manager.api.JsonProcessor;
import com.ss.android.cert.manager.api.ParamsEncryptor;
import com.ss.android.cert.manager.callback.CertResultCallback;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.service.FaceAuthService;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class PluginCertHandler implements FaceAuthService {
    @Override
    public void startFaceAuth(Activity activity, Map<String, String> param, CertResultCallback certResultCallback) {
        // Only the wrapped activity, map and callback are used from here on; the originals are not
        // read again.
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        Map wrappedParam = (Map) ZeusTransformUtils.wrapperContextForParams(param, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        CertResultCallback wrappedCertResultCallback = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(certResultCallback,
                CertResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // The caller's map is put first and "use_new_api"="true" after it, and each intermediate
        // builder is passed through preCheckCast before the next call. The built FaceParams goes
        // to runVerifyTask, and the result reaches the caller only through the callback set by
        // setCertManager.
        ByteCertManager.getInstance().runVerifyTask(((FaceParams.Builder) ZeusTransformUtils.preCheckCast(((FaceParams.Builder) ZeusTransformUtils.preCheckCast(new FaceParams.Builder(wrappedActivity)
                .putParams(wrappedParam), FaceParams.Builder.class, "com.bytedance.minigame.transfer.plugin"))
                .putParam("use_new_api", "true"), FaceParams.Builder.class,
                "com.bytedance.minigame.transfer.plugin")).setCertManager(wrappedCertResultCallback).build());
    }

    @Override
    public void startLiveAuth(Activity activity, final Map<String, String> param, CertResultCallback certResultCallback) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        Map wrappedParam = (Map) ZeusTransformUtils.wrapperContextForParams(param, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        CertResultCallback wrappedCertResultCallback = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(certResultCallback,
                CertResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // The already wrapped callback is wrapped a second time, and this final reference is the
        // one the completion callback below captures.
        final CertResultCallback listenerCallback = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCertResultCallback,
                CertResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Same builder order as startFaceAuth, but with a FrameRequest handed to runOcrTask;
        // completion comes back through the callback passed to setOptions rather than through the
        // caller's callback directly.
        ByteCertManager.getInstance().runOcrTask(((FrameRequest.Builder) ZeusTransformUtils.preCheckCast(((FrameRequest.Builder) ZeusTransformUtils.preCheckCast(new FrameRequest.Builder(wrappedActivity)
                .putParams(wrappedParam), FrameRequest.Builder.class, "com.bytedance.minigame.transfer.plugin"))
                .putParam("use_new_api", "true"), FrameRequest.Builder.class,
                "com.bytedance.minigame.transfer.plugin")).setOptions(new FaceLiveCallbacks.FaceLiveFinishCallback() {
            @Override
            public void onFaceLiveFinish(BDResponse response) {
                CertResult result = new CertResult();
                result.setCode(response.errorCode);
                result.setMessage(response.errorMsg);
                result.setTicket(response.ticket);
                result.setSdkData(response.sdkData);
                result.setVideoPath(response.getVideoPath());
                listenerCallback.onCertResult(result);
            }
        }).build());
    }

    @Override
    public JsonProcessor getJsonProcessor() {
        // No JSON processor is supplied; callers receive null.
        return null;
    }

    @Override
    public ParamsEncryptor getParamsEncryptor() {
        // No parameter encryptor is supplied; callers receive null.
        return null;
    }

    @Override
    public boolean isSupported(Context context) {
        // Answers true for every context; the wrapped context is not consulted.
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        return true;
    }

    @Override
    public void init(Context context) {
        // Only wraps the context; no other setup happens here.
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
    }
}
