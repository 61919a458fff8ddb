/*
 * Runs face verification through the ZIMFacade SDK behind the CertService interface. Construction
 * registers the instance as the meta-info adapter; init installs the SDK once per instance, and
 * getMetaInfos calls init before querying the SDK. startAuth pulls the certify id and message-box
 * flag out of the parameters and starts one verify call at a time, guarded by the verifying flag.
 * onVerifyResult clears that flag and turns the SDK response into a CertResponse for the step
 * callback.
 */
package com.ss.android.cert.zim;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.callback.StepCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.service.CertService;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import face.security.device.api.FaceSecDevice;
import face.security.device.api.FaceSecSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZimFaceCertifier implements CertService {

    protected static final String CERTIFY_ID = "certifyId";
    protected static final String USE_MSG_BOX = "useMsgBox";

    /**
     * Volatile so the unlocked first check in init sees an install done by another thread.
     */
    private volatile boolean sdkInstalled;
    /**
     * True from the start of a verify call until its result arrives; a second startAuth in between
     * is refused with CERT_IS_START.
     */
    private boolean verifying;

    public ZimFaceCertifier() {
        CertAdapterManager.getInstance().setMetaInfoAdapter(this);
    }

    @Override
    public void init(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams( context, Context.class, "com.bytedance.minigame.transfer.plugin" );
        // Fast path without the lock; the check is repeated under the lock so install runs at most
        // once.
        if (sdkInstalled) {
            return;
        }
        synchronized (this) {
            if (sdkInstalled) {
                return;
            }
            ZIMFacade.install(context2);
            sdkInstalled = true;
        }
    }

    @Override
    public void startAuth(Context context, Map<String, String> map, StepCallback stepCallback) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams( context, Context.class, "com.bytedance.minigame.transfer.plugin" );
        Map<String, String> params = (Map) ZeusTransformUtils.wrapperContextForParams( map, Map.class, "com.bytedance.minigame.transfer.plugin" );
        StepCallback stepCallback2 = (StepCallback) ZeusTransformUtils.wrapperContextForParams( stepCallback, StepCallback.class, "com.bytedance.minigame.transfer.plugin" );
        // A null map is answered with INVALID_PARAMS and no verify call is made.
        if (params == null) {
            stepCallback2.onCertStep(new CertResponse(CertConstants2.AuthMessages.INVALID_PARAMS));
        } else if (this.verifying) {
            stepCallback2.onCertStep(new CertResponse(CertConstants2.AuthMessages.CERT_IS_START));
        } else {
            // Both keys are removed so only the remaining entries reach the SDK as extra options.
            // useMsgBox is true only for the exact string true, so a missing key or TRUE gives
            // false.
            String str = (String) ZeusTransformUtils.preCheckCast( params.remove(CERTIFY_ID), String.class, "com.bytedance.minigame.transfer.plugin" );
            boolean useMsgBox = TextUtils.equals( (CharSequence) ZeusTransformUtils.preCheckCast( params.remove(USE_MSG_BOX), CharSequence.class, "com.bytedance.minigame.transfer.plugin" ), "true" );
            // An empty remainder still yields an empty map, not null.
            HashMap<String, String> hashMap = new HashMap<>();
            if (params.size() > 0) {
                hashMap.putAll( params );
            }
            final StepCallback stepCallback3 = stepCallback2;
            ZIMFacadeBuilder.create( context2 ).verify(str, useMsgBox, hashMap, zIMResponse -> ZimFaceCertifier.this.onVerifyResult( stepCallback3, zIMResponse) );
            this.verifying = true;
        }
    }

    private boolean onVerifyResult(StepCallback stepCallback, ZIMResponse zIMResponse) {
        StepCallback stepCallback2 = (StepCallback) ZeusTransformUtils.wrapperContextForParams( stepCallback, StepCallback.class, "com.bytedance.minigame.transfer.plugin" );
        this.verifying = false;
        JSONObject jSONObject = toJson( zIMResponse );
        boolean z = false;
        // 1000 为认证通过
        if (zIMResponse != null && zIMResponse.code == 1000) {
            z = true;
        }
        // Any response other than code 1000, a null one included, becomes VERIFY_FAILED; the JSON
        // built above goes only into the success response.
        CertResponse certResponse = z ? new CertResponse(true, jSONObject) : new CertResponse(CertConstants2.AuthMessages.VERIFY_FAILED);
        // The detail code and reason are copied only when a response exists, so a null response
        // leaves the detail fields at their defaults.
        if (!z && zIMResponse != null) {
            certResponse.detailErrorCode = zIMResponse.code;
            certResponse.detailErrorMsg = zIMResponse.reason;
        }
        stepCallback2.onCertStep(certResponse);
        return true;
    }

    @Override
    public String getMetaInfos(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams( context, Context.class, "com.bytedance.minigame.transfer.plugin" );
        // Calls init first so the SDK is installed before it is queried.
        init(context2);
        return ZIMFacade.getMetaInfos(context2);
    }

    @Override
    public JSONObject getBaseParams() {
        JSONObject jSONObject = new JSONObject();
        // The session may be null, which leaves the returned object empty.
        FaceSecSession session = FaceSecDevice.cSG().cSH();
        if (session != null) {
            // A JSONException stops the puts, and the object is returned with whatever was added
            // before it.
            try {
                jSONObject.put("code", session.code);
                jSONObject.put("session", session.iBO);
            } catch (JSONException unused) {
            }
        }
        return jSONObject;
    }

    /**
     * Copies five response fields under fixed keys; a null response gives an empty object.
     */
    private JSONObject toJson(ZIMResponse zIMResponse) {
        JSONObject jSONObject = new JSONObject();
        if (zIMResponse != null) {
            try {
                jSONObject.put("code", zIMResponse.code);
                jSONObject.put("reason", zIMResponse.reason);
                jSONObject.put("msg", zIMResponse.msg);
                jSONObject.put("deviceToken", zIMResponse.deviceToken);
                jSONObject.put("videoFilePath", zIMResponse.videoFilePath);
            } catch (JSONException unused) {
            }
        }
        return jSONObject;
    }

    @Override
    public boolean isSupported(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams( context, Context.class, "com.bytedance.minigame.transfer.plugin" );
        // Reports support for every context without inspecting it.
        return true;
    }
}
