/*
 * Reads two flags from a response's JSON data. Each one is false when the response, its data or
 * the key is missing, because optBoolean falls back to false.
 */
package com.ss.android.bytedcert.model;

import com.ss.android.bytedcert.network.BDResponse;

import org.json.JSONObject;

/**
 * Which comparisons follow liveness, as the init answer sets them.
 */
public class VerifyPlan {
    public final boolean faceCompare;
    public final boolean authFaceCompare;

    public VerifyPlan(BDResponse response) {
        JSONObject data = response == null ? null : response.jsonData;
        faceCompare = data != null && data.optBoolean("face_compare");
        authFaceCompare = data != null && data.optBoolean("auth_face_compare");
    }
}
