/*
 * Runs one QR-code authorization. startAuth normalizes the request and fetches a QR image from
 * get_qrcode on a background thread, and the decoded image bytes go to the listener. It then polls
 * check_qrcode through PollTask and PollCallback until a terminal status, a failure or a cancel.
 * The volatile state field gates each step, so work stops once it leaves RUNNING, and the finished
 * flag lets onAuthFinish deliver only one response. Both requests record the response log id,
 * which is attached to the final result.
 */
package com.bytedance.sdk.open.tt;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.network.OpenNetClient;
import com.bytedance.sdk.open.aweme.utils.AppSignatureUtils;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.utils.Md5Utils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.api.AuthorizationCallback;
import com.bytedance.sdk.open.douyin.impl.qrcode.bean.GetQRCodeData;
import com.bytedance.sdk.open.douyin.impl.qrcode.bean.PassportResponse;
import com.bytedance.sdk.open.douyin.impl.qrcode.bean.QrCheckData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class QRCodeAuthTask {

    private static final String TAG = "QRCodeAuthTask";

    /**
     * Static cache of the MD5 of the caller package name, shared by every instance in the process
     * and computed on first use.
     */
    private static String sBaseUrl;
    /**
     * Static cache of the caller's joined signature MD5 list; an empty result is not treated as
     * cached, so it is recomputed on the next call.
     */
    private static String sSignature;
    //任务状态
    private volatile int state = STATE_IDLE;
    /**
     * startAuth moves to RUNNING, cancel moves RUNNING to CANCELLED, and onAuthFinish always ends
     * in FINISHED; QR delivery and new polls only proceed while RUNNING.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_FINISHED = 3;
    /**
     * Overwritten by every get or check response, so the final result carries the log id of the
     * last request made.
     */
    private String logId = "";
    private int retryCount;
    /**
     * Mutated in place by prepareRequest before any request is built.
     */
    final Authorization.Request request;
    private final AuthorizationCallback listener;
    String lastStatus = "";
    /**
     * Kept apart from state so a second onAuthFinish, for example from a poll that was already in
     * flight when cancel ran, is logged and dropped.
     */
    private volatile boolean finished = false;
    /**
     * Delay in milliseconds between status checks; the constructor replaces this default with the
     * configured value.
     */
    long pollingInterval = 1000;

    public QRCodeAuthTask(int retryCount, Authorization.Request request, AuthorizationCallback authorizationCallback) {
        this.retryCount = retryCount;
        this.request = request;
        this.listener = authorizationCallback;
        this.pollingInterval = QRCodeConfigSettings.getInstance().pollingInterval;
    }

    /**
     * The package passed in only matters on the first successful call; later calls return the
     * cached value whatever package they pass.
     */
    private String getSignature(Context context, String packageName) {
        if (!TextUtils.isEmpty(sSignature)) {
            return sSignature;
        }
        String s = AppSignatureUtils.join(AppSignatureUtils.getSignatureMd5List(context, packageName));
        sSignature = s;
        return sSignature;
    }

    final void notifyStatusChanged(String lastStatus, String newStatus) {
        if (listener != null && (state == STATE_RUNNING)) {
            if (!TextUtils.equals(newStatus, lastStatus)) {
                listener.onAuthCancelled();
            }
        }
    }

    /**
     * Cached per process rather than per package, like getSignature.
     */
    private String getAppIdentity(Context context, String packageName) {
        if (!TextUtils.isEmpty(sBaseUrl)) {
            return sBaseUrl;
        }
        sBaseUrl = Md5Utils.md5String(packageName);
        return sBaseUrl;
    }

    /**
     * The request blocks on the network, so it runs via ThreadUtils, and the callback is invoked
     * on that background thread.
     */
    private void requestQRCode(final Authorization.Request request, final OpenCallback<GetQRCodeData> openCallback) {
        ThreadUtils.runInBackground(() -> requestGetQRCode(request, openCallback));
    }

    /**
     * Blocking; PollTask calls it on a background thread. It sends the same parameters as
     * requestGetQRCode plus the QR token and a millisecond timestamp.
     */
    void requestCheckQRCode(Authorization.Request request, String token, OpenCallback<QrCheckData> openCallback) {
        Context context = DouYinSdkContext.inst().getContext();
        String baseUrl = "https://open.douyin.com/oauth/check_qrcode/";
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("aid", "1128");
        uriBuilder.appendQueryParameter("client_key",
                TextUtils.isEmpty(request.clientKey) ? "" : request.clientKey);
        uriBuilder.appendQueryParameter("scope", buildScope(request));
        uriBuilder.appendQueryParameter("token", token);
        uriBuilder.appendQueryParameter("timestamp", System.currentTimeMillis() + "");
        uriBuilder.appendQueryParameter("state", TextUtils.isEmpty(request.state) ? "" : request.state);
        uriBuilder.appendQueryParameter("next", TextUtils.isEmpty(request.redirectUri) ? "" : request.redirectUri);
        uriBuilder.appendQueryParameter("jump_type", "native");
        uriBuilder.appendQueryParameter("optional_scope_check", TextUtils.isEmpty(request.optionalScope1) ? "" : request.optionalScope1);
        uriBuilder.appendQueryParameter("optional_scope_uncheck", TextUtils.isEmpty(request.optionalScope0) ? "" : request.optionalScope0);
        // org.json drops a key whose value is null, so a null commentId leaves comment_id out of
        // the JSON.
        JSONObject customizeParams = new JSONObject();
        try {
            customizeParams.put("comment_id", request.commentId);
            customizeParams.put("source", "pc_auth");
            customizeParams.put("not_skip_confirm", "true");
        } catch (Exception ignored) {
        }
        uriBuilder.appendQueryParameter("customize_params", customizeParams.toString());
        uriBuilder.appendQueryParameter("source_from", "native");
        uriBuilder.appendQueryParameter("device_platform", "android");
        uriBuilder.appendQueryParameter("app_identity", getAppIdentity(context, request.getCallerPackage()));
        uriBuilder.appendQueryParameter("signature", getSignature(context, request.getCallerPackage()));


        OpenHostRequest passportOpenRequest =
                new OpenHostRequest.Builder(uriBuilder.toString()).addHostCommonParams(false).get().build();
        OpenHostResponse response = OpenNetClient.getInstance(DouYinSdkContext.inst().getContext()).execute(passportOpenRequest);
        // Read before the success check so failed responses are also reported in the final extras.
        logId = response.headers.getLogId();
        if (response.isSuccessful()) {
            try {
                String body = response.body.stringBody();
                // the body may carry the auth code, so it is not logged
                LogUtils2.info(TAG, "requestCheckQRCode, response received");
                Type qrCodeDataType = new TypeToken<PassportResponse<QrCheckData>>() {
                }.getType();
                PassportResponse<QrCheckData> passportResponse = GsonUtils.fromJsonWithType(body, qrCodeDataType);

                QrCheckData data = passportResponse.data;
                // A missing data object maps to code -1 with an empty message; a nonzero code is
                // passed through with the server description.
                if (data == null || data.code != 0) {
                    openCallback.onFail(data == null ? -1 : data.code, data == null ? "" : data.description);
                } else {
                    openCallback.onSuccess(data);
                }
                return;
            } catch (Exception e) {
                LogUtils2.error(TAG, "requestCheckQRCode", e);
            }
        }
        // Reached on an unsuccessful response or on any exception while reading or parsing the
        // body; both report -15.
        openCallback.onFail(-15, "网络错误");
    }

    /**
     * If the image decodes, the listener gets the raw bytes before polling starts. When there is
     * no listener or the task is no longer RUNNING, polling is still requested, but
     * tryGetQRCodeStatus drops it unless the task is RUNNING.
     */
    private void onQRCodeReceived(GetQRCodeData qrCodeData) {
        if (listener != null && state == STATE_RUNNING) {
            byte[] decodeResult = null;
            try {
                decodeResult = Base64.decode(qrCodeData.qrcode, Base64.DEFAULT);
            } catch (Exception e) {
                LogUtils2.error(TAG, "Base64.decode fail", e);
            }
            if (decodeResult == null) {
                LogUtils2.error(TAG, "Base64.decode fail, qrCodeData.qrcode=" + qrCodeData.qrcode);
                onAuthFail(-1, "decode image fail");
                return;
            }
            listener.onAuthData(decodeResult);
        }

        // First check runs with no delay and a retry count of 1.
        tryGetQRCodeStatus(qrCodeData, 0, 1);
    }

    /**
     * Checked on each reschedule, so cancel or finish stops the chain; a PollTask already queued
     * still runs its request.
     */
    void tryGetQRCodeStatus(final GetQRCodeData qrCodeData, long delay, int count) {
        if (this.state != STATE_RUNNING) {
            LogUtils2.info(TAG, "tryGetQRCodeStatus stop, state=" + this.state);
            return;
        }
        ThreadUtils.runDelayedInBackground(delay, new PollTask(this, qrCodeData, count));
    }

    /**
     * Builds a zero error response carrying the code and permissions from a confirmed check.
     */
    void onAuthSuccess(String authCode, String grantedPermissions) {
        Authorization.Response response = new Authorization.Response();
        response.errorCode = 0;
        response.errorMsg = "";
        response.authCode = authCode;
        response.grantedPermissions = grantedPermissions;
        onAuthFinish(response);
    }

    /**
     * Joins the request scope and the verify scope with a comma and strips spaces. For example,
     * scope "a, b" and verifyScope "c" give "a,b,c"; with neither present the result is empty.
     */
    private String buildScope(Authorization.Request request) {
        StringBuilder scopeBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(request.scope)) {
            scopeBuilder.append(request.scope);
        }
        if (request.verifyObject != null && !TextUtils.isEmpty(request.verifyObject.verifyScope)) {
            if (scopeBuilder.length() > 0) {
                scopeBuilder.append(",");
            }
            scopeBuilder.append(request.verifyObject.verifyScope);
        }
        return scopeBuilder.toString().replace(" ", "");
    }

    /**
     * Differs from requestCheckQRCode in sending no token or timestamp, reading errorCode instead
     * of code, and treating a null body as a network error.
     */
    private void requestGetQRCode(Authorization.Request request, final OpenCallback<GetQRCodeData> openCallback) {
        Context context = DouYinSdkContext.inst().getContext();
        String baseUrl = "https://open.douyin.com/oauth/get_qrcode/";
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("aid", "1128");
        uriBuilder.appendQueryParameter("client_key",
                TextUtils.isEmpty(request.clientKey) ? "" : request.clientKey);
        uriBuilder.appendQueryParameter("scope", buildScope(request));
        uriBuilder.appendQueryParameter("state", TextUtils.isEmpty(request.state) ? "" : request.state);
        uriBuilder.appendQueryParameter("next", TextUtils.isEmpty(request.redirectUri) ? "" : request.redirectUri);
        uriBuilder.appendQueryParameter("jump_type", "native");
        uriBuilder.appendQueryParameter("optional_scope_check", TextUtils.isEmpty(request.optionalScope1) ? "" : request.optionalScope1);
        uriBuilder.appendQueryParameter("optional_scope_uncheck", TextUtils.isEmpty(request.optionalScope0) ? "" : request.optionalScope0);
        JSONObject customizeParams = new JSONObject();
        try {
            customizeParams.put("comment_id", request.commentId);
            customizeParams.put("source", "pc_auth");
            customizeParams.put("not_skip_confirm", "true");
        } catch (Exception ignored) {
        }
        uriBuilder.appendQueryParameter("customize_params", customizeParams.toString());
        uriBuilder.appendQueryParameter("source_from", "native");
        uriBuilder.appendQueryParameter("device_platform", "android");
        uriBuilder.appendQueryParameter("app_identity", getAppIdentity(context, request.getCallerPackage()));
        uriBuilder.appendQueryParameter("signature", getSignature(context, request.getCallerPackage()));


        OpenHostRequest passportOpenRequest =
                new OpenHostRequest.Builder(uriBuilder.toString()).addHostCommonParams(false).get().build();
        OpenHostResponse response = OpenNetClient.getInstance(DouYinSdkContext.inst().getContext()).execute(passportOpenRequest);
        logId = response.headers.getLogId();
        if (response.isSuccessful() && null != response.body) {
            try {
                String body = response.body.stringBody();
                Type qrCodeDataType = new TypeToken<PassportResponse<GetQRCodeData>>() {
                }.getType();
                PassportResponse<GetQRCodeData> passportResponse = GsonUtils.fromJsonWithType(body, qrCodeDataType);

                GetQRCodeData data = passportResponse.data;
                if (data == null || data.errorCode != 0) {
                    openCallback.onFail(data == null ? -1 : data.errorCode, data == null ? "" : data.description);
                } else {
                    openCallback.onSuccess(data);
                }
                return;
            } catch (Exception e) {
                LogUtils2.error(TAG, "requestGetQRCode", e);
            }
        }

        // Also reached when parsing throws, so a malformed body reports -15 like a transport
        // failure.
        openCallback.onFail(-15, "网络错误");
    }

    /**
     * Adds the request state, a fixed host marker and the last log id to the extras, then delivers
     * the response once.
     */
    private void onAuthFinish(Authorization.Response response) {
        LogUtils2.info(TAG, "onAuthFinish. response.errCode" + response.errorCode + " response.errMsg" + response.errorMsg);
        // Set before the duplicate check, so even a repeated call leaves the task stopped.
        state = STATE_FINISHED;
        response.state = request.state;
        response.extras = new Bundle();
        response.extras.putString("aweme_auth_host_app", "SDK_QR_CODE");
        response.extras.putString("last_log_id", logId);

        if (finished) {
            LogUtils2.error(TAG, new Throwable("onAuthFinish has callback"));
            return;
        }
        finished = true;

        if (listener != null) {
            listener.onAuthResponse(response);
        }
    }

    /**
     * Fills a missing clientKey from the SDK context and strips spaces from the three scope
     * strings. It always overwrites callerPackage with the host app's package, which then drives
     * the app identity and signature.
     */
    private void prepareRequest(Authorization.Request request) {
        if (TextUtils.isEmpty(request.clientKey)) {
            request.clientKey = DouYinSdkContext.inst().getClientKey();
        }
        if (request.scope != null) {
            request.scope = request.scope.replace(" ", "");
        }
        if (request.optionalScope1 != null) {
            request.optionalScope1 = request.optionalScope1.replace(" ", "");
        }
        if (request.optionalScope0 != null) {
            request.optionalScope0 = request.optionalScope0.replace(" ", "");
        }
        String packageName = DouYinSdkContext.inst().getContext().getPackageName();
        request.callerPackage = packageName;
    }

    /**
     * Shared failure path for user refusal, expiry, network errors, decode errors and cancel.
     */
    final void onAuthFail(int errCode, String msg) {
        Authorization.Response response = new Authorization.Response();
        response.errorCode = errCode;
        response.errorMsg = msg;
        onAuthFinish(response);
    }

    /**
     * Does nothing unless RUNNING; the failure it reports then moves the state on to FINISHED.
     */
    public void cancel() {
        if (state == STATE_RUNNING) {
            state = STATE_CANCELLED;
            onAuthFail(-2, "cancel");
        }
    }

    public void startAuth() {
        LogUtils2.info(TAG, "startAuth");

        // Set before the first request so onQRCodeReceived and later polls pass their RUNNING
        // checks.
        state = STATE_RUNNING;
        prepareRequest(request);
        requestQRCode(request, new OpenCallback<GetQRCodeData>() {
            @Override
            public void onSuccess(GetQRCodeData qrCodeData) {
                onQRCodeReceived(qrCodeData);

            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                LogUtils2.error(TAG, "requestGetQRCode fail, errCode=" + errCode + " msg=" + errorMsg);
                onAuthFail(errCode, errorMsg);
            }
        });
    }
}
