/*
 * Holds the string constants used to build tracking events: event names, camera event names, the
 * parameter keys attached to an event and the values stored under them. Nothing here runs code;
 * every member is a String constant in one of four nested interfaces. A constant's value matters
 * only as exact text, so renaming a constant is harmless, but editing its string changes the text
 * at every place that uses it.
 */
package com.ss.android.cert.manager.constants;

public class CertConstants3 {
    /**
     * Event names, lowercase snake case apart from the entries noted below. As interface fields
     * they are public static final compile-time constants, so the literal is inlined into each
     * class that uses it; a changed value takes effect there only after that class is recompiled.
     */
    public interface EventNames {
        String RETURN_PREVIOUS_PAGE = "return_previous_page";
        String CONFIRM_BACK_POPUP = "confirm_back_popup";
        String FACE_DETECTION_ENTER = "face_detection_enter";
        String FACE_DETECTION_PROMPT = "face_detection_prompt";
        String CERT_OFFLINE_FACE_VERIFY = "cert_offline_face_verify";
        /**
         * Its text equals ResultValues.FACE_DETECTION_COLOR_QUALITY; the suffix in the constant
         * name is not part of the string.
         */
        String FACE_DETECTION_COLOR_QUALITY_EVENT = "face_detection_color_quality";
        String FACE_DETECTION_COLOR_RESULT = "face_detection_color_result";
        String FACE_DETECTION_VIDEO_RESULT = "face_detection_video_result";
        String FACE_DETECTION_VIDEO_QUALITY = "face_detection_video_quality";
        String FACE_DETECTION_VIDEO_ERROR = "face_detection_video_error";
        String SDK_FINAL_RESULT = "sdk_final_result";
        String AUTH_VERIFY_START = "auth_verify_start";
        String AUTH_VERIFY_END = "auth_verify_end";
        String FACE_DETECTION_LIVE_RESULT = "face_detection_live_result";
        String FACE_DETECTION_SDK_RETURN = "face_detection_sdk_return";
        String FACE_DETECTION_FINAL_RESULT = "face_detection_final_result";
        String AUTH_VIDEO_CHECKING_START = "auth_video_checking_start";
        String AUTH_VIDEO_CHECKING_RESULT = "auth_video_checking_result";
        String JSB_RESULT = "byted_cert_certification_jsb_result";
        String FACE_ENV_IMAGE_HASH_UPLOAD = "face_env_Image_hash_upload";
        String CAMERA_INIT_ERROR = "byted_cert_camera_init_error";
        String MANUAL_DETECTION_PHOTO_RESULT = "manual_detection_photo_result";
        String MANUAL_DETECTION_CAMERA_SHOW = "manual_detection_camera_show";
        String MANUAL_DETECTION_CAMERA_PERMIT = "manual_detection_camera_permit";
        String EVENT_NFC_START = "event_nfc_start";
        /**
         * UN_OPENED and OPENED are upper case, unlike the other entries in this interface.
         */
        String UN_OPENED = "UN_OPENED";
        String OPENED = "OPENED";
        String FACE_REFLECTION_START = "face_reflection_start";
        String FACE_REFLECTION_END = "face_reflection_end";
        String FACE_REFLECTION_COLOR_CHANGE = "face_reflection_color_change";
        String FACE_DETECTION_FAIL_POPUP = "face_detection_fail_popup";
        String FACE_RETAIN_POPUP = "face_retain_popup";
        String FACE_RETAIN_POPUP_CLICK = "face_retain_popup_click";
        String FACE_DETECTION_SUCCESS = "face_detection_success";
        String FACE_DETECTION_FAIL = "face_detection_fail";
        String FACE_DETECTION_IMAGE_RESULT = "face_detection_image_result";
        String ID_CARD_PHOTO_UPLOAD_ALERT_CLICK = "id_card_photo_upload_alert_click";
        String ID_CARD_PHOTO_UPLOAD_ALERT_SHOW = "id_card_photo_upload_alert_show";
        String ID_CARD_PHOTO_UPLOAD_CAMERA_PERMIT = "id_card_photo_upload_camera_permit";
        String OCR_TAKE_PHOTO_SHOW = "ocr_take_photo_show";
        String OCR_TAKE_PHOTO_CLICK = "ocr_take_photo_click";
        String FACE_DETECTION_START = "face_detection_start";
        String FACE_DETECTION_CAMERA_PERMIT = "face_detection_camera_permit";
        String FACE_DETECTION_START_WEB_REQ = "face_detection_start_web_req";
        String ID_CARD_PHOTO_UPLOAD_SELECT_FINISH = "id_card_photo_upload_select_finish";
        String ID_CARD_PHOTO_UPLOAD_CAMERA_BUTTON = "id_card_photo_upload_camera_button";
        String SDK_EXCEPTION = "byted_cert_sdk_exception";
        String CERT_START_BYTED_CERT = "cert_start_byted_cert";
        String CERT_START_FACE_LIVE_INTERNAL = "cert_start_face_live_internal";
        String AUTH_SDK_NETWORK_REQUEST = "auth_sdk_network_request";
        String CERT_START_FACE_LIVE = "cert_start_face_live";
        String CERT_MOTION_TYPES = "cert_motion_types";
        String CERT_MODEL_UPDATE = "cert_model_update";
        String CERT_MODEL_PRELOAD = "cert_model_preload";
        String CERT_MODEL_PRELOAD_START = "cert_model_preload_start";
        String CERT_DO_STILL_LIVENESS = "cert_do_still_liveness";
        String FACE_DETECTION_FALLBACK = "face_detection_fallback";
        String AUTH_NOTIFY_DIALOG_CLICK = "auth_notify_dialog_click";
        String AUTH_NOTIFY_DIALOG = "auth_notify_dialog";
        String FACE_DETECTION_INIT_REQUEST = "face_detection_init_request";
        String VIDEO_RECORD_PERMISSION = "video_record_permission";
        String UPLOAD_PREVIEW_SHOW = "upload_preview_show";
        String UPLOAD_PREVIEW_CLICK = "upload_preview_click";
        String VIDEO_RECORD_PREPARE_SHOW = "video_record_prepare_show";
        String VIDEO_RECORD_PREPARE_CLICK = "video_record_prepare_click";
        String RANDOM_CODE_REQUEST_RESULT = "random_code_request_result";
        String FACE_MODULE_LOAD_RESULT = "face_module_load_result";
        String FACE_SIDE_CHANNEL_DETECT_SET_PARAMS = "face_side_channel_detect_set_params";
        String FACE_SIDE_CHANNEL_DETECT_START = "face_side_channel_detect_start";
        String FACE_SIDE_CHANNEL_DETECT_RESULT = "face_side_channel_detect_result";
        String FACE_WARMUP_START = "face_warmup_start";
        String FACE_WARMUP_RESULT = "face_warmup_result";
        String FACE_WAITFACE_START = "face_waitface_start";
        String FACE_WAITFACE_RESULT = "face_waitface_result";
        String FACE_PEND_START = "face_pend_start";
        String FACE_PEND_RESULT = "face_pend_result";
        String FACE_ACTION_START = "face_action_start";
        String FACE_ACTION_RESULT = "face_action_result";
        /**
         * EVENT_NFC_END sits at the end rather than next to EVENT_NFC_START; order within the
         * interface has no effect on any value.
         */
        String EVENT_NFC_END = "event_nfc_end";
    }

