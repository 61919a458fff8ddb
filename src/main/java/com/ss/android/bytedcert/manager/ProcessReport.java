/*
 * Records the ordered steps of a verification run along with its result, failure reason and error
 * code, and serializes them to a JSONObject. The name constants are step labels that callers can
 * pass to addStep.
 */
package com.ss.android.bytedcert.manager;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessReport {

    private final ArrayList<String> steps = new ArrayList<>();
    private boolean result = false;
    private String failReason = "";
    private int errorCode = 0;

    public static final String MOTION_LIVENESS = "动作活体";
    public static final String COLORFUL_MOTION_LIVENESS = "带炫彩的动作活体";
    public static final String VIDEO_LIVENESS = "视频活体";
    public static final String SILENT_LIVENESS = "静默活体";
    public static final String FACE_COMPARE = "人脸比对";
    public static final String OCR_RECOGNITION = "OCR识别";

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only consecutive repeats are dropped: adding A, A, B, A stores A, B, A.
     */
    public void addStep(String stepName) {
        if (steps.isEmpty()) {
            steps.add(stepName);
        } else if (!TextUtils.equals(stepName, steps.get(steps.size() - 1))) {
            steps.add(stepName);
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            StringBuilder builder = new StringBuilder();
            // Each step is followed by a comma, so steps A and B give "A,B," and no steps give an
            // empty string.
            for (String s : steps) {
                builder.append(s).append(",");
            }
            jsonObject.put("skd_process", builder.toString());
            jsonObject.put("fail_reason", failReason);
            jsonObject.put("error_code", errorCode);
            // The result is encoded as 1 for success and 2 for failure; the key skd_process is
            // kept as written.
            jsonObject.put("result", result ? 1 : 2);
        } catch (JSONException e) {
            // On JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
