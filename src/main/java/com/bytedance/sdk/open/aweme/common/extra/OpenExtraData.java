/*
 * Keeps the timeline of one SDK call: a list of named TimePoints, a JSONObject of params shared by
 * every report, and a processed flag, all serialized through GsonUtils under their SerializedName
 * keys. Adding a point appends it to the list, then hands it to OpenExtraUtils, which reports an
 * event built from the whole list and the current params, so params put before a point is recorded
 * appear in that point's report.
 */
package com.bytedance.sdk.open.aweme.common.extra;

import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用于存放打点信息的扩展数据
 */
public class OpenExtraData {

    /**
     * 唤端时间
     */
    @SerializedName("open_time_points")
    private ArrayList<TimePoint> timePoints;

    /**
     * 上报事件 key-value
     */
    @SerializedName("open_mob_params")
    private JSONObject mobParams;

    /**
     * Set by OpenExtraUtils.reportAbilityComplete so a completion is recorded once per object;
     * written to JSON as open_is_processed.
     */
    @SerializedName("open_is_processed")
    public boolean processed = false;

    public OpenExtraData() {
        timePoints = new ArrayList<>();
        mobParams = new JSONObject();
    }

    /**
     * 使用json初始化
     * @param jsonString json字符串
     * @return 转换成功后会返回对应对象
     */
    public static OpenExtraData fromJson(String jsonString) {
        // Any parse failure is swallowed and yields null, so callers must check the result.
        try {
            return (OpenExtraData) GsonUtils.fromJson(jsonString, OpenExtraData.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 增加一个时间点
     */
    public void recordPoint(String pPoint) {
        addTimePoint(new TimePoint(pPoint, System.currentTimeMillis()));
    }

    /**
     * 增加一个时间点, 同时附加key-value
     */
    public void recordPointWithParams(String pPoint, JSONObject params) {
        addTimePoint(new TimePoint(pPoint, System.currentTimeMillis()), params);
    }

    /**
     * 增加一个时间点
     * @param timePoint 时间点
     */
    public void addTimePoint(TimePoint timePoint) {
        timePoints.add(timePoint);
        OpenExtraUtils.recordTimePoint(this, timePoint);
    }

    /**
     * 增加一个时间点, 同时附加key-value.
     * @param timePoint 时间点
     * @param params key-value
     */
    public void addTimePoint(TimePoint timePoint, JSONObject params) {
        synchronized (this) {
            timePoints.add(timePoint);
        }
        // These params go into this point's event only; they are not stored in mobParams, so later
        // reports do not carry them.
        OpenExtraUtils.reportTimeline(this, timePoint, params);
    }

    public ArrayList<TimePoint> getTimePoints() {
        return timePoints;
    }

    public void putMobStringParam(String key, String value) {
        // Exceptions from put are dropped, so callers get no signal when a value is rejected.
        try {
            mobParams.put(key, value);
        } catch (Exception e) {
        }
    }

    public void putMobIntParam(String key, int value) {
        try {
            mobParams.put(key, value);
        } catch (Exception e) {
        }
    }

    public JSONObject getMobParams() {
        return mobParams;
    }

    public String toJsonString() {
        try {
            return GsonUtils.toJson(this);
        } catch (Exception e) {
        }
        // A serialization failure yields an empty string rather than null.
        return "";
    }
}
