/*
 * Routes calls from a certification web page to a shared CertFlowController. Each call is named by
 * the string in the first argument: it may forward a web event to the flow's delegate, start a
 * liveness, video or verify flow, record status, or close the page with a result. Replies go back
 * through the callback's onResult or through sendResult. The fields certResult, h5Data and closed
 * carry state between calls. finishWithResult sets closed, so a later onHostCreate does not report
 * the default error result on top of the real one.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.b.FaceLiveCallbacks.FaceLiveDataCallback;
import com.ss.android.bytedcert.b.FaceLiveCallbacks.FaceLiveFinishCallback;
import com.ss.android.bytedcert.b.H5CloseListener;
import com.ss.android.bytedcert.b.WebBridge;
import com.ss.android.bytedcert.b.WebEventListener;
import com.ss.android.bytedcert.facelive.FrameRequest;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.flow.FaceParams;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.model.CertFlowParams;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.JsonUtils;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.constants.CertConstants2.AuthMessages;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.result.CertResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * common js handler of CertFlowController
 */
public class CertJsBridge extends BridgeHandler {

    private static final long serialVersionUID = -2709731900209065362L;

    /**
     * Controller that every action works through; it is set once in the constructor.
     */
    final CertFlowController flow;
    /**
     * Created lazily by saveCertStatus, finishWithResult or onHostCreate. The step, attempt and
     * reason from setCertStatus survive until close, which adds code, message and extra.
     */
    CertResult certResult;
    /**
     * Set to true only in finishWithResult; it makes onHostCreate return without reporting
     * anything.
     */
    boolean closed;
    /**
     * Code and message pair reported by onHostCreate when no page data or result exists.
     */
    private final Pair<Integer, String> defaultResult = AuthMessages.defaultError;
    /**
     * The "data" object from the latest openLiveCert extra, which onHostCreate passes to
     * onH5Close.
     */
    private JSONObject h5Data;

    public CertJsBridge(CertFlowController flow) {
        this.flow = flow;
    }

    @Override
    public void handle(ActivityCallback callback, Object... args) {
        // With a null callback the call is ignored and no reply is sent.
        if (callback == null) return;
        // The remaining arguments are cast by position, so a wrong type throws ClassCastException.
        // An unknown name falls to default and gets no reply.
        switch ((String) args[0]) {
            case "bytedcert.openLoginPage":
                dispatchWebEvent(callback, callback.getActivity(), "login", null);
                break;
            case "bytedcert.setCertStatus":
                // Arguments 1 to 3 are unboxed ints, so a null argument throws
                // NullPointerException.
                saveCertStatus(callback, (int) args[1], (int) args[2], (int) args[3]);
                break;
            case "bytedcert.openPage":
                // A JSONException is swallowed, so a partly filled extra can still be dispatched.
                JSONObject openPageExtra = new JSONObject();
                try {
                    openPageExtra.put("type", args[1]);
                    openPageExtra.put("title", args[2]);
                    openPageExtra.put("url", args[3]);
                    openPageExtra.put("hide_nav_bar", (int) args[4]);
                } catch (JSONException e) {
                }
                dispatchWebEvent(callback, callback.getActivity(), "openPage", openPageExtra);
                break;
            case "bytedcert.closePage":
                // closePage passes no URL. openAndClose below passes one, to open before the page
                // finishes.
                finishWithResult(callback, (JSONObject) args[1], null);
                break;
            case "bytedcert.launchFlow":
                startFlow(callback, (String) args[1], (String) args[2], (String) args[3],
                        (String) args[4], (JSONObject) args[5]);
                break;
            case "bytedcert.openLiveCert":
                startLiveCert(callback, (String) args[1], (String) args[2],
                        (Boolean) args[3],
                        (JSONObject) args[4], (JSONObject) args[5], (JSONObject) args[6],
                        (JSONObject) args[7], (Boolean) args[8], (String) args[9]);
                break;
            case "bytedcert.openVideoCert":
                openVideoCert(callback, (String) args[1], (String) args[2], (JSONObject) args[3]);
                break;
            case "bytedcert.webEvent":
                dispatchWebEvent(callback, callback.getActivity(), (String) args[1], (JSONObject) args[2]);
                break;
            case "bytedcert.switchLanguage":
                flow.setLanguage(callback.getActivity(), (String) args[1]);
                // Replies with null straight after setting the language.
                callback.onResult(null);
                break;
            case "bytedcert.openVideoRecord":
                openVideoRecord(callback, (JSONObject) args[1], (String) args[2], (String) args[3]);
                break;
            case "bytedcert.openAndClose":
                finishWithResult(callback, (JSONObject) args[1], (String) args[2]);
                break;
            default:
                break;
        }
    }

