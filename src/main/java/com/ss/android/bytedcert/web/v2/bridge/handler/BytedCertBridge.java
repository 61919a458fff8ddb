/*
 * Routes web-bridge calls into an identity-certification flow and sends each outcome back through
 * the caller's activity callback. The string in args[0] is mapped to an action code, and that code
 * picks a flow-helper call on the shared controller, or, for fetch, an HTTP request run on a
 * background thread. Every handled action ends with a single sendResult call, made from a callback
 * once the flow helper or requester finishes. The controller passed to the constructor supplies
 * the flow helper, config, result record and common parameters to every action. Each method reads
 * args at fixed positions, so callers must pass them in the order its case expects.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.bytedcert.b.FaceLiveCallbacks.FaceLiveStartCallback;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.error.BaseRequest;
import com.ss.android.bytedcert.error.BaseResponse;
import com.ss.android.bytedcert.error.CertRequester;
import com.ss.android.bytedcert.error.CertResponseException;
import com.ss.android.bytedcert.error.HttpRequest;
import com.ss.android.bytedcert.error.RequestCallback;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.result.HeaderUtils;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class BytedCertBridge extends BridgeHandler {
    private static final long serialVersionUID = -8521208719796616570L;
    /**
     * Shared by all actions: each one reads its flow helper, result record, config or common
     * parameters from here.
     */
    private final CertFlowController certPresenter;
    /**
     * Built once and reused for every fetch; its header helper wraps the same controller as
     * certPresenter.
     */
    final CertRequester requester;

    public BytedCertBridge(CertFlowController certFlowController) {
        this.certPresenter = certFlowController;
        this.requester = new CertRequester(new HeaderUtils(certFlowController));
    }

    /**
     * Unknown method names map to -1 and return without calling sendResult, so the caller never
     * gets a result for them. Any missing or wrongly typed argument at an index an action reads
     * fails here, before any flow call is made.
     */
    @Override
    public void handle(final ActivityCallback activityCallback, Object... args) {
        // Wrapped once so that every anonymous callback below captures the same wrapped instance;
        // each one wraps it again before sendResult.
        final ActivityCallback wrapped = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(activityCallback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        String method = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        int action;
        // A null method name throws NullPointerException at this switch, because switching on a
        // String dereferences it.
        switch (method) {
            case "bytedcert.uploadPhoto":
                action = 0;
                break;
            case "bytedcert.upload":
                action = 1;
                break;
            case "bytedcert.preManualCheck":
                action = 2;
                break;
            case "bytedcert.doOCR":
                action = 3;
                break;
            case "bytedcert.fetch":
                action = 4;
                break;
            case "bytedcert.doRequest":
                action = 5;
                break;
            case "bytedcert.manualVerify":
                action = 6;
                break;
            default:
                action = -1;
                break;
        }
        // The numeric codes only link this switch to the string switch above; changing one side
        // means changing both.
        switch (action) {
            case 0:
                // uploadPhoto reads args[1] as a String and args[2] as an Integer, passes a fixed
                // false flag and common parameters with no extra map.
                this.certPresenter.getFlowHelper().uploadPhoto((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapped.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), ((Integer) ZeusTransformUtils.preCheckCast(args[2], Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue(), false, this.certPresenter.addCommonParams(null));
                return;
            case 1:
                // upload reads args[1] to args[3] as Strings, passes a literal 0, and parses
                // args[4] with CertRequester.parseParams before merging it with the common
                // parameters.
                this.certPresenter.getFlowHelper().upload((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapped.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin"), 0, this.certPresenter.addCommonParams(CertRequester.parseParams((String) ZeusTransformUtils.preCheckCast(args[4], String.class, "com.bytedance.minigame.transfer.plugin"))));
                return;
            case 2:
                // Same argument layout as upload, but args[4] is not read and only the common
                // parameters are sent.
                this.certPresenter.getFlowHelper().preManualCheck((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapped.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin"), 0, this.certPresenter.addCommonParams(null));
                return;
            case 3:
                // The step is recorded before doOCR is called, so it is present in the result
                // record no matter how the OCR call ends.
                this.certPresenter.getResultRecord().addStep("OCR识别");
                // Needs no args beyond the method name; the mode comes from the controller's
                // config.
                this.certPresenter.getFlowHelper().doOCR((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapped.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, 0, this.certPresenter.getCertConfig().certMode, this.certPresenter.addCommonParams(null));
                return;
            case 4:
                // fetch reads args[1] as the URL, args[2] to args[6] as Strings, args[7] as a Long
                // and args[8] as a Boolean.
                String url = (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin");
                // Relative paths are resolved against the base URL.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        if (new URI(url).getHost() == null) {
                            url = UrlConstant.getBaseUrl() + url;
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // args[7] is unboxed and boxed again, so a null there throws NullPointerException
                // before any request exists.
                final HttpRequest httpRequest = new HttpRequest(url, (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[4], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[5], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[6], String.class, "com.bytedance.minigame.transfer.plugin"), Long.valueOf(((Long) ZeusTransformUtils.preCheckCast(args[7], Long.class, "com.bytedance.minigame.transfer.plugin")).longValue()));
                // Common parameters are attached only when the caller asks for them and the URL
                // matches the base URL's scheme, host and port, so they are never added to
                // requests for other servers.
                if (((Boolean) ZeusTransformUtils.preCheckCast(args[8], Boolean.class, "com.bytedance.minigame.transfer.plugin")).booleanValue() && isBaseHost(url)) {
                    httpRequest.setCommonParams(this.certPresenter.addCommonParams(null));
                }
                httpRequest.setBridgeRequest(true);
                // The request runs on a new BCThread, so handle returns at once and the result
                // reaches sendResult later through the callback.
                new BCThread() {
                    @Override
                    public void run() {
                        BytedCertBridge.this.requester.execute(httpRequest, new RequestCallback() {
                            @Override
                            public void onComplete(BaseRequest baseRequest, BaseResponse baseResponse) {
                                // Both callbacks cast the response to CertResponseException and
                                // send its getResponse(); a failed cast here happens outside the
                                // try blocks below.
                                handleFailure((HttpRequest) ZeusTransformUtils.preCheckCast(baseRequest, HttpRequest.class, "com.bytedance.minigame.transfer.plugin"), (CertResponseException) ZeusTransformUtils.preCheckCast(baseResponse, CertResponseException.class, "com.bytedance.minigame.transfer.plugin"));
                            }

                            @Override
                            public void onCompleteWithFlag(BaseRequest baseRequest, BaseResponse baseResponse, boolean flag) {
                                handleResponse((HttpRequest) ZeusTransformUtils.preCheckCast(baseRequest, HttpRequest.class, "com.bytedance.minigame.transfer.plugin"), (CertResponseException) ZeusTransformUtils.preCheckCast(baseResponse, CertResponseException.class, "com.bytedance.minigame.transfer.plugin"), flag);
                            }

                            // A null response, or an exception thrown while wrapping or inside
                            // sendResult, is logged as a warning instead of escaping the request
                            // thread.
                            public void handleFailure(HttpRequest request, CertResponseException response) {
                                try {
                                    sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response.getResponse());
                                } catch (Exception e) {
                                    CertLogger.w("bytedcert", "onFailure", e);
                                }
                            }

                            // The flag is ignored; apart from the log label this path does the
                            // same as handleFailure.
                            public void handleResponse(HttpRequest request, CertResponseException response, boolean flag) {
                                try {
                                    sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response.getResponse());
                                } catch (Exception e) {
                                    CertLogger.w("bytedcert", "onResponse", e);
                                }
                            }
                        });
                    }
                }.start();
                return;
            case 5:
                // doRequest needs no activity. args[3] is turned into a String with toString()
                // rather than a checked cast, so any object works but null throws.
                this.certPresenter.getFlowHelper().doRequest(new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin"), this.certPresenter.addCommonParams(CertRequester.parseParams(args[3].toString())));
                return;
            case 6:
                // Falls back to 85 when no positive value is passed.
                int threshold = 85;
                int rawThreshold = ((Integer) ZeusTransformUtils.preCheckCast(args[5], Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue();
                if (rawThreshold > 0) {
                    threshold = rawThreshold;
                }
                // manualVerify reads args[1] to args[4] as Strings, then the threshold, then the
                // config mode and common parameters.
                this.certPresenter.getFlowHelper().manualVerify((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapped.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                    }
                }, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[2], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[3], String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(args[4], String.class, "com.bytedance.minigame.transfer.plugin"), threshold, this.certPresenter.getCertConfig().certMode, this.certPresenter.addCommonParams(null));
                return;
            // Reached only for code -1, which returns without sending any result.
            default:
                return;
        }
    }

    private static boolean isBaseHost(String url) {
        String baseUrl = UrlConstant.getBaseUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        try {
            URI target = new URI(url);
            URI base = new URI(baseUrl);
            // A relative URL has a null host and fails here; fetch has already prefixed relative
            // paths with the base URL by the time this runs.
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(base.getScheme())
                    && target.getPort() == base.getPort();
        } catch (URISyntaxException e) {
            // If either URL cannot be parsed, common parameters are left off the request.
            return false;
        }
    }
}
