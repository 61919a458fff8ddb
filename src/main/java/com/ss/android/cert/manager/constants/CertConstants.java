/*
 * Holds shared constants for the certification code, grouped into nested interfaces that only
 * declare fields. The groups are bridge event names, short JSON keys, document types, numeric
 * codes, channel and web values, tracking keys, liveness types, flow event names and extra
 * parameter keys. Beside them sit an SDK version string, a request code and an array of ten field
 * names. The String and int fields are compile-time constants, which Java inlines into the classes
 * that use them, so changing a value needs those users recompiled. The SENSITIVE_FIELDS array is
 * not inlined this way.
 */
package com.ss.android.cert.manager.constants;

/**
 * Certification constants including JSBridge event names, error codes, and other constants
 */
public class CertConstants {

    /**
     * 认证公共方法在 JSBridge 上的事件名。
     */
    public interface BridgeEvents {
        /**
         * Every BridgeEvents value begins with EVENT_PREFIX; for example, this one is the prefix
         * followed by toast. Renaming the prefix therefore means editing each literal in this
         * group.
         */
        String EVENT_TOAST = "bytedcert.toast";
        String EVENT_TAKE_PHOTO = "bytedcert.takePhoto";
        String EVENT_LAUNCH_FLOW = "bytedcert.launchFlow";

        String EVENT_SEND_EVENT = "bytedcert.sendEvent";

        String EVENT_SEND_LOG = "bytedcert.sendLog";

        /**
         * 打开认证页面
         */
        String EVENT_OPEN_PAGE = "bytedcert.openPage";

        /**
         * 关闭认证页面
         */
        String EVENT_CLOSE_PAGE = "bytedcert.closePage";

        String EVENT_PRE_MANUAL_CHECK = "bytedcert.preManualCheck";

        /**
         * 识别OCR证件
         */
        String EVENT_DO_OCR = "bytedcert.doOCR";

        /**
         * 录制视频
         */
        String EVENT_OPEN_VIDEO_RECORD = "bytedcert.openVideoRecord";

        String EVENT_UPLOAD_PHOTO = "bytedcert.uploadPhoto";

        String EVENT_TAKE_OCR_PHOTO = "bytedcert.takeOCRPhoto";

        String EVENT_DIALOG_SHOW = "bytedcert.dialogShow";

        /**
         * 展示或隐藏loading
         */
        String EVENT_SHOW_LOADING = "bytedcert.showLoading";
        /**
         * A separate event name from EVENT_SHOW_LOADING, not one event with a flag.
         */
        String EVENT_HIDE_LOADING = "bytedcert.hideLoading";

        String EVENT_UPLOAD_EVENT = "bytedcert.uploadEvent";

        String EVENT_WEB = "bytedcert.webEvent";

        /**
         * 使用NFC
         */
        String EVENT_START_NFC = "bytedcert.startNFC";
        String EVENT_STOP_NFC = "bytedcert.stopNFC";
        /**
         * The value spells the method as caniuseNFC, not the constant's name, so compare against
         * this constant rather than a string rebuilt from the name.
         */
        String EVENT_CAN_USE_NFC = "bytedcert.caniuseNFC";
        String EVENT_NFC_READING = "bytedcert.nfcReading";
        String EVENT_NFC_END = "bytedcert.nfcEnd";

        /**
         * 发起请求
         */
        String EVENT_DO_REQUEST = "bytedcert.doRequest";
        String EVENT_FETCH = "bytedcert.fetch";
        String EVENT_MANUAL_VERIFY = "bytedcert.manualVerify";
        String EVENT_SWITCH_LANGUAGE = "bytedcert.switchLanguage";

        String EVENT_UPLOAD = "bytedcert.upload";

        /**
         * 设置页面是否 load 完成
         */
        String EVENT_SET_PAGE_LOADED = "bytedcert.setPageLoaded";

        /**
         * 启动活体认证
         */
        String EVENT_OPEN_LIVE_CERT = "bytedcert.openLiveCert";

        /**
         * 添加监听
         */
        String EVENT_ADD_LISTENER = "bytedcert.addEvtListener";

        /**
         * 移除监听
         */
        String EVENT_REMOVE_LISTENER = "bytedcert.removeEvtListener";

        /**
         * 返回键按下
         */
        String EVENT_ON_BACK_PRESSED = "bytedcert.onBackPressed";

        String EVENT_OPEN_CN_NET_AUTH = "bytedcert.openCNNetAuth";

        String EVENT_TRACK_FLOW_ABILITY = "bytedcert.trackFlowAbility";

