/*
 * Holds the liveness-detection settings parsed from a server response and tracks which face
 * motions are pending, passed, failed or held back as fallbacks during a check. The response
 * constructor reads the JSON payload and decodes packed motion codes into motionTypes and
 * fallbackMotionTypes. It then splits them into pending and fallback queues, skipping motions that
 * an older LiveInfo already recorded as passed. While the check runs, recordMotion consumes the
 * head of the pending queue, and shouldRetryWithFallback refills it from the fallback queue up to
 * autoRetryCount times. The string builders serialise these lists for reporting, and the nested
 * classes parse the liveness_conf, r and si sub-configs.
 */
package com.ss.android.bytedcert.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo {
    public String version = "1.0";
    public int livenessTimeout = 10;
    public LivenessConfigList livenessConfigList = new LivenessConfigList();
    public final ExtraConfig extraConfig = new ExtraConfig();
    public LivenessInfoConfig livenessInfoConfig = new LivenessInfoConfig();
    public int motionTypes[];
    /**
     * Counts the fallback retries granted by shouldRetryWithFallback, which stops granting them
     * once this reaches autoRetryCount.
     */
    private int retryCount = 0;
    /**
     * Queue of motions still to perform; index 0 is the motion recordMotion treats as the current
     * one.
     */
    public final List<Integer> pendingMotions = new ArrayList<>();
    /**
     * Motions held back for retries; shouldRetryWithFallback moves them one at a time, from the
     * front, into pendingMotions.
     */
    private final List<Integer> fallbackMotions = new ArrayList<>();
    /**
     * Motions whose attempt failed, without duplicates and in order of first failure;
     * getLastCompletedMotion reads the last one.
     */
    public final List<Integer> completedMotions = new ArrayList<>();
    /**
     * Motions already passed; when built from an older LiveInfo this is the same list object, so
     * passes carry across responses and new passes are visible through both instances.
     */
    private final List<Integer> passedMotions;
    public int fallbackMotionTypes[];
    public String livenessType;
    public String randomNumber;
    private boolean logMode;
    private boolean logModeV3;
    public int securityMode;
    public boolean enableVoice;
    public boolean enableExtremeImg;
    /**
     * When an older LiveInfo is given this is the same JSONObject, so once it exists putExtra on
     * either instance changes both.
     */
    private JSONObject extraInfo;
    private String uniqueId;
    private boolean enableSmashSign;
    public int motionCount;
    public int autoRetryCount;
    public Bitmap previewBitmap;
    public boolean showRetain;
    public boolean retryOpt;
    public boolean forceMaxBrightness;
    public boolean enableFaceDetectInfo = false;
    public boolean offlineMode;

    public boolean hasPendingResult;

    public boolean disableScreenRecord = false;
    public BDResponse response;
    /**
     * Used without a response: picks one random motion from 0, 2 and 3 and leaves pendingMotions
     * empty. It takes livenessType from the preloaded flow's cert model, or "motion" when that
     * gives none.
     */
    public LiveInfo(String livenessTypeForTest) {
        List<Integer> list = new ArrayList<>(Arrays.asList(0, 2, 3));
        Collections.shuffle(list);
        motionTypes = new int[]{list.get(0)};

        CertEventListener preloadModel = ByteCertManager.getInstance().getPreloadModel(livenessTypeForTest);
        BaseCertFlow faceDetectWrap = ZeusTransformUtils.instanceOf(preloadModel, BaseCertFlow.class) ? (BaseCertFlow) preloadModel : null;
        CertFlowParams flowParams = faceDetectWrap == null ? null : faceDetectWrap.getCertModel();
        livenessType = flowParams != null ? flowParams.livenessType : null;
        if (TextUtils.isEmpty(livenessType)) livenessType = "motion";
        passedMotions = new ArrayList<>();
    }

    /**
     * Replaces motionTypes with motionCount distinct motions from 0, 2 and 3 in random order; a
     * count outside 1..3 leaves motionTypes as it was. The queues are not touched.
     */
    public void randomizeMotionTypes(int motionCount) {
        if (motionCount <= 0 || motionCount > 3) {
            return;
        }
        List<Integer> list = new ArrayList<>(Arrays.asList(0, 2, 3));
        List<Integer> arrayList = new ArrayList<>(list);
        Collections.shuffle(arrayList);
        motionTypes = new int[motionCount];
        for (int i = 0; i < motionCount; ++i) {
            motionTypes[i] = arrayList.get(i);
        }
    }

    public LiveInfo(BDResponse response, String livenessTypeForTest) {
        this(response, livenessTypeForTest, null);
    }

    public LiveInfo(BDResponse response, String livenessTypeForTest, LiveInfo oldInfo) {
        this.response = response;
        // Reusing the older passedMotions lets the motion split below skip motions the user
        // already passed.
        if (oldInfo == null) {
            passedMotions = new ArrayList<>();
        } else {
            passedMotions = oldInfo.passedMotions;
            extraInfo = oldInfo.extraInfo;
        }

        CertEventListener preloadModel = ByteCertManager.getInstance().getPreloadModel(livenessTypeForTest);
        FaceDetectFlow faceDetectWrap = ZeusTransformUtils.instanceOf(preloadModel, FaceDetectFlow.class) ? (FaceDetectFlow) preloadModel : null;
        // Any exception during parsing is printed and swallowed, so fields set before it keep
        // their parsed values and the rest keep their defaults. If the response is missing or
        // unsuccessful, motionTypes stays null.
        try {
            if (response != null && response.success && response.jsonData != null) {
                JSONObject data = response.jsonData;
                version = data.optString("version");
                livenessTimeout = data.optInt("liveness_timeout", 10);
                JSONArray config = data.optJSONArray("liveness_conf");
                livenessConfigList.parseLivenessConfig(config);
                List<Integer> types = parseMotionTypes(data.optInt("motion_types"));
                if (types.isEmpty()) {
                    motionTypes = new int[0];
                } else {
                    final int length = types.size();
                    motionTypes = new int[length];
                    for (int i = 0; i < length; i++) {
                        motionTypes[i] = types.get(i);
                        // With nothing passed yet, every motion becomes pending.
                        if (passedMotions.isEmpty()) {
                            pendingMotions.add(motionTypes[i]);
                        } else {
                            // Once pending plus passed covers the motion count, later motions go
                            // to fallback; passed motions met before that are dropped. Example:
                            // types [0,2,3] with passed [0] gives pending [2,3], while types
                            // [3,0,2] with passed [0,2] gives pending [3] and fallback [0,2].
                            if (pendingMotions.size() + passedMotions.size() >= length) {
                                fallbackMotions.add(motionTypes[i]);
                            } else if (!passedMotions.contains(motionTypes[i])) {
                                pendingMotions.add(motionTypes[i]);
                            }
                        }
                    }
                }

                List<Integer> fallbackTypes = parseMotionTypes(data.optInt("fallback_motion_types"));
                if (!fallbackTypes.isEmpty()) {
                    final int length = fallbackTypes.size();
                    fallbackMotionTypes = new int[length];
                    for (int i = 0; i < length; i++) {
                        fallbackMotionTypes[i] = fallbackTypes.get(i);
                        // Already passed fallback types are skipped; the rest are appended after
                        // any motions the loop above sent to fallback.
                        if (passedMotions.isEmpty() || !passedMotions.contains(fallbackMotionTypes[i])) {
                            fallbackMotions.add(fallbackMotionTypes[i]);
                        }
                    }
                }

                // Runs after motionTypes is set, so the event carries the new list. It goes to the
                // preloaded flow's listener when there is one, else to the global hub.
                reportMotionTypes(faceDetectWrap);

                // -1 marks the key as absent; 0 or more overrides the beauty setting on the
                // preloaded flow's config, or on the app-wide config without a flow.
                int beautyIntensity = data.optInt("beauty_intensity", -1);
                if (beautyIntensity >= 0) {
                    if (faceDetectWrap == null) {
                        ByteCertManager.getInstance().getAppConfig().setBeautyIntensity(beautyIntensity);
                    } else {
                        faceDetectWrap.getCertConfig().setBeautyIntensity(beautyIntensity);
                    }
                }

                // Order of preference: the response value, then the preloaded flow's liveness
                // type, then "motion".
                livenessType = data.optString("liveness_type");
                if (TextUtils.isEmpty(livenessType)) {
                    CertFlowParams flowParams = faceDetectWrap == null ? null : faceDetectWrap.getCertModel();
                    livenessType = flowParams != null ? flowParams.livenessType : null;
                }
                if (TextUtils.isEmpty(livenessType)) livenessType = "motion";
                randomNumber = data.optString("random_number");
                logMode = data.optBoolean("log_mode");
                logModeV3 = data.optBoolean("log_mode_v3");
                securityMode = data.optInt("security_mode");
                enableVoice = data.optBoolean("enable_voice");
                enableExtremeImg = data.optBoolean("enable_extreme_img");

                JSONObject extraJson;
                // extra arrives as JSON text; text that does not parse yields an empty object, so
                // none of the has checks below match.
                try {
                    extraJson = new JSONObject(data.optString("extra"));
                } catch (JSONException e) {
                    extraJson = new JSONObject();
                }
                if (extraJson.has("r")) {
                    extraConfig.parseConfig(extraJson.optJSONObject("r"));
                }
                if (extraJson.has("unique_id")) {
                    uniqueId = extraJson.optString("unique_id", "");
                }

                if (extraJson.has("enable_smash_sign")) {
                    enableSmashSign = extraJson.optBoolean("enable_smash_sign");
                }
                if (extraJson.has("si")) {
                    livenessInfoConfig = LivenessInfoConfig.parse(extraJson.optJSONObject("si"));
                }

                autoRetryCount = data.optInt("auto_retry_count");
                showRetain = data.optBoolean("show_retain");
                retryOpt = data.optBoolean("retry_opt");
                forceMaxBrightness = data.optBoolean("force_max_brightness");
                enableFaceDetectInfo = data.optBoolean("enable_face_detect_info", false);
                disableScreenRecord = data.optBoolean("disable_screen_record", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the first fallback motion into pendingMotions, then returns true and counts a retry
     * only if pending plus passed now reach motionTypes.length; the move happens even when false
     * is returned. Example: motionTypes length 2, passed [0], pending empty, fallback [3] gives
     * pending [3], 1+1>=2, so it returns true and retryCount becomes 1. It returns false with no
     * change if no fallback types were parsed, retries are used up or the fallback queue is empty.
     */
    public boolean shouldRetryWithFallback() {
        if (fallbackMotionTypes != null && motionTypes != null && retryCount < autoRetryCount && !fallbackMotions.isEmpty()) {
            pendingMotions.add(fallbackMotions.remove(0));
            if (pendingMotions.size() + passedMotions.size() >= motionTypes.length) {
                retryCount++;
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes the head of pendingMotions either way: on success the reported motion joins
     * passedMotions, and on failure the removed head joins completedMotions.
     */
    public void recordMotion(int motionType, boolean success) {
        if (success) {
            // 4 and 5 are stored as 2 and 3, so they compare equal to the values kept in the
            // queues.
            if (motionType == 4 || motionType == 5) {
                motionType -= 2;
            }
            if (!passedMotions.contains(motionType)) {
                passedMotions.add(motionType);
            }
            // A mismatch is only logged and the head is still removed, so the queue advances by
            // position, not by value.
            if (pendingMotions.indexOf(motionType) != 0) {
                CertLogger.d("FaceLivenessTask", "something wrong,current motion is not the first motion");
            }
            if (!pendingMotions.isEmpty()) pendingMotions.remove(0);
        } else {
            if (!pendingMotions.isEmpty()) {
                int motion = pendingMotions.remove(0);
                if (!completedMotions.contains(motion)) completedMotions.add(motion);
            }
        }
    }

    /**
     * -1 means no attempt has failed yet.
     */
    public int getLastCompletedMotion() {
        return completedMotions.isEmpty() ? -1 : completedMotions.get(completedMotions.size() - 1);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append((char) version.length());
        builder.append(version);
        builder.append("liveness_timeout=");
        builder.append(livenessTimeout);
        builder.append("&");
        builder.append("motion_types=");
        for (int i = 0; i < motionTypes.length; i++) {
            builder.append(motionTypes[i]);
            if (i != motionTypes.length - 1) {
                builder.append(",");
            }
        }
        builder.append("&");
        return builder.toString();
    }

    /**
     * Tags entries as 1 for passed, 0 for failed and -1 for unused fallback. Example: passed [0],
     * completed [2], fallback [3] gives "[0,1],[2,0],[3,-1]"; the trim drops the trailing comma,
     * and with no motions the result is empty.
     */
    public String getMotionRecordString() {
        StringBuilder builder = new StringBuilder();
        for (Integer motion : passedMotions) {
            if (motion != null) {
                builder.append("[");
                builder.append(motion);
                builder.append(",1],");
            }
        }
        if (!completedMotions.isEmpty()) {
            for (Integer motion : completedMotions) {
                if (motion != null) {
                    builder.append("[");
                    builder.append(motion);
                    builder.append(",0],");
                }
            }
        }
        if (!fallbackMotions.isEmpty()) {
            for (Integer motion : fallbackMotions) {
                if (motion != null) {
                    builder.append("[");
                    builder.append(motion);
                    builder.append(",-1],");
                }
            }
        }
        if (builder.length() > 1) builder.setLength(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Uses the same layout as toString's prefix: a char whose code, 3, is the length of "4.0",
     * then "4.0", then appSecret.
     */
    public static String buildVersionHeader(String appSecret, String accountId) {
        final char separator = (char) 3;
        return separator + "4.0" + appSecret;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isEnableSmashSign() {
        return enableSmashSign;
    }

    /**
     * Joins motionTypes with commas, e.g. [0,2,3] gives "0,2,3"; returns empty text when
     * motionTypes is null or empty.
     */
    public String getMotionTypesString() {
        StringBuilder motionTypes = new StringBuilder();
        if (this.motionTypes != null && this.motionTypes.length > 0) {
            for (int i = 0; i < this.motionTypes.length; i++) {
                motionTypes.append(this.motionTypes[i]);
                if (i != this.motionTypes.length - 1) {
                    motionTypes.append(",");
                }
            }
        }

        return motionTypes.toString();
    }

    /**
     * Same format as getMotionTypesString, applied to fallbackMotionTypes.
     */
    public String getFallbackMotionTypesString() {
        StringBuilder motionTypes = new StringBuilder();
        if (fallbackMotionTypes != null && fallbackMotionTypes.length > 0) {
            for (int i = 0; i < fallbackMotionTypes.length; i++) {
                motionTypes.append(fallbackMotionTypes[i]);
                if (i != fallbackMotionTypes.length - 1) {
                    motionTypes.append(",");
                }
            }
        }
        return motionTypes.toString();
    }

    /**
     * Example: [0,2] gives "0,2"; the trim removes the trailing comma.
     */
    public String getPassedMotionsString() {
        StringBuilder builder = new StringBuilder();
        for (Integer passedMotion : passedMotions) {
            builder.append(passedMotion.intValue());
            builder.append(",");
        }
        if (builder.length() > 1) builder.setLength(builder.length() - 1);

        return builder.toString();
    }

    private void reportMotionTypes(FaceDetectFlow faceDetectWrap) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("event_scene", "response");
            jsonObject.put("motion_types", getMotionTypesString());
            if (faceDetectWrap == null) {
                AnalyticsHub.onEvent("cert_motion_types", jsonObject);
            } else {
                faceDetectWrap.onEvent("cert_motion_types", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either log flag from the response is set.
     */
    public boolean isLogMode() {
        return logModeV3 || logMode;
    }

    /**
     * Creates the object on first use; a JSONException from put is printed and that entry is
     * skipped.
     */
    public void putExtra(String key, String value) {
        if (extraInfo == null) {
            extraInfo = new JSONObject();
        }
        try {
            extraInfo.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "{}" when nothing has been put yet.
     */
    public String getExtraInfoJson() {
        if (extraInfo == null) {
            return "{}";
        }
        return extraInfo.toString();
    }

    // Each 4-bit group holds a motion type plus one; a zero group means no motion.
    private List<Integer> parseMotionTypes(int motions) {
        // Reads the four lowest 4-bit groups, lowest first. Example 0x0431 gives 1-1=0, 3-1=2 and
        // 4-1=3, while the top group gives -1 and is skipped, so the result is [0,2,3]. An input
        // of 0 gives an empty list.
        List<Integer> list = new ArrayList<>();
        if (motions != 0) {
            for (int i = 0; i < 4; i++) {
                int value = (motions >> (i * 4) & 0xf) - 1;
                if (value >= 0) list.add(value);
            }
        }
        return list;
    }

    /**
     * Parallel arrays: entry i of each comes from the same liveness_conf object.
     */
    public static class LivenessConfigList {
        private int[] enumValues;
        private float[] floatValues;

        public void parseLivenessConfig(JSONArray array) {
            try {
                // A null or empty array leaves any earlier arrays as they were; they start as
                // null.
                if (array == null || array.length() == 0) return;
                final int length = array.length();
                enumValues = new int[length];
                floatValues = new float[length];
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on a non-object entry, so the catch leaves the later
                    // slots at zero. A missing value becomes NaN via optDouble.
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) continue;
                    enumValues[i] = object.optInt("enum");
                    floatValues[i] = (float) object.optDouble("value");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int[] getEnumValues() {
            return enumValues;
        }

        public float[] getFloatValues() {
            return floatValues;
        }

        public void setEnumValues(int[] enumValues) {
            this.enumValues = enumValues;
        }

        public void setFloatValues(float[] floatValues) {
            this.floatValues = floatValues;
        }
    }

    public static class ExtraConfig {
        public boolean enable;
        public int arrayLength;
        public int[] samples;
        public int samplePosition;

        public void parseConfig(JSONObject object) {
            if (object == null) return;
            // enable stays true only when e is 1 and array a has exactly c items. On a mismatch
            // arrayLength is still updated, but samples and samplePosition keep their earlier
            // values.
            enable = object.optInt("e") == 1;
            arrayLength = object.optInt("c");
            JSONArray array = object.optJSONArray("a");
            if (array == null || array.length() != arrayLength) {
                enable = false;
                return;
            }
            samples = new int[arrayLength];
            for (int i = 0; i < array.length(); i++) {
                samples[i] = array.optInt(i);
            }
            samplePosition = object.optInt("p");
        }
    }

    public static class LivenessInfoConfig {

        /**
         * Built by parse only when dt is 0; fn, t and c are read from the same object that holds
         * dt and e.
         */
        public static class WhiteBalanceConfig extends LivenessInfoConfig {
            public int frameNumber;
            public double threshold;
            public int color;

            public void parseConfig(JSONObject object) {
                if (object == null) {
                    return;
                }
                frameNumber = object.optInt("fn");
                threshold = object.optDouble("t");
                color = object.optInt("c");
            }

            /**
             * Any color other than 1 or 2 maps to red.
             */
            public String getColorName() {
                switch (color) {
                    case 0:
                    default:
                        return "red";
                    case 1:
                        return "green";
                    case 2:
                        return "blue";
                }
            }
        }

        /**
         * getValue gives the dt code that parse reads; -1 is also parse's default when dt is
         * missing.
         */
        public enum DetectType {
            NONE(-1),
            WHITE_BALANCE(0);

            private final int mValue;

            private DetectType(int value) {
                mValue = value;
            }

            public int getValue() {
                return mValue;
            }
        }

        public boolean enable;
        public DetectType detectType;

        /**
         * Null gives a plain config with enable false and detectType null. dt 0 builds a
         * WhiteBalanceConfig filled from the same object, and any other dt gives a plain config
         * with NONE. In both cases enable is true only when e equals 1.
         */
        public static LivenessInfoConfig parse(JSONObject object) {
            if (object == null) {
                return new LivenessInfoConfig();
            } else {
                LivenessInfoConfig config;
                DetectType detectType;
                // parse dt
                int dt = object.optInt("dt", -1);
                if (dt == 0) {
                    config = new WhiteBalanceConfig();
                    detectType = DetectType.WHITE_BALANCE;
                    ((WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(config, WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin")).parseConfig(object);
                } else {
                    detectType = DetectType.NONE;
                    config = new LivenessInfoConfig();
                }

                config.enable = object.optInt("e") == 1;
                config.detectType = detectType;
                return config;
            }
        }
    }
}