    /**
     * Camera lifecycle event names, kept apart from EventNames.
     */
    public interface CameraEvents {
        String CAMERA_PREVIEW = "camera_preview";
        String CAMERA_CREATE = "camera_create";
    }

    /**
     * Keys for the parameters attached to an event; each value is the literal key text.
     */
    public interface ParamKeys {
        String APP_ID = "app_id";
        String ERROR_CODE = "error_code";
        String SDK_VERSION = "sdk_version";
        String SCENE = "scene";
        String ERROR_MSG = "error_msg";
        String MODULE = "module";
        String DETECTION_TYPE = "detection_type";
        String BACK_POSITION = "back_position";
        String BACK_RESULT = "back_result";
        String PROMPT_INFO = "prompt_info";
        String PROMPT_RESULT = "prompt_result";
        String RESULT = "result";
        String SDK_RESULT = "sdk_result";
        String CERT_CODE = "cert_code";
        String CERT_SUB_CODE = "cert_sub_code";
        String RAW_DATA = "raw_data";
        String BUTTON = "button";
        String EXCEPTION_STACK_TRACE = "exception_stack_trace";
        String EXCEPTION_MSG = "exception_msg";
        String CAMERA_PERMIT = "camera_permit";
        String MIC_PERMIT = "mic_permit";
        String WEB_REQ_RESULT = "web_req_result";
        String DURATION = "duration";
        String URL_PATH = "url_path";
        String LOG_ID = "log_id";
        String DURING_QUERY_INIT = "during_query_init";
        String DURING_QUERY_LIVE = "during_query_live";
        String DURING_START_ACTIVITY = "during_start_activity";
        String ALREADY_HAS_PERMISSION = "already_has_permission";
        String VERIFY_DETECTION_TYPE = "verify_detection_type";
        String COLOR_PROMPT_RESULT = "color_prompt_result";
        String COLOR_PROMPT_INFO = "color_prompt_info";
        String UC_VERIFY_ACTION_TIME = "uc_verify_action_time";
        String PARAMS_FOR_SPECIAL = "params_for_special";
        String ACTION_TYPE = "action_type";
        String FAIL_REASON = "fail_reason";
        String INTERRUPT_TIMES = "interrupt_times";
        String COLOR_DETECTION_RESULT = "color_detection_result";
        String READ_NUMBER = "read_number";
        String VIDEO_DETECTION_RESULT = "video_detection_result";
        String VIDEO_PROMPT_RESULT = "video_prompt_result";
        String VIDEO_PROMPT_INFO = "video_prompt_info";
        String VERIFY_SOURCE = "verify_source";
        String LAST_MODULE = "last_module";
        String IS_FINISH = "is_finish";
        String ALL_MODULE = "all_module";
        String AGE_LARGER_14 = "age_larger_14";
        String REQUIRE_LIST = "require_list";
        String ERROR_STACK = "error_stack";
        String SKD_PROCESS = "skd_process";
        String TOTAL_DURATION = "total_duration";
        String UPLOAD_RETRY_TIMES = "upload_retry_times";
        String VIDEO_RETRY_TIMES = "video_retry_times";
        String AUTH_VERSION = "auth_version";
        String FULL_FLOW_TIMESTAMP = "full_flow_timestamp";
        String FACE_DETECT_TIMESTAMP = "face_detect_timestamp";
        String FALLBACK_MOTION_TYPES = "fallback_motion_types";
        String ACTION_DONE = "action_done";
        String PROMPT = "prompt";
        /**
         * BUTTON_ALT has the same text as BUTTON, so both constants name one key. As equal
         * compile-time constants they are the same interned String, and == between them is true.
         */
        String BUTTON_ALT = "button";
        String FACE_DETECTION_VIEW_TYPE = "face_detection_view_type";
        String TICKET = "ticket";
        String MODE = "mode";
        String EXTRA = "extra";
        String BYTED_CERT_LANGUAGE = "byted_cert_language";
        String COLOR_LIST = "color_list";
    }