        /**
         * Not an event itself but the shared leading part of every other value in BridgeEvents, so
         * a startsWith test on it accepts all of them.
         */
        String EVENT_PREFIX = "bytedcert.";

        /**
         * h5向宿主设置当前流程状态
         */
        String EVENT_SET_CERT_STATUS = "bytedcert.setCertStatus";

        /**
         * 打开视频认证
         */
        String EVENT_OPEN_VIDEO_CERT = "bytedcert.openVideoCert";

        /**
         * 打开登录页面
         */
        String EVENT_OPEN_LOGIN_PAGE = "bytedcert.openLoginPage";
        String EVENT_OPEN_AND_CLOSE = "bytedcert.openAndClose";
    }

    /**
     * 精简key
     */
    public interface CompactKeys {
        /**
         * C_KEY and E_KEY hold the same strings as TrackKeys.C_PARAM and E_PARAM. A JSON object
         * built from both groups would let those keys overwrite each other.
         */
        String C_KEY = "c";
        String E_KEY = "e";
        String A_KEY = "a";

        String R_KEY = "r";
        String P_KEY = "p";
    }

    public interface CertTypes {
        /**
         * PASSPORT证件类型
         */
        String PASSPORT = "passport";
        String ID_CARD = "id_card";
    }

    /**
     * Each name carries its own value: 33, 34, 36 and 39 to 43. The numbers 35, 37 and 38 are not
     * declared here.
     */
    public interface ErrorCodes {
        int STATE_CODE_33 = 33;

        int STATE_CODE_34 = 34;

        int STATE_CODE_36 = 36;

        int STATE_CODE_39 = 39;

        int STATE_CODE_40 = 40;

        int STATE_CODE_41 = 41;

        int STATE_CODE_42 = 42;

        int STATE_CODE_43 = 43;
    }

    /**
     * Mixes two channel values with a result value and three face-type values. CHANNEL_ALI_CLOUD's
     * value is camelCase while the rest are lower-case or snake_case, so compare values exactly.
     */
    public interface ChannelNames {
        String CHANNEL_BYTE = "byte";
        String CHANNEL_ALI_CLOUD = "aliCloud";
        String CERTIFICATE_SUCCESS = "certificate_success";
        String DIALOG_FACE_TYPE = "dialog_face";

        String FULL_FACE_TYPE = "full_face";
        String PERCENT_FACE_TYPE = "percent_face";
    }

    /**
     * Four consecutive ints, 0 to 3, each named after its own value.
     */
    public interface ResultCodes {
        int STATUS_0 = 0;

        int STATUS_1 = 1;

        int STATUS_2 = 2;

        int STATUS_3 = 3;
    }

    /**
     * DEFAULT_VALUE_40 has the same number as ErrorCodes.STATE_CODE_40 but is a separate constant,
     * so editing one leaves the other unchanged.
     */
    public interface DefaultValues {
        int DEFAULT_VALUE_0 = 0;
        int DEFAULT_VALUE_40 = 40;
    }

    /**
     * LANGUAGE's value, language, differs from ExtraKeys.BYTED_CERT_LANGUAGE_KEY's value, so the
     * two keys never match each other.
     */
    public interface ParamKeys {
        String LANGUAGE = "language";

        String VIEW_TYPE = "view_type";

        String FLOW_ID = "flow_id";
    }

    /**
     * The first three are type values and the last three are key names. For example, DEFAULT_TYPE
     * is the value default, while WEB_URL is the key web_url.
     */
    public interface WebKeys {
        String ANNIEX_TYPE = "anniex";
        String CERT_WEB_TYPE = "cert_web";
        String DEFAULT_TYPE = "default";
        String WEB_TITLE = "web_title";
        String ENTRY_PAGE_ADDRESS = "entry_page_address";
        String WEB_URL = "web_url";
    }

    /**
     * 认证打点key
     */
    public interface TrackKeys {
        String C_PARAM = "c";
        String T_PARAM = "t";
        String FN_PARAM = "fn";
        String E_PARAM = "e";
        String SI_PARAM = "si";
        String DT_PARAM = "dt";
    }

    /**
     * 活体类型
     */
    public interface LivenessTypes {
        String MOTION = "motion";
        String MOTION_WITH_REFLECTION = "motion_with_reflection";
        String VIDEO = "video";
        String STILL = "still";
        /**
         * A comma-separated list with no spaces, so splitting on a comma yields exactly MOTION,
         * VIDEO and STILL. MOTION_WITH_REFLECTION is not included.
         */
        String ALL_TYPES = "motion,video,still";
    }