    /**
     * 开始活体认证
     */
    private void startLiveCert(ActivityCallback callback, String ticket, String type, boolean hot,
                               JSONObject extra, JSONObject scene, JSONObject platformParams,
                               JSONObject webEventParams, boolean useNewApi, String agreeLivenessAuth) {
        // optJSONObject returns null when "data" is missing, so h5Data is cleared in that case.
        if (extra != null) {
            h5Data = extra.optJSONObject("data");
        }

        // Passing a null callback records the status without replying; missing keys read as 0.
        if (scene != null) {//记录场景信息
            saveCertStatus(null, scene.optInt("cert_status"), scene.optInt("manual_status"),
                    scene.optInt("age_range"));
        }

        // Fills the controller's cert model before start, with hot mapped to
        // shouldCloseAfterSuccess.
        CertFlowParams certFlowParams = flow.getCertModel();
        certFlowParams.eventJson = webEventParams;
        certFlowParams.shouldCloseAfterSuccess = hot;
        certFlowParams.identityCode = ticket;
        certFlowParams.identityName = type;

        // The last bridge argument, agreeLivenessAuth, is what reaches setLanguage.
        FrameRequest request = new FrameRequest.Builder(callback.getActivity())
                .putParams(JsonUtils.jsonToMap(platformParams))
                .setUseNewApi(useNewApi)
                .setLanguage(agreeLivenessAuth)
                .setOptions((FaceLiveFinishCallback) response -> {
                    // When the body is non-null, json is the body object itself, so raw_data is
                    // added to the body.
                    JSONObject json = response.jsonBody;
                    try {
                        if (json == null) {
                            json = new JSONObject();
                        }
                        if (response.jsonBody != null) {
                            //返回原始认证结果
                            json.put("raw_data" , new JSONObject(response.jsonBody.toString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendResult(callback, response, json);
                }).build();
        flow.start(request);
    }

    /**
     * 保留认证的状态信息
     */
    private void saveCertStatus(ActivityCallback callback, int certStatus, int manualCertStatus, int ageRange) {
        if (certResult == null) {
            certResult = new CertResult();
        }
        // Cert status is stored as step, manual status as attempt, and age range as reason.
        certResult.setStep(certStatus);
        certResult.setAttempt(manualCertStatus);
        certResult.setReason(ageRange);
        if (callback != null) callback.onResult(null);
    }

    private void dispatchWebEvent(ActivityCallback callback, Activity activity, String event, JSONObject data) {
        // With no delegate the event is dropped and the callback is never answered.
        WebEventListener websEvent = flow.getDelegate();
        if (websEvent != null) {
            // Only WebBridge delegates produce a reply. A plain listener gets the event, but the
            // page gets no response.
            if (websEvent instanceof WebBridge) { //实现WebBridge时通过回调把结果返回给h5
                CertLogger.d("bytedcert", "receive webEvent v2:" + event + ";data:" + data);
                ((WebBridge) websEvent).callWebMethod(activity, event, data, new WebBridge.WebCallResultCallback() {
                    @Override
                    public void onResult(boolean result, JSONObject data) {
                        JSONObject response = new JSONObject();
                        try {
                            //通过status_code表示成功失败
                            response.put("status_code", result ? 0 : 1);
                            response.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CertLogger.d("bytedcert", "receive webEvent complete:" + event + ";resp:" + response);
                        if (callback != null) callback.onResult(response);
                    }
                });
            } else {
                CertLogger.d("bytedcert", "receive webEvent:" + event + ";data:" + data);
                websEvent.onWebEvent(event, data);
            }
        }
    }

    /**
     * 退出认证流程
     */
    final void finishWithResult(ActivityCallback callback, JSONObject result, String openUrl) {
        // The whole close runs on the main thread in a fixed order: mark closed, notify H5 close,
        // reply, report, deliver the result, optionally open a page, then finish.
        ByteCertManager.getInstance().postToMainThread(() -> {
            closed = true;

            // result must be non-null, since it is read below without a check.
            flow.onH5Close(result);

            //返回js结果
            try {
                JSONObject rspJson = new JSONObject();
                rspJson.put("status_code", 0);
                callback.onResult(rspJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //监控
            int errorCode = result.optInt("error_code", -1);
            String errorMsg = result.optString("error_msg", "");
            JSONObject extData = result.optJSONObject("ext_data");
            reportJsbResult(errorCode, errorMsg, extData);

            if (certResult == null) {
                certResult = new CertResult();
            }

            // These overwrite code and message but keep the step, attempt and reason recorded by
            // saveCertStatus.
            certResult.setCode(errorCode);
            certResult.setMessage(errorMsg);
            certResult.setExtra(result);
            flow.onCertResult(certResult);

            //关闭当前页面，需要时先打开指定页面
            Activity activity = callback.getActivity();
            if (activity != null) {
                // The open-page event carries a null callback, so it sends no reply, and the
                // activity finishes right after it is dispatched.
                if (!TextUtils.isEmpty(openUrl)) {
                    JSONObject openPageExtra = new JSONObject();
                    try {
                        openPageExtra.put("url", openUrl);
                    } catch (JSONException e) {
                    }
                    dispatchWebEvent(null, activity, "openPage", openPageExtra);
                }
                activity.finish();
            }
        });
    }

    private void openVideoRecord(ActivityCallback callback, JSONObject params, String bizId, String ticket) {
        Activity activity = callback.getActivity();
        // Without an activity the page gets the activityMissing error instead of a dialog.
        if (activity == null) {
            sendResult(callback, new BDResponse(AuthMessages.activityMissing));
            return;
        }

        flow.showDialog(activity, JsonUtils.jsonToMap(params), bizId, ticket,
                new FaceLiveDataCallback() {
                    @Override
                    public void onFaceLiveData(BDResponse response, String data, String file_url) {
                        try {
                            JSONObject json = response.jsonBody;
                            if (json == null) {
                                json = new JSONObject();
                            }

                            // These keys are written into the response body itself when it exists,
                            // so they overwrite any keys of the same name.
                            json.put("status_code", response.errorCode);
                            json.put("description", response.errorMsg);
                            json.put("preview_image", file_url);
                            callback.onResult(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void openVideoCert(ActivityCallback callback, String ticket, String type, JSONObject extra) {
        // Posting to the main thread also delays reading callback.getActivity until the runnable
        // runs.
        ByteCertManager.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                CertFlowParams certFlowParams = flow.getCertModel();
                certFlowParams.identityCode = ticket;
                certFlowParams.identityName = type;
                certFlowParams.eventJson = extra;
                certFlowParams.livenessType = "video";
                FrameRequest request = new FrameRequest.Builder(callback.getActivity())
                        .setOptions(new FaceLiveFinishCallback() {
                            @Override
                            public void onFaceLiveFinish(BDResponse response) {
                                // Uses the sendResult form without extra JSON, unlike
                                // startLiveCert.
                                sendResult(callback, response);
                            }
                        }).build();
                flow.start(request);
            }
        });
    }


    /**
     * 监控jsb参数
     */
    final void reportJsbResult(int errorCode, String errorMsg, JSONObject extData) {
        // Nothing is reported without ext_data.
        if (extData == null) return;
        try {
            // Works on a parsed copy so the caller's object keeps name and idNumber, while the
            // event drops them. error_msg and error_code overwrite any keys of the same name in
            // ext_data.
            JSONObject jsb = new JSONObject(extData.toString());
            jsb.put("error_msg", errorMsg);
            if (jsb.has("name")) {
                jsb.remove("name");
            }
            if (jsb.has("idNumber")) {
                jsb.remove("idNumber");
            }
            jsb.put("error_code", errorCode);
            flow.onEvent("byted_cert_certification_jsb_result", jsb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听生命周期，区分h5退出
     */
    @Override
    public void onHostCreate(Activity activity) {
        if (closed) return;

        // Built from defaultResult only when openLiveCert left no data.
        if (h5Data == null) {
            h5Data = new JSONObject();
            try {
                h5Data.put("error_code", defaultResult.first);
                h5Data.put("error_msg", defaultResult.second);
            } catch (Exception e) {
            }
        }

        flow.onH5Close(h5Data);

        //没有认证结果时使用默认结果
        if (certResult == null) {
            certResult = new CertResult();
            certResult.setCode(defaultResult.first);
            certResult.setMessage(defaultResult.second);
        }
        flow.onCertResult(certResult);
    }

    /**
     * 启动认证流程
     */
    private void startFlow(ActivityCallback callback, String sceneId, String appId,
                           String ticket, String source, JSONObject data) {
        // The mapping is sceneId to "scene", appId to "cert_app_id", ticket to "flow" and source
        // to "ticket".
        final Map<String, String> params = new HashMap<>();
        params.put("scene", sceneId);
        params.put("cert_app_id", appId);
        params.put("flow", ticket);
        if (!TextUtils.isEmpty(source)) {
            params.put("ticket", source);
        }

        //加上透传的h5参数
        if (data != null) {
            // optString turns non-string values into text, and empty keys or values are skipped.
            // For example, {"a":1} becomes "h5-params-a" with value "1".
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = data.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    params.put("h5-params-" + key, value);
                }
            }
        }

        // Sets "true", because every key taken from the page carries the "h5-params-" prefix and
        // so cannot match this key.
        if (!params.containsKey("use_new_api")) {
            params.put("use_new_api", "true");
        }

        // The verify task uses the flow's delegate as its listener, so its web events reach the
        // same place dispatchWebEvent sends to.
        ByteCertManager.getInstance().runVerifyTask(
                new FaceParams.Builder(callback.getActivity()).putParams(params)
                        .setListener(flow.getDelegate()).setOptions(new H5CloseListener() {
                    @Override
                    public void onH5Close(JSONObject result) {
                        // Steps 0 and 2 or more close the page. Step 1 and negative steps do not.
                        // Steps of 2 or more are lowered by one, so 3 becomes 2, 2 becomes 1, and
                        // 0 stays 0.
                        if (result.has("step")) {
                            int step = result.optInt("step");
                            if (step != 1 && step >= 0) {
                                try {
                                    result.put("step", step >= 2 ? (step - 1) : step);
                                } catch (JSONException e) {
                                }

                                finishWithResult(callback, result, null);
                            }
                        }

                        // Success means error_msg equals "certificate_success" exactly. This reply
                        // is sent for every step, even after finishWithResult has been posted.
                        boolean success = TextUtils.equals(result.optString("error_msg", ""), "certificate_success");
                        sendResult(callback, new CertResponse(success, result));
                    }
                }).build()
        );
    }
}
