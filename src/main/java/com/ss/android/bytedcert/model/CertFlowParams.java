/*
 * Gathers the settings of one certification flow from a string map of launch parameters into
 * public fields, and later adds values from server replies and flow timings. create makes an
 * instance whose useNewApi default comes from CertManager, then passes the map to parseParams.
 * parseParams routes each key to a typed field, to h5Params when the key has the h5 prefix, or
 * else to extraParams. loadServerEventParams and updateFromResponse read a BDResponse's jsonData
 * into serverEventParams and a few live settings. markTimestamp must run before recordDuration for
 * the same key, because durations are measured from the start stamp it stores; getTimestamps
 * exports either timing map as JSON.
 */
package com.ss.android.bytedcert.model;

import android.text.TextUtils;

import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.cert.manager.CertManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertFlowParams {

    public static final String VIDEO_RECORD_POLICY_KEY = "video_record_policy";
    public static final String ACTION_NUM_KEY = "action_num";

    /**
     * Keys with this prefix go into h5Params with the prefix removed, so "h5-params-theme" is
     * stored as "theme".
     */
    public static final String H5_PARAMS_PREFIX = "h5-params-";
    public static final String BACKEND_AUTH_VERSION_KEY = "backend_auth_version";
    public static final String WITHOUT_ANIMATION_KEY = "without_animation";
    public static final String RETAIN_TEXT_KEY = "retain_text";
    public static final String RETAIN_TITLE_KEY = "retain_title";
    public static final String RETAIN_POSITIVE_BTN_KEY = "retain_positive_btn";
    public static final String RETAIN_NEGATIVE_BTN_KEY = "retain_negative_btn";
    public static final String SHOULD_CLOSE_AFTER_SUCCESS_KEY = "should_close_after_success";
    public static final String TITLE_ICON_URL_KEY = "title_icon_url";
    public static final String BACKGROUND_IMAGE_URL_KEY = "background_image_url";
    public static final String FACE_INIT_PASS_CODE_KEY = "face_init_pass_code";
    public static final String FACE_PROMPT_AUDIO_ENABLE_KEY = "face_prompt_audio_enable";
    public static final String FACE_PROMPT_ANIMATION_ENABLE_KEY = "face_prompt_animation_enable";
    public static final String FACE_FULL_PROGRESS_BAR_OPT_KEY = "face_full_progress_bar_opt";
    public static final String FACE_PAGE_VIEW_HEIGHT_KEY = "face_page_view_height";
    public static final String FACE_CYCLE_TRANSLATION_Y_KEY = "face_cycle_translation_y";
    public static final String FACE_CYCLE_RADIUS_KEY = "face_cycle_radius";
    public static final String FACE_VIEW_TYPE_KEY = "face_view_type";
    public static final String FACE_DIALOG_TIMEOUT_KEY = "face_dialog_timeout";

    public String appId;
    public String scene;
    public String flow;
    public String mode;
    public List<Integer> initPassCodes;
    public String ticket;
    public JSONObject eventJson;
    /**
     * Starts true and stays so when "show_auth_error" is absent; any given value other than
     * exactly "true" or "1" turns it off.
     */
    public boolean showAuthError = true;
    public String identityName;
    public String identityCode;
    /**
     * The constructor sets this from CertManager's detection setting; a "use_new_api" key replaces
     * that default.
     */
    public boolean useNewApi;
    public int actionNum;
    public String livenessType;
    public boolean videoRecordDegradeSwitch;
    public boolean withoutAnimation;
    public String retainText;
    public String retainTitle;
    public String retainPositiveBtn;
    public String retainNegativeBtn;
    public boolean facePromptAudioEnable;
    public boolean facePromptAnimationEnable;
    public boolean faceFullProgressBarOpt;
    public String backgroundImageUrl;
    public String titleIconUrl;
    public int facePageViewHeight;
    public double faceCycleTranslationY;
    public double faceCycleRadius;
    public String faceViewType;
    public int faceDialogTimeout;
    public String backendAuthVersion;
    public int optionCode;
    public boolean optionFlag;
    public String optionValue;
    public boolean shouldCloseAfterSuccess;
    /**
     * Holds the "flow_start" stamp in epoch milliseconds as text, plus one elapsed-milliseconds
     * entry for each position written by recordDuration.
     */
    public final Map<String, String> flowTimestamps = new HashMap<>();
    /**
     * Same layout as flowTimestamps, measured from the "face_detect_open" stamp.
     */
    public final Map<String, String> faceDetectTimestamps = new HashMap<>();
    /**
     * Null until the first prefixed key arrives, so readers must check for null.
     */
    public Map<String, String> h5Params;
    /**
     * Null until the first key that matches no case and lacks the h5 prefix; such keys are kept
     * here with their raw values.
     */
    public Map<String, String> extraParams;
    /**
     * Filled only by loadServerEventParams and never cleared, so values from successive replies
     * accumulate and later ones overwrite equal keys.
     */
    private final Map<String, String> serverEventParams = new HashMap<>();
    public int videoRecordPolicy;
    public boolean useSystemV2;
    public boolean showProtectFaceLogo;
    /**
     * verifyChannel, defaultVoiceOn, motionTypeList, videoUploadMode and detectTimeout are
     * refreshed by updateFromResponse; parseParams sets none of them.
     */
    public String verifyChannel;
    public String detectionType;
    public String extra;
    public boolean mergeInit;
    public boolean mergeQuery;
    public boolean defaultVoiceOn;
    public double faceWidth;
    public double faceHeight;
    public int videoUploadMode;
    public List<Integer> interceptErrorCodes;
    /**
     * Read as a single int from "motion_types", not as a list.
     */
    public int motionTypeList;
    public int enableVideoRecord;
    public boolean showFinishedFrame;
    public boolean pendingResultEnabled;
    public int detectTimeout;
    public boolean protocolLogoEnabled;
    public boolean countdownEnabled;
    public boolean highlightEnabled;
    public boolean tipEnabled;


    /**
     * Private, so outside code builds instances through create, which parses the map right after
     * this default is set.
     */
    private CertFlowParams() {
        this.useNewApi = CertManager.getInstance().isDetectionEnabled();
    }

    /**
     * Fields missing from the map keep the constructor defaults, for example useNewApi from
     * CertManager and showAuthError true.
     */
    public static CertFlowParams create(Map<String, String> params) {
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        CertFlowParams certParams = new CertFlowParams();
        certParams.parseParams(params);
        return certParams;
    }

    /**
     * Public and callable again on an existing instance: each present key overwrites its field or
     * adds to h5Params or extraParams, and absent keys leave earlier values alone. A null map
     * changes nothing. The loop follows the map's own key order, which decides the winner where
     * two keys feed one field.
     */
    public void parseParams(Map<String, String> params) {
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        if (params != null) {
            for (Object keyObject : params.keySet()) {
                String key = (String) ZeusTransformUtils.preCheckCast(keyObject, String.class,
                        "com.bytedance.minigame.transfer.plugin");
                String value = (String) ZeusTransformUtils.preCheckCast(params.get(key), String.class,
                        "com.bytedance.minigame.transfer.plugin");
                switch (key) {
                    // app_id and aid only fill appId while it is still null, so the first of them
                    // seen wins, whereas cert_app_id always overwrites. With aid "1" and
                    // cert_app_id "2", appId ends as "2" in either order.
                    case "app_id":
                    case "aid":
                        if (appId == null) {
                            appId = value;
                        }
                        break;
                    case "cert_app_id":
                        appId = value;
                        break;
                    case "scene":
                        scene = value;
                        break;
                    case "flow":
                        flow = value;
                        break;
                    case FACE_INIT_PASS_CODE_KEY:
                        // Parts that are empty or contain non-digits are dropped, so "1,,2a,3"
                        // yields [1, 3]. An empty value splits into no parts and leaves an earlier
                        // list in place; otherwise a fresh list replaces it.
                        String[] splitCodes = TextUtils.split(value, ",");
                        if (splitCodes != null && splitCodes.length > 0) {
                            initPassCodes = new ArrayList<>();
                            for (String code : splitCodes) {
                                if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)) {
                                    initPassCodes.add(Integer.parseInt(code));
                                }
                            }
                        }
                        break;
                    case "ticket":
                        ticket = value;
                        break;
                    case "mode":
                        mode = value;
                        break;
                    case "eventParams":
                    case "extra":
                        // Both keys fill eventJson, so whichever comes later in the loop wins.
                        // Text that is not a JSON object is ignored and leaves the previous
                        // eventJson.
                        if (value != null) {
                            try {
                                eventJson = new JSONObject(value);
                            } catch (JSONException ignored) {
                                //ignore
                            }
                        }
                        break;
                    case "show_auth_error":
                        // Only the exact text "true" or "1" counts as true; "TRUE", "yes" or null
                        // give false. The other boolean keys below use the same rule.
                        showAuthError = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case "identity_name":
                        identityName = value;
                        break;
                    case "identity_code":
                        identityCode = value;
                        break;
                    case "use_new_api":
                        useNewApi = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case ACTION_NUM_KEY:
                        // isDigitsOnly rejects signs, spaces and decimals, so "-1" or "" leaves
                        // actionNum at its prior value, 0 by default. The other integer keys below
                        // use the same check.
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            actionNum = Integer.parseInt(value);
                        }
                        break;
                    case "liveness_type":
                        livenessType = value;
                        break;
                    case WITHOUT_ANIMATION_KEY:
                        withoutAnimation = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case RETAIN_TITLE_KEY:
                        retainTitle = value;
                        break;
                    case RETAIN_TEXT_KEY:
                        retainText = value;
                        break;
                    case RETAIN_POSITIVE_BTN_KEY:
                        retainPositiveBtn = value;
                        break;
                    case RETAIN_NEGATIVE_BTN_KEY:
                        retainNegativeBtn = value;
                        break;
                    case FACE_PROMPT_AUDIO_ENABLE_KEY:
                        facePromptAudioEnable = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case FACE_PROMPT_ANIMATION_ENABLE_KEY:
                        facePromptAnimationEnable = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case FACE_FULL_PROGRESS_BAR_OPT_KEY:
                        faceFullProgressBarOpt = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    case BACKGROUND_IMAGE_URL_KEY:
                        backgroundImageUrl = value;
                        break;
                    case TITLE_ICON_URL_KEY:
                        titleIconUrl = value;
                        break;
                    case FACE_PAGE_VIEW_HEIGHT_KEY:
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            facePageViewHeight = Integer.parseInt(value);
                        }
                        break;
                    case FACE_CYCLE_TRANSLATION_Y_KEY:
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            // The digits-only check admits only whole numbers, so "12" becomes
                            // 12.0 while "12.5" leaves the field unchanged; the radius below
                            // behaves the same way.
                            faceCycleTranslationY = Double.parseDouble(value);
                        }
                        break;
                    case FACE_CYCLE_RADIUS_KEY:
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            faceCycleRadius = Double.parseDouble(value);
                        }
                        break;
                    case FACE_VIEW_TYPE_KEY:
                        faceViewType = value;
                        break;
                    case FACE_DIALOG_TIMEOUT_KEY:
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            faceDialogTimeout = Integer.parseInt(value);
                        }
                        break;
                    case SHOULD_CLOSE_AFTER_SUCCESS_KEY:
                        shouldCloseAfterSuccess = TextUtils.equals("true", value) || TextUtils.equals("1", value);
                        break;
                    default:
                        if (key.startsWith(H5_PARAMS_PREFIX)) {
                            if (h5Params == null) {
                                h5Params = new HashMap<>();
                            }
                            // replace drops every occurrence of the prefix, not just the leading
                            // one, so "h5-params-ah5-params-b" becomes "ab".
                            h5Params.put(key.replace(H5_PARAMS_PREFIX, ""), value);
                        } else {
                            // Any other key is kept with its raw value in extraParams.
                            putExtraParam(key, value);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Creates the map on first use, so extraParams stays null when every key was recognised.
     */
    private void putExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * Reads the "server_event_params" field of the reply's jsonData. When it is absent, the
     * fallback "{}" adds nothing, and a null response or null data is a no-op. optString also
     * returns text for an object value, so both a nested object and a JSON string parse here.
     */
    public void loadServerEventParams(BDResponse response) {
        if (response != null && response.jsonData != null) {
            String serverEventParamsStr = response.jsonData.optString("server_event_params", "{}");
            try {
                // If this parse fails, nothing has been put yet, so the map is left as it was.
                JSONObject jsonObject = new JSONObject(serverEventParamsStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class,
                            "com.bytedance.minigame.transfer.plugin");
                    // Empty keys are skipped. opt yields null only for a missing key, so a JSON
                    // null is stored as the text "null".
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object value = jsonObject.opt(key);
                    if (value == null) {
                        continue;
                    }
                    // String.valueOf stores non-string values as text, so 3 becomes "3" and true
                    // becomes "true".
                    serverEventParams.put(key, String.valueOf(value));
                }
            } catch (JSONException ignored) {
                //ignore
            }
        }
    }

    /**
     * Returns the live map, so callers see later merges and can change it.
     */
    public Map<String, String> getServerEventParams() {
        return serverEventParams;
    }

    /**
     * Stores under position the milliseconds elapsed since the start stamp that markTimestamp
     * saved for the same key. With flow_start "1000" and a current time of 1450, position maps to
     * "450". Without a prior markTimestamp, or for any other key, nothing is stored; a start stamp
     * that is not a number is printed and skipped. A position equal to the start key would
     * overwrite the stamp itself.
     */
    public void recordDuration(String position, String key) {
        try {
            switch (key) {
                case "full_flow_timestamp":
                    if (flowTimestamps.containsKey("flow_start")) {
                        String flowTimestampStart = (String) ZeusTransformUtils.preCheckCast(flowTimestamps.get("flow_start"), String.class,
                                "com.bytedance.minigame.transfer.plugin");
                        if (!TextUtils.isEmpty(flowTimestampStart)) {
                            flowTimestamps.put(position, String.valueOf(System.currentTimeMillis() - Long.parseLong(flowTimestampStart)));
                        }
                    }
                    break;
                case "face_detect_timestamp":
                    if (faceDetectTimestamps.containsKey("face_detect_open")) {
                        String detectTimestampStart = (String) ZeusTransformUtils.preCheckCast(faceDetectTimestamps.get("face_detect_open"), String.class,
                                "com.bytedance.minigame.transfer.plugin");
                        if (!TextUtils.isEmpty(detectTimestampStart)) {
                            faceDetectTimestamps.put(position, String.valueOf(System.currentTimeMillis() - Long.parseLong(detectTimestampStart)));
                        }
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling this again restarts the clock for later recordDuration calls, while durations
     * already recorded stay; other keys are ignored.
     */
    public void markTimestamp(String key) {
        switch (key) {
            case "full_flow_timestamp":
                flowTimestamps.put("flow_start", String.valueOf(System.currentTimeMillis()));
                break;
            case "face_detect_timestamp":
                faceDetectTimestamps.put("face_detect_open", String.valueOf(System.currentTimeMillis()));
                break;
        }
    }

    /**
     * Copies the chosen map into a new JSONObject, so later changes don't reach the result. Any
     * other key, or a failure while copying, yields an empty object.
     */
    public JSONObject getTimestamps(String key) {
        try {
            switch (key) {
                case "full_flow_timestamp":
                    return new JSONObject(flowTimestamps);
                case "face_detect_timestamp":
                    return new JSONObject(faceDetectTimestamps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Takes the live settings that a merged init reply carries in its data.
     */
    public void updateFromResponse(BDResponse response) {
        // A null response or missing jsonData leaves every field unchanged.
        JSONObject data = response == null ? null : response.jsonData;
        if (data == null) {
            return;
        }
        // Each opt falls back to the current value, so a missing key, or one whose value can't be
        // coerced to the type, keeps what was there.
        verifyChannel = data.optString("verify_channel", verifyChannel);
        defaultVoiceOn = data.optBoolean("default_voice_on", defaultVoiceOn);
        motionTypeList = data.optInt("motion_types", motionTypeList);
        videoUploadMode = data.optInt("video_upload_mode", videoUploadMode);
        detectTimeout = data.optInt("detect_timeout", detectTimeout);
    }
}