    /**
     * 前端打点事件
     */
    public interface FlowEvents {
        String FLOW_START = "flow_start";
        String FLOW_END = "flow_end";

        String NFC_CONNECTED = "nfc_connected";
        String NFC_END = "nfc_end";

        String WEBVIEW_START_LOAD = "webview_start_load";
        String WEBVIEW_DID_LOAD = "webview_did_load";
        String FACE_DETECT_OPEN = "face_detect_open";
        String FACE_SMASH_PRE_LOAD = "face_smash_pre_load";
        String FACE_SMASH_PRE_SETUP = "face_smash_pre_setup";
        String FACE_SMASH_LOADED = "face_smash_loaded";
        String FACE_SMASH_DID_SETUP = "face_smash_did_setup";
        String FACE_CAMERA_SETUP = "face_camera_setup";
        String FACE_PAGE_NOTIFY = "face_page_notify";
        String FACE_LIVENESS_END = "face_liveness_end";
        String FACE_LIVENESS_FALLBACK = "face_liveness_fallback";
        String FACE_VIDEO_RECORD_UPLOAD = "face_video_record_upload";
        String FACE_COMPARE_START = "face_compare_start";
        String FACE_COMPARE_END = "face_compare_end";
        /**
         * 事件名中拼写为 qeury
         */
        String FACE_QUERY_RESULT = "face_qeury_result";
    }

    /**
     * Values are lower snake_case except EVENT_PARAMS_KEY, which is camelCase eventParams.
     * APP_ID's value, cert_app_id, does not match its constant name.
     */
    public interface ExtraKeys {
        String MODE_KEY = "mode";
        String FLOW_KEY = "flow";
        String TICKET_KEY = "ticket";
        String SCENE_KEY = "scene";
        /**
         * The values of this key and IDENTITY_CODE_KEY also appear in SENSITIVE_FIELDS.
         */
        String IDENTITY_NAME_KEY = "identity_name";
        String IDENTITY_CODE_KEY = "identity_code";
        String CANCEL_KEY = "cancel";
        String LIVENESS_TYPE_KEY = "liveness_type";
        String VERIFY_CHANNEL_KEY = "verify_channel";
        String SUPPORT_CHANNELS_KEY = "support_channels";
        String EXTRA_KEY = "extra";

        String SHOW_PROTECT_FACE_LOGO_KEY = "show_protect_face_logo";

        String USE_SYSTEM_V2_KEY = "use_system_v2";

        String USE_NEW_API_KEY = "use_new_api";

        String SUPPORT_LIVENESS_TYPES_KEY = "support_liveness_types";

        String SDK_CODE_KEY = "sdk_code";

        String SDK_SUB_CODE_KEY = "sdk_sub_code";

        String SHOW_AUTH_ERROR_KEY = "show_auth_error";

        String DEVICE_SUPPORT_NFC_KEY = "device_support_nfc";
        String DEVICE_SUPPORT_CA_KEY = "device_support_ca";

        String EVENT_PARAMS_KEY = "eventParams";
        String BACKEND_DECISION_KEY = "backend_decision";
        String FACE_DETECT_INFO_KEY = "face_detect_info";
        String ONLY_CLIENT_KEY = "only_client";

        String ALL_KEY = "all";

        /**
         * 本地化语言参数
         */
        String BYTED_CERT_LANGUAGE_KEY = "byted_cert_language";

        String LIVE_DETECT_OPTIMIZE_KEY = "live_detect_optimize";

        /**
         * Only the key string; the version value itself is the separate VERSION constant.
         */
        String SDK_VERSION = "sdk_version";

        String APP_ID = "cert_app_id";
        /**
         * 动作活体算法版本号
         */
        String ALGO_ACTION_VERSION = "algo_action_version";
    }

    /**
     * 常量声明：Certification SDK Version
     */
    public static final String VERSION = "4.6.5";

    /**
     * 85 is a small non-negative int, within the lower 16 bits that AndroidX requestPermissions
     * accepts as a request code.
     */
    public static final int REQUEST_CODE = 85;

    /**
     * 敏感字段
     */
    public static final String[] SENSITIVE_FIELDS = {
            "phone_number",
            "bank_card_number",
            "children_identity_name",
            "children_birthday",
            "identity_name",
            "identity_code",
            "mobile",
            "guardian_identity_name",
            "guardian_identity_code",
            "guardian_mobile"
    };
}
