/*
 * Each public method builds a field map and passes it to send for a form request or to
 * sendMultipart for file parts. Both run the call on BCThread, turn the outcome into a
 * CertResponse and hand it to deliver, which wraps it in a BDResponse and posts the callback to
 * the main looper. Methods that add fields first copy the caller's map, so that map is left as
 * given. When flow is non-null it supplies useNewApi and the liveness type that choose the paths.
 */
package com.ss.android.bytedcert.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.HttpRequester;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.result.BcHttpClient;
import com.ss.android.cert.manager.result.BcResponse;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.result.UrlParser;
import com.ss.android.cert.manager.thread.BCThread;
import com.ss.android.cert.manager.util.CertLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cert server's calls of one flow (sdk_init, live params, OCR, manual check, uploads...).
 * Each runs on the BCThread executor through the network adapter, and its BDResponse reaches the
 * callback on the main thread. Paths come from UrlConstant; the flow, when there is one, decides
 * the path family (useNewApi).
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    /**
     * Bound to the main looper, so every callback runs on the UI thread no matter which thread
     * started the call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * May be null. In that case useNewApi is false and queryLiveParams uses the non-video path.
     */
    private final BaseCertFlow flow;

    public NetworkClient(BaseCertFlow flow) {
        this.flow = flow;
    }

    private boolean useNewApi() {
        return flow != null && flow.getCertModel().useNewApi;
    }

    private static Map<String, String> copy(Map<String, String> params) {
        // Null becomes an empty map; otherwise a new map with the same entries is returned, so the
        // put calls that follow never reach the caller's map.
        return params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    private void deliver(final FaceLiveCallbacks.FaceLiveStartCallback callback, final CertResponse response) {
        // A null callback still lets the request run; only its result is dropped.
        if (callback == null) {
            return;
        }
        // The BDResponse is built on the worker thread, and only the callback call is posted to
        // the main thread.
        final BDResponse result = new BDResponse(response);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFaceLiveStart(result);
            }
        });
    }

    private void send(final FaceLiveCallbacks.FaceLiveStartCallback callback, final String method, final String path,
                      final Map<String, String> headers, final Map<String, String> params) {
        BCThread.executeTask(new Runnable() {
            @Override
            public void run() {
                // Every caller in this class passes null headers, so requests carry only what
                // BcHttpClient adds itself.
                deliver(callback, new BcHttpClient(null).send(method, path, headers, params, null));
            }
        });
    }

    private void sendMultipart(final FaceLiveCallbacks.FaceLiveStartCallback callback, final String path,
                               final Map<String, String> params, final Map<String, Pair<String, byte[]>> files) {
        BCThread.executeTask(new Runnable() {
            @Override
            public void run() {
                // Multipart uploads use the host's network adapter directly. Without one, the
                // callback receives the NO_NETWORK_ADAPTER response and nothing is sent.
                HttpRequester requester = CertAdapterManager.getInstance().getNetworkAdapter();
                if (requester == null) {
                    deliver(callback, new CertResponse(CertConstants2.AuthMessages.NO_NETWORK_ADAPTER));
                    return;
                }
                // Paths that UrlParser.isHttpUrl accepts are used as given; any other path is
                // appended to the base URL.
                String url = UrlParser.isHttpUrl(path) ? path : UrlConstant.getBaseUrl() + path;
                try {
                    String body = requester.postMultipart(url, new HashMap<String, String>(), copy(params), files);
                    // Any body that comes back is treated as status 200. Failures arrive only as
                    // exceptions, which become the code from resolveErrorCode paired with the
                    // generic network-error message.
                    deliver(callback, new CertResponse(new BcResponse(200, body, null)));
                } catch (Throwable e) {
                    CertLogger.w(TAG, "upload " + path, e);
                    deliver(callback, new CertResponse(new Pair<>(CertConstants2.resolveErrorCode(e), CertConstants2.AuthMessages.NETWORK_ERROR.second)));
                }
            }
        });
    }

    /**
     * Passes the caller's method, path and params straight to send, with no copy and no headers;
     * the request overload with a method string below does the same.
     */
    public void sendRequest(FaceLiveCallbacks.FaceLiveStartCallback callback, String method, String path, Map<String, String> params) {
        send(callback, method, path, null, params);
    }

    public void request(FaceLiveCallbacks.FaceLiveStartCallback callback, String method, String path, Map<String, String> params) {
        send(callback, method, path, null, params);
    }

    /** Face comparison after liveness; merge asks the server to compare and query in one call. */
    public void request(FaceLiveCallbacks.FaceLiveStartCallback callback, boolean merge, String path,
                        String sdkData, Map<String, String> params) {
        // With merge true and a non-empty sdkData, the copy gains merge_query "1" and sdk_data.
        // With merge false, merge_query is left out rather than sent as "0".
        Map<String, String> fields = copy(params);
        if (merge) {
            fields.put("merge_query", "1");
        }
        if (!TextUtils.isEmpty(sdkData)) {
            fields.put("sdk_data", sdkData);
        }
        send(callback, "POST", path, null, fields);
    }

    /** The flow's result, queried once liveness is over. */
    public void request(FaceLiveCallbacks.FaceLiveStartCallback callback, boolean mergeQuery, Map<String, String> params) {
        Map<String, String> fields = copy(params);
        // merge_query is always sent here, as "1" or "0".
        fields.put("merge_query", mergeQuery ? "1" : "0");
        send(callback, "POST", UrlConstant.getQueryPath(), null, fields);
    }

    public void request(FaceLiveCallbacks.FaceLiveStartCallback callback, String sessionId, Map<String, String> params) {
        // Delegates to queryVerifyResult, so the session id is added the same way.
        queryVerifyResult(callback, sessionId, params);
    }

    /** Manual check of an ID-card photo taken on the manual OCR page. */
    public void request(Context context, FaceLiveCallbacks.FaceLiveStartCallback callback, int quality, Map<String, String> params) {
        Map<String, String> fields = copy(params);
        // Only the cached front image is sent, encoded with size argument 1280 and the caller's
        // quality unchanged.
        fields.put("front_image", OcrImageUtils.encodeCachedImage("front", 1280, quality));
        send(callback, "POST", UrlConstant.getManualCheckPath(useNewApi()), null, fields);
    }

    public void queryLiveParams(FaceLiveCallbacks.FaceLiveStartCallback callback, boolean mergeInit, Map<String, String> params) {
        // The video path is chosen only when a flow exists and its livenessType is exactly
        // "video".
        boolean video = flow != null && TextUtils.equals("video", flow.getCertModel().livenessType);
        send(callback, "POST", UrlConstant.getLiveDetectPath(useNewApi(), video), null, params);
    }

    public void queryVerifyResult(FaceLiveCallbacks.FaceLiveStartCallback callback, String sessionId, Map<String, String> params) {
        Map<String, String> fields = copy(params);
        // A null sessionId is left out, so the server receives only the params.
        if (sessionId != null) {
            fields.put("session_id", sessionId);
        }
        send(callback, "POST", UrlConstant.getQueryPath(), null, fields);
    }

    public void uploadLog(FaceLiveCallbacks.FaceLiveStartCallback callback, String path, String log, Map<String, String> params) {
        Map<String, String> fields = copy(params);
        // An empty or null log adds no field.
        if (!TextUtils.isEmpty(log)) {
            fields.put("log", log);
        }
        send(callback, "POST", path, null, fields);
    }

    public void uploadFiles(FaceLiveCallbacks.FaceLiveStartCallback callback, Map<String, String> params, Map<String, Object> files) {
        Map<String, Pair<String, byte[]>> parts = new HashMap<>();
        if (files != null) {
            for (Map.Entry<String, Object> entry : files.entrySet()) {
                // Only Pair values are kept and anything else is skipped. first becomes the part's
                // file name through String.valueOf, and second has to be a byte array or the cast
                // throws on the calling thread.
                if (entry.getValue() instanceof Pair) {
                    Pair<?, ?> pair = (Pair<?, ?>) entry.getValue();
                    parts.put(entry.getKey(), new Pair<>(String.valueOf(pair.first), (byte[]) pair.second));
                }
            }
        }
        sendMultipart(callback, UrlConstant.getSaveCertVideoPath(), params, parts);
    }

    /** Uploads a recorded file. */
    public void upload(FaceLiveCallbacks.FaceLiveStartCallback callback, String path, String filePath, Map<String, String> params) {
        // A missing path or file gets VIDEO_NOT_FOUND posted to the callback, and no request is
        // made.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            deliver(callback, new CertResponse(CertConstants2.AuthMessages.VIDEO_NOT_FOUND));
            return;
        }
        File file = new File(filePath);
        Map<String, Pair<String, byte[]>> parts = new HashMap<>();
        // The whole file is read into memory on the calling thread before the upload is queued,
        // and it is sent as the part "video" under its own file name.
        parts.put("video", new Pair<>(file.getName(), FileUtils.readFileBytes(file)));
        sendMultipart(callback, path, params, parts);
    }

    /** Uploads the recorded certification video. */
    public void upload(FaceLiveCallbacks.FaceLiveStartCallback callback, Map<String, String> params, Map<String, Pair<String, byte[]>> files) {
        sendMultipart(callback, UrlConstant.getUploadShootVideoPath(), params, files);
    }

    /** Uploads a file the page picked, as a resource of the flow. */
    public void upload(Activity activity, FaceLiveCallbacks.FaceLiveStartCallback callback, String type, String fileName,
                       String data, int quality, Map<String, String> params) {
        // The page's data goes as an ordinary form field, not a multipart part.
        Map<String, String> fields = copy(params);
        fields.put("type", type);
        fields.put("file_name", fileName);
        fields.put("data", data);
        send(callback, "POST", UrlConstant.getResourceUploadPath(), null, fields);
    }

    /** Uploads the cached ID-card photo of one side. */
    public void uploadPhoto(Activity activity, FaceLiveCallbacks.FaceLiveStartCallback callback, String type, int quality,
                            boolean compress, Map<String, String> params) {
        Map<String, String> fields = copy(params);
        fields.put("type", type);
        // compress chooses size argument 800 instead of 1280 for the cached image of the given
        // side.
        fields.put("image", OcrImageUtils.encodeCachedImage(type, compress ? 800 : 1280, quality));
        send(callback, "POST", UrlConstant.getResourceUploadPath(), null, fields);
    }

    /** OCR of the cached ID-card photos. */
    public void doOCR(Activity activity, FaceLiveCallbacks.FaceLiveStartCallback callback, int quality, String certMode,
                      Map<String, String> params) {
        Map<String, String> fields = copy(params);
        // A quality of 0 or less falls back to 85, so -1 sends both sides at 85.
        fields.put("front_image", OcrImageUtils.encodeCachedImage("front", 1280, quality <= 0 ? 85 : quality));
        fields.put("back_image", OcrImageUtils.encodeCachedImage("back", 1280, quality <= 0 ? 85 : quality));
        fields.put("cert_mode", certMode);
        send(callback, "POST", UrlConstant.getOcrPath(useNewApi()), null, fields);
    }

    public void preManualCheck(Activity activity, FaceLiveCallbacks.FaceLiveStartCallback callback, String identityCode,
                               String identityName, String identityType, int quality, Map<String, String> params) {
        // Sends only the identity fields, with no images.
        Map<String, String> fields = copy(params);
        fields.put("identity_code", identityCode);
        fields.put("identity_name", identityName);
        fields.put("identity_type", identityType);
        send(callback, "POST", UrlConstant.getPreManualCheckPath(), null, fields);
    }

    public void manualVerify(Activity activity, FaceLiveCallbacks.FaceLiveStartCallback callback, String identityCode,
                             String identityName, String identityType, String extra, int quality, String certMode,
                             Map<String, String> params) {
        Map<String, String> fields = copy(params);
        fields.put("identity_code", identityCode);
        fields.put("identity_name", identityName);
        fields.put("identity_type", identityType);
        fields.put("extra", extra);
        fields.put("cert_mode", certMode);
        // Sends both sides at the caller's quality as given, without the fallback to 85 that doOCR
        // applies.
        fields.put("front_image", OcrImageUtils.encodeCachedImage("front", 1280, quality));
        fields.put("back_image", OcrImageUtils.encodeCachedImage("back", 1280, quality));
        send(callback, "POST", UrlConstant.getManualCheckPath(useNewApi()), null, fields);
    }

    public void doRequest(FaceLiveCallbacks.FaceLiveStartCallback callback, String method, String path, Map<String, String> params) {
        // An empty method defaults to POST, while a given one keeps its case, unlike
        // CertRequester, which upper-cases it.
        send(callback, TextUtils.isEmpty(method) ? "POST" : method, path, null, params);
    }

    public void getRandomCode(Map<String, String> params, FaceLiveCallbacks.FaceLiveStartCallback callback) {
        // The params map is sent as given, without a copy.
        send(callback, "POST", UrlConstant.getVideoShootConfigPath(), null, params);
    }

    /** Continues an OCR run once sdk_init gave a ticket (the ticket is in params). */
    public void startWithTicket(Context context, FaceLiveCallbacks.FaceLiveStartCallback callback, String side, int mode,
                                boolean useNewApi, Map<String, String> params) {
        // The path family comes from the useNewApi argument, not from the flow's model.
        Map<String, String> fields = copy(params);
        fields.put("type", side);
        fields.put("mode", String.valueOf(mode));
        send(callback, "POST", UrlConstant.getOcrPath(useNewApi), null, fields);
    }
}
