/*
 * An immutable value that holds one device-registration result. It can be written as a string map
 * or as a JSON object, which toString also uses, and it can be rebuilt from JSON text. Every field
 * is a boxed type, so a value missing from parsed JSON stays null rather than taking a primitive
 * default. Both writers store each key through the DeviceIdService putMap and putJson helpers, so
 * any filtering of entries happens there.
 */
package com.ss.android.deviceregister.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResult {

    public static final String ID_KEY = "id";
    public static final String REQ_ID_KEY = "req_id";
    public static final String IS_TRACK_LIMITED_KEY = "is_track_limited";
    public static final String TAKE_MS_KEY = "take_ms";
    public static final String TIME_KEY = "time";
    public static final String QUERY_TIMES_KEY = "query_times";
    public static final String HW_ID_VERSION_CODE_KEY = "hw_id_version_code";

    final String deviceId;
    final String reqId;
    final Boolean trackLimited;
    final Long takeMs;
    final Long time;
    final Integer queryTimes;
    final Long hwIdVersionCode;

    RegisterResult(String deviceId, String reqId, Boolean trackLimited,
                   Long takeMs, Long time, Integer queryTimes, Long hwIdVersionCode) {
        this.deviceId = deviceId;
        this.reqId = reqId;
        this.trackLimited = trackLimited;
        this.takeMs = takeMs;
        this.time = time;
        this.queryTimes = queryTimes;
        this.hwIdVersionCode = hwIdVersionCode;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        DeviceIdService.putMap(map, ID_KEY, deviceId);
        DeviceIdService.putMap(map, REQ_ID_KEY, reqId);
        // String.valueOf on a null boxed value returns the text "null", so a missing field reaches
        // putMap as that string, not as null; deviceId and reqId are passed as they are.
        DeviceIdService.putMap(map, IS_TRACK_LIMITED_KEY, String.valueOf(trackLimited));
        DeviceIdService.putMap(map, TAKE_MS_KEY, String.valueOf(takeMs));
        DeviceIdService.putMap(map, TIME_KEY, String.valueOf(time));
        DeviceIdService.putMap(map, QUERY_TIMES_KEY, String.valueOf(queryTimes));
        DeviceIdService.putMap(map, HW_ID_VERSION_CODE_KEY, String.valueOf(hwIdVersionCode));

        return map;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        DeviceIdService.putJson(json, ID_KEY, deviceId);
        DeviceIdService.putJson(json, REQ_ID_KEY, reqId);
        // Unlike toMap, the raw boxed values, nulls included, are passed on, so numbers and
        // booleans keep their JSON types.
        DeviceIdService.putJson(json, IS_TRACK_LIMITED_KEY, trackLimited);
        DeviceIdService.putJson(json, TAKE_MS_KEY, takeMs);
        DeviceIdService.putJson(json, TIME_KEY, time);
        DeviceIdService.putJson(json, QUERY_TIMES_KEY, queryTimes);
        DeviceIdService.putJson(json, HW_ID_VERSION_CODE_KEY, hwIdVersionCode);
        return json;
    }


    /**
     * Returns null for null or empty text and for text that is not a JSON object; in the second
     * case the stack trace is printed.
     */
    static RegisterResult fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String id = jsonObject.optString(ID_KEY, null);
            String reqId = jsonObject.optString(REQ_ID_KEY, null);
            // The has() checks keep "absent" (null) apart from "present but unreadable". For
            // example, {} gives takeMs null, while {"take_ms":"abc"} gives -1 and a non-boolean
            // is_track_limited gives false.
            Boolean limited = jsonObject.has(IS_TRACK_LIMITED_KEY)
                    ? jsonObject.optBoolean(IS_TRACK_LIMITED_KEY) : null;
            Long takeMs = jsonObject.has(TAKE_MS_KEY)
                    ? jsonObject.optLong(TAKE_MS_KEY, -1) : null;
            Long time = jsonObject.has(TIME_KEY)
                    ? jsonObject.optLong(TIME_KEY, -1) : null;
            Integer queryTimes = jsonObject.has(QUERY_TIMES_KEY)
                    ? jsonObject.optInt(QUERY_TIMES_KEY, -1) : null;
            Long hwIdVersionCode = jsonObject.has(HW_ID_VERSION_CODE_KEY)
                    ?jsonObject.optLong(HW_ID_VERSION_CODE_KEY, -1) : null;
            // Only the JSONObject constructor can throw here, so any parseable object yields a
            // result even when every key is missing and all fields are null.
            return new RegisterResult(id, reqId, limited, takeMs, time, queryTimes, hwIdVersionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
