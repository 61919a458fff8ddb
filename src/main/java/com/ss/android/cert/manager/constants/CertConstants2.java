/*
 * Turns exceptions from the certification flow into integer error codes and holds the code tables
 * those results come from. resolveErrorCode first asks the network adapter held by
 * CertAdapterManager to map a throwable. Only when that gives no nonzero answer does it walk a
 * fixed chain of exception types to an ErrorCodes value. resolveRuntimeErrorCode skips the adapter
 * and walks its own chain to an int held in AuthMessages. AuthMessages also pairs user-facing
 * error codes with their message text and gives the same pairs further names.
 */
package com.ss.android.cert.manager.constants;

import android.util.Pair;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.HttpRequester;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class CertConstants2 {
    /**
     * Codes returned by resolveErrorCode for I/O failures. Interface fields are implicitly public
     * static final, so these ints are compile-time constants copied into calling classes, and
     * changing one needs those callers recompiled.
     */
    public interface ErrorCodes {
        int CONNECT_TIMEOUT = -101;
        int SOCKET_TIMEOUT = -102;
        int SOCKET_ERROR = -103;
        int SSL_PEER_UNVERIFIED = -104;
        /**
         * Unlike its neighbours this code is positive, and resolveErrorCode never returns it.
         */
        int CODE_105 = 105;
        int IO_ERROR = -106;
        /**
         * Fallback when the throwable matches none of the types tested in resolveErrorCode.
         */
        int UNKNOWN_ERROR = -100;
    }

    /**
     * Gives the adapter's mapping priority: a nonzero result from mapErrorCode is returned as is,
     * while zero lets the local chain decide. A missing adapter also falls through to the chain.
     * So does any Exception raised while fetching or calling the adapter; that exception is only
     * printed, so the adapter path never makes this method throw an Exception.
     */
    public static int resolveErrorCode(Throwable th) {
        try {
            HttpRequester networkAdapter = CertAdapterManager.getInstance().getNetworkAdapter();
            if (networkAdapter != null) {
                int mapErrorCode = networkAdapter.mapErrorCode(th);
                // Zero is reserved as the no-mapping answer, so an adapter cannot report code 0
                // itself; the chain below would replace it.
                if (mapErrorCode != 0) {
                    return mapErrorCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tests run in order and the first match wins. ConnectTimeoutException,
        // SocketTimeoutException, SocketException and SSLPeerUnverifiedException all extend
        // IOException, so the IOException test sits after them; placed earlier, it would turn each
        // of them into -106. Example: a SocketTimeoutException with no adapter mapping fails the
        // first test and yields -102, a plain IOException reaches -106 and any other throwable
        // gets -100.
        return ZeusTransformUtils.instanceOf(th, ConnectTimeoutException.class) ? ErrorCodes.CONNECT_TIMEOUT : ZeusTransformUtils.instanceOf(th, SocketTimeoutException.class) ? ErrorCodes.SOCKET_TIMEOUT : ZeusTransformUtils.instanceOf(th, SocketException.class) ? ErrorCodes.SOCKET_ERROR : ZeusTransformUtils.instanceOf(th, SSLPeerUnverifiedException.class) ? ErrorCodes.SSL_PEER_UNVERIFIED : ZeusTransformUtils.instanceOf(th, IOException.class) ? ErrorCodes.IO_ERROR : ErrorCodes.UNKNOWN_ERROR;
    }

    /**
     * Maps a throwable to one of the AuthMessages int codes by ordered type tests, with no adapter
     * involved. NullPointerException and IllegalArgumentException are tested before their
     * superclass RuntimeException, and UnsupportedEncodingException before IOException, for the
     * same reason. Anything unmatched returns ERROR_CODE_200, that is -200. Example: a
     * NumberFormatException, being an IllegalArgumentException, gives -202 rather than -203.
     */
    public static int resolveRuntimeErrorCode(Throwable th) {
        return ZeusTransformUtils.instanceOf(th, NullPointerException.class) ? AuthMessages.NULL_POINTER_ERROR : ZeusTransformUtils.instanceOf(th, IllegalArgumentException.class) ? AuthMessages.ILLEGAL_ARGUMENT_ERROR : ZeusTransformUtils.instanceOf(th, RuntimeException.class) ? AuthMessages.RUNTIME_ERROR : ZeusTransformUtils.instanceOf(th, UnsupportedEncodingException.class) ? AuthMessages.UNSUPPORTED_ENCODING_ERROR : ZeusTransformUtils.instanceOf(th, JSONException.class) ? AuthMessages.JSON_ERROR : ZeusTransformUtils.instanceOf(th, IOException.class) ? AuthMessages.IO_EXCEPTION_ERROR : AuthMessages.ERROR_CODE_200;
    }

    /**
     * Pairs error codes (first) with the message shown for them (second). Most codes are negative,
     * but VIDEO_LIVENESS_FAILED and VIDEO_COMPARE_FAILED are positive. Several codes share one
     * message text, so a caller that must tell them apart has to compare the code, not the text.
     */
    public static class AuthMessages {
        public static Pair<Integer, String> NETWORK_ERROR = new Pair<>(-1000, "网络异常，请稍后再试");
        public static Pair<Integer, String> NETWORK_ERROR_1001 = new Pair<>(-1001, "网络异常，请稍后再试");
        public static Pair<Integer, String> NETWORK_ERROR_1002 = new Pair<>(-1002, "网络异常，请稍后再试");
        public static Pair<Integer, String> LIVENESS_DETECT_FAILED = new Pair<>(-1003, "活体识别失败，请再试一次");
        public static Pair<Integer, String> LIVENESS_INIT_FAILED = new Pair<>(-1004, "活体初始化失败，请稍后再试");
        public static Pair<Integer, String> NETWORK_ERROR_1005 = new Pair<>(-1005, "网络异常，请稍后再试");
        public static Pair<Integer, String> USER_CANCELLED = new Pair<>(-1006, "用户取消操作");
        public static Pair<Integer, String> EMPTY_MESSAGE_1007 = new Pair<>(-1007, "");
        public static Pair<Integer, String> EMPTY_MESSAGE_1008 = new Pair<>(-1008, "");
        public static Pair<Integer, String> FACE_QUALITY_TIMEOUT = new Pair<>(-1009, "人脸质量超时");
        public static Pair<Integer, String> NETWORK_ERROR_1011 = new Pair<>(-1011, "网络异常，请稍后再试");
        public static Pair<Integer, String> LIVENESS_MAX_ATTEMPTS = new Pair<>(-1101, "超过活体最大次数");
        public static Pair<Integer, String> LIVENESS_TIMEOUT = new Pair<>(-1102, "活体超时");
        public static Pair<Integer, String> CAMERA_UNAVAILABLE = new Pair<>(-3000, "无法使用相机，请检查是否打开相机权限");
        public static Pair<Integer, String> NETWORK_ERROR_3001 = new Pair<>(-3001, "网络异常，请稍后再试");
        public static Pair<Integer, String> MULTI_SCREEN_MODE = new Pair<>(-3002, "请退出多屏模式，再重试一次");
        public static Pair<Integer, String> CAMERA_UNAVAILABLE_3003 = new Pair<>(-3003, "无法使用相机，请检查是否打开相机权限");
        public static Pair<Integer, String> NETWORK_ERROR_3004 = new Pair<>(-3004, "网络异常，请稍后再试");
        public static Pair<Integer, String> IMAGE_FETCH_FAILED = new Pair<>(-3006, "图片获取失败，请重新上传");
        public static Pair<Integer, String> IMAGE_RETAKE = new Pair<>(-3007, "图片获取失败，请重新拍照");
        public static Pair<Integer, String> NETWORK_INJECT_FAILED = new Pair<>(-4001, "网络请求注入失败 please call method setNetWork or depend on byted_cert_adapter");
        public static Pair<Integer, String> MONITOR_INJECT_FAILED = new Pair<>(-4002, "埋点注入失败 please call method setCertMonitorConfig or depend on byted_cert_adapter");
        public static Pair<Integer, String> OPERATION_TOO_FREQUENT = new Pair<>(-4003, "操作太频繁，请稍后再试");
        public static Pair<Integer, String> INIT_EXCEPTION = new Pair<>(-4004, "初始化异常，请稍后再试");
        public static Pair<Integer, String> MODEL_DECOMPRESS_FAILED = new Pair<>(-5000, "下载解压模型失败");
        public static Pair<Integer, String> NO_AVAILABLE_DOWNLOAD = new Pair<>(-5001, "无可用下载");
        public static Pair<Integer, String> NOT_DOWNLOADED = new Pair<>(-5003, "未下载");
        public static Pair<Integer, String> MODEL_MISSING = new Pair<>(-5004, " 对应模型不存在");
        public static Pair<Integer, String> MODEL_VERIFY_FAILED = new Pair<>(-5005, "模型校验失败");
        public static Pair<Integer, String> SILENT_INIT_FAILED = new Pair<>(-5010, "静默初始化失败");
        public static Pair<Integer, String> SILENT_FAILED = new Pair<>(-5011, "静默失败");
        public static Pair<Integer, String> COMPARE_INIT_FAILED = new Pair<>(-5020, "比对初始化失败");
        public static Pair<Integer, String> COMPARE_FAILED = new Pair<>(-5021, "比对失败");
        public static Pair<Integer, String> VIDEO_LIVENESS_FAILED = new Pair<>(7000, "视频活体失败");
        public static Pair<Integer, String> VIDEO_COMPARE_FAILED = new Pair<>(7001, "视频比对失败");
        public static Pair<Integer, String> VIDEO_UPLOAD_FAILED = new Pair<>(-9001, "视频上传失败");
        public static Pair<Integer, String> VIDEO_FILE_MISSING = new Pair<>(-9002, "视频文件不存在");
        public static Pair<Integer, String> GRAY_STRATEGY_INTERCEPTED = new Pair<>(-9003, "灰度策略拦截");

        /**
         * The names the flows use for the codes above.
         */
        public static Pair<Integer, String> CAMERA_PERMISSION_DENIED = CAMERA_UNAVAILABLE;
        /**
         * Each alias holds the very Pair object of its target, so == between an alias and its
         * target is true. An alias must stay below its target, because Java rejects a simple-name
         * forward reference in a static initializer. The link is made once at class
         * initialization, so assigning a new Pair to a target field later leaves its aliases on
         * the old one.
         */
        public static Pair<Integer, String> CAMERA_PERMISSION_ERROR = CAMERA_UNAVAILABLE;
        /**
         * PERMISSION_DENIED and the camera names through ERROR_CAMERA_RESET point to
         * CAMERA_UNAVAILABLE_3003, code -3003. The two names above use -3000, though both targets
         * carry the same message.
         */
        public static Pair<Integer, String> PERMISSION_DENIED = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> PERMISSION_ERROR = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> CAMERA_NOT_SUPPORT = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> ERROR_NO_CAMERA = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> ERROR_CAMERA_INIT = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> ERROR_CAMERA_PARAMS = CAMERA_UNAVAILABLE_3003;
        public static Pair<Integer, String> ERROR_CAMERA_RESET = CAMERA_UNAVAILABLE_3003;
        /**
         * Algorithm setup failures reuse the liveness initialisation pair, code -1004.
         */
        public static Pair<Integer, String> ALGORITHM_INIT_FAILED = LIVENESS_INIT_FAILED;
        public static Pair<Integer, String> ALGORITHM_PARAM_FAILED = LIVENESS_INIT_FAILED;
        public static Pair<Integer, String> ALGORITHM_RESET_FAILED = LIVENESS_INIT_FAILED;
        /**
         * For example USER_CANCEL, USER_EXIT and VIDEO_UPLOAD_CANCEL all carry code -1006.
         */
        public static Pair<Integer, String> USER_CANCEL = USER_CANCELLED;
        public static Pair<Integer, String> USER_CANCELED = USER_CANCELLED;
        public static Pair<Integer, String> CANCELED = USER_CANCELLED;
        public static Pair<Integer, String> ERROR_USER_CANCEL = USER_CANCELLED;
        public static Pair<Integer, String> USER_EXIT = USER_CANCELLED;
        public static Pair<Integer, String> UPLOAD_CANCELED = USER_CANCELLED;
        public static Pair<Integer, String> VIDEO_UPLOAD_CANCEL = USER_CANCELLED;
        public static Pair<Integer, String> MULTI_WINDOW = MULTI_SCREEN_MODE;
        public static Pair<Integer, String> MULTI_WINDOW_MODE = MULTI_SCREEN_MODE;
        public static Pair<Integer, String> NO_MONITOR_ADAPTER = MONITOR_INJECT_FAILED;
        public static Pair<Integer, String> NO_NETWORK_ADAPTER = NETWORK_INJECT_FAILED;
        public static Pair<Integer, String> SERVICE_UNAVAILABLE = NETWORK_INJECT_FAILED;
        /**
         * These seven request and response failure names share NETWORK_ERROR, code -1000, not any
         * of the other codes that carry the same network message.
         */
        public static Pair<Integer, String> ERROR_NETWORK = NETWORK_ERROR;
        public static Pair<Integer, String> REQUEST_ERROR = NETWORK_ERROR;
        public static Pair<Integer, String> REQUEST_FAILED = NETWORK_ERROR;
        public static Pair<Integer, String> RESPONSE_ERROR = NETWORK_ERROR;
        public static Pair<Integer, String> SERVER_ERROR = NETWORK_ERROR;
        public static Pair<Integer, String> EMPTY_RESPONSE = NETWORK_ERROR;
        public static Pair<Integer, String> NO_RESULT = NETWORK_ERROR;
        public static Pair<Integer, String> FACE_LIVE_FAIL = LIVENESS_DETECT_FAILED;
        public static Pair<Integer, String> FACE_DETECT_FAILED = LIVENESS_DETECT_FAILED;
        public static Pair<Integer, String> NO_FACE = LIVENESS_DETECT_FAILED;
        public static Pair<Integer, String> STILL_LIVENESS_FAILED = SILENT_FAILED;
        public static Pair<Integer, String> STILL_LIVENESS_INIT_FAILED = SILENT_INIT_FAILED;
        public static Pair<Integer, String> FACE_VERIFY_FAILED = COMPARE_FAILED;
        public static Pair<Integer, String> VERIFY_FAILED = COMPARE_FAILED;
        public static Pair<Integer, String> FACE_VERIFY_INIT_FAILED = COMPARE_INIT_FAILED;
        public static Pair<Integer, String> VIDEO_FACE_COMPARE_FAILED = VIDEO_COMPARE_FAILED;
        public static Pair<Integer, String> VIDEO_NOT_FOUND = VIDEO_FILE_MISSING;
        public static Pair<Integer, String> VIDEO_PATH_MISSING = VIDEO_FILE_MISSING;
        public static Pair<Integer, String> ERROR_VIDEO_RECORD = VIDEO_FILE_MISSING;
        public static Pair<Integer, String> RECORD_INVALID = VIDEO_FILE_MISSING;
        public static Pair<Integer, String> UPLOAD_ERROR = VIDEO_UPLOAD_FAILED;
        public static Pair<Integer, String> UPLOAD_TIMEOUT = VIDEO_UPLOAD_FAILED;
        public static Pair<Integer, String> ALBUM_IMAGE_ERROR = IMAGE_FETCH_FAILED;
        public static Pair<Integer, String> SELECT_IMAGE_FAILED = IMAGE_FETCH_FAILED;
        public static Pair<Integer, String> PICK_PHOTO_ERROR = IMAGE_FETCH_FAILED;
        public static Pair<Integer, String> IMAGE_RESULT_ERROR = IMAGE_FETCH_FAILED;
        public static Pair<Integer, String> TAKE_PHOTO_ERROR = IMAGE_RETAKE;
        public static Pair<Integer, String> TAKE_PHOTO_FAILED = IMAGE_RETAKE;
        /**
         * The model aliases land in the -5000 range: MODEL_MD5_INVALID gives -5005,
         * MODEL_PATH_INVALID -5003, and MODEL_UPDATE_ERROR and MODEL_UPDATE_FAILED both -5001.
         */
        public static Pair<Integer, String> MODEL_FILE_NOT_FOUND = MODEL_MISSING;
        public static Pair<Integer, String> MODEL_MD5_INVALID = MODEL_VERIFY_FAILED;
        public static Pair<Integer, String> MODEL_PATH_INVALID = NOT_DOWNLOADED;
        public static Pair<Integer, String> MODEL_UPDATE_ERROR = NO_AVAILABLE_DOWNLOAD;
        public static Pair<Integer, String> MODEL_UPDATE_FAILED = NO_AVAILABLE_DOWNLOAD;
        public static Pair<Integer, String> OFFLINE_RETRY_EXHAUSTED = LIVENESS_MAX_ATTEMPTS;
        public static Pair<Integer, String> CERT_IS_START = OPERATION_TOO_FREQUENT;
        public static Pair<Integer, String> FACE_LIVE_INTERRUPTED = GRAY_STRATEGY_INTERCEPTED;
        /**
         * SO_LOAD_FAIL and every name below it through unknownError resolve to INIT_EXCEPTION,
         * code -4004, so a result carrying that code does not reveal which of these cases produced
         * it.
         */
        public static Pair<Integer, String> SO_LOAD_FAIL = INIT_EXCEPTION;
        public static Pair<Integer, String> INTERNAL_ERROR = INIT_EXCEPTION;
        public static Pair<Integer, String> ERROR_INTERNAL = INIT_EXCEPTION;
        public static Pair<Integer, String> UNKNOWN_ERROR = INIT_EXCEPTION;
        public static Pair<Integer, String> DEFAULT_ERROR = INIT_EXCEPTION;
        public static Pair<Integer, String> LOAD_ERROR = INIT_EXCEPTION;
        public static Pair<Integer, String> WEB_LOAD_ERROR = INIT_EXCEPTION;
        public static Pair<Integer, String> INVALID_PARAMS = INIT_EXCEPTION;
        public static Pair<Integer, String> DEFAULT_RESULT = INIT_EXCEPTION;
        public static Pair<Integer, String> SDK_DATA_EMPTY = INIT_EXCEPTION;
        public static Pair<Integer, String> activityMissing = INIT_EXCEPTION;
        public static Pair<Integer, String> defaultError = INIT_EXCEPTION;
        public static Pair<Integer, String> parseError = INIT_EXCEPTION;
        public static Pair<Integer, String> unknownError = INIT_EXCEPTION;
        /**
         * Same number as the INIT_EXCEPTION code, kept as a bare int; the two are separate fields,
         * so changing one leaves the other as it is.
         */
        public static int SO_LOAD_FAIL_CODE = -4004;
        /**
         * The ints from here on include what resolveRuntimeErrorCode returns: -200 as its fallback
         * and -201 to -206 for the matched exception types. Unlike ErrorCodes, these fields are
         * not final, so they are not compile-time constants and callers read the current value at
         * run time.
         */
        public static int ERROR_CODE_200 = -200;
        public static int NULL_POINTER_ERROR = -201;
        public static int ILLEGAL_ARGUMENT_ERROR = -202;
        public static int RUNTIME_ERROR = -203;
        public static int UNSUPPORTED_ENCODING_ERROR = -204;
        public static int JSON_ERROR = -205;
        public static int IO_EXCEPTION_ERROR = -206;
        /**
         * ERROR_CODE_207 to ERROR_CODE_209 are never returned by resolveRuntimeErrorCode.
         */
        public static int ERROR_CODE_207 = -207;
        public static int ERROR_CODE_208 = -208;
        public static int ERROR_CODE_209 = -209;
    }
}