    /**
     * Values stored under the keys in ParamKeys, all held as strings.
     */
    public interface ResultValues {
        String FAIL = "fail";
        String SUCCESS = "success";
        /**
         * Same text as EventNames.FACE_DETECTION_COLOR_QUALITY_EVENT, placed here among the
         * values.
         */
        String FACE_DETECTION_COLOR_QUALITY = "face_detection_color_quality";
        String UC_LOGIN = "uc_login";
        String ALERT_SHOW = "alert_show";
        String QUIT = "quit";
        String RETRY = "retry";
        String RETAIN_SHOW = "retain_show";
        String DETECTION = "detection";
        String LOAD_MODEL = "load_model";
        String BACK_CANCEL = "back_cancel";
        String BACK_CONFIRM = "back_confirm";
        /**
         * ZERO, ONE and TWO are the texts "0", "1" and "2", not ints. Compare them with equals
         * against other strings; a numeric comparison needs parsing first.
         */
        String ZERO = "0";
        String ONE = "1";
        String TWO = "2";
        String HAS_PERMISSION = "has_permission";
        String NO_PERMISSION = "no_permission";
        String WEB_REQ_SUCCESS = "web_req_success";
        String WEB_REQ_FAIL = "web_req_fail";
        String FACE_DETECTION_COLOR = "face_detection_color";
        String BYTE = "byte";
        String ZHIFUBAO = "zhifubao";
        String ALIYUN = "aliyun";
        /**
         * ONE_ALT and ZERO_ALT duplicate ONE and ZERO, so either name gives the same interned
         * string.
         */
        String ONE_ALT = "1";
        String ZERO_ALT = "0";
        String UPLOAD_FAIL = "upload_fail";
        String FACE_DETECT_FAIL = "face_detect_fail";
        /**
         * Version numbers kept as text, so "2.0" and "3.0" compare as strings, not as numbers.
         */
        String VERSION_2_0 = "2.0";
        String VERSION_3_0 = "3.0";
        String CANCEL = "cancel";
    }
}
