/*
 * Stamps the stages of an SDK call onto an OpenExtraData and reports each stamp as a
 * "dysdk_call_timeline" event. The report* entry points add fixed stage names through
 * OpenExtraData, whose addTimePoint calls back into recordTimePoint or reportTimeline here. Each
 * event carries the accumulated params, every recorded stage in time order, and durations between
 * stage pairs taken from a TimelineConfig held by SettingsManager and from the built-in
 * DURATION_STAGES table. Later events carry action_id and api_name only if reportCallApi ran
 * earlier on the same object.
 */
package com.bytedance.sdk.open.aweme.common.extra;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.common.OpenEvent.EventBuilder;
import com.bytedance.sdk.open.aweme.settings.SettingsManager;
import com.bytedance.sdk.open.aweme.share.ShareModel.ShareResponse;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 打点辅助类
 */
public class OpenExtraUtils {

    private static final String TAG = "OpenExtraUtils";

    private static final String API_NAME_KEY = "api_name";
    private static final String ACTION_ID_KEY = "action_id";

    private static final String SDK_CALL_HOST_APP_EVENT = "sdk_call_host_app";
    private static final String DOUYIN_CALL_SDK_EVENT = "douyin_call_sdk";
    private static final String DOUYIN_CALL_OTHER_EVENT = "douyin_call_other";
    private static final String DOUYIN_CALL_OTHER_BACK_EVENT = "douyin_call_other_back";
    private static final String SDK_ABILITY_COMPLETE_EVENT = "sdk_ability_complete";
    private static final String SDK_DEVELOP_CALL_API_EVENT = "sdk_develop_call_api";
    private static final String DOUYIN_ABILITY_LAUNCH_EVENT = "douyin_ability_launch";
    private static final String DOUYIN_ABILITY_END_EVENT = "douyin_ability_end";

    /**
     * Names one reported duration and the two stage names whose earliest timestamps are subtracted
     * to get it.
     */
    private static class DurationStage {

        private final String name;
        private final String startPoint;
        private final String endPoint;

        public DurationStage(String name, String startPoint, String endPoint) {
            this.name = name;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getName() {
            return name;
        }

        public String getStartPoint() {
            return startPoint;
        }
    }

    /**
     * Each entry yields name = time(end) - time(start) when both stages were recorded; for example
     * sdk_develop_call_api at 1000 and sdk_call_host_app at 1250 give sdk_duration 250.
     */
    private static final DurationStage[] DURATION_STAGES = {
        new DurationStage("total_duration", SDK_DEVELOP_CALL_API_EVENT, SDK_ABILITY_COMPLETE_EVENT),
        new DurationStage("sdk_duration", SDK_DEVELOP_CALL_API_EVENT, SDK_CALL_HOST_APP_EVENT),
        new DurationStage("call_douyin_duration", SDK_CALL_HOST_APP_EVENT, DOUYIN_ABILITY_LAUNCH_EVENT),
        new DurationStage("ability_duration", DOUYIN_ABILITY_LAUNCH_EVENT, DOUYIN_ABILITY_END_EVENT),
        new DurationStage("call_other_duration", DOUYIN_CALL_OTHER_EVENT, DOUYIN_CALL_OTHER_BACK_EVENT),
        new DurationStage("call_sdk_duration", DOUYIN_CALL_SDK_EVENT, SDK_ABILITY_COMPLETE_EVENT),
        new DurationStage("ability_open_duration", DOUYIN_ABILITY_LAUNCH_EVENT, DOUYIN_CALL_OTHER_EVENT)
    };

    /**
     * 初始化api信息
     * @param openExtraData 打点数据
     * @param apiName 调用的api
     */
    public static void reportCallApi(OpenExtraData openExtraData, String apiName) {
        if (openExtraData == null) {
            return;
        }
        // A fresh random action_id is stored in the shared params, so every later timeline event
        // from this object carries the same id.
        openExtraData.putMobStringParam(ACTION_ID_KEY, UUID.randomUUID().toString());
        openExtraData.putMobStringParam(API_NAME_KEY, apiName);
        openExtraData.putMobStringParam("open_from", "sdk");
        // The point is recorded after the params are set, so its own event already includes
        // action_id, api_name and open_from.
        openExtraData.recordPoint(SDK_DEVELOP_CALL_API_EVENT);
    }

    /**
     * 记录呼起宿主时间
     * @param openExtraData 打点数据
     */
    public static void reportCallHostApp(OpenExtraData openExtraData) {
        if (openExtraData == null) {
            return;
        }
        openExtraData.recordPoint(SDK_CALL_HOST_APP_EVENT);
    }

    public static void reportCallSdk(BaseReq req) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        openExtraData.recordPoint(DOUYIN_CALL_SDK_EVENT);
    }

    public static void reportAbilityLaunch(BaseReq req, long timePoint) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        // Uses the timestamp passed in rather than the current time, unlike the other stages.
        openExtraData.addTimePoint(new TimePoint(DOUYIN_ABILITY_LAUNCH_EVENT, timePoint));
    }

    public static void reportAbilityEnd(BaseReq req) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        openExtraData.recordPoint(DOUYIN_ABILITY_END_EVENT);
    }

    /**
     * 记录能力完成事件
     * @param resp 回调信息
     */
    public static void reportAbilityComplete(BaseResp resp) {
        if (resp == null) {
            return;
        }
        OpenExtraData openExtraData = resp.openExtraData;
        if (openExtraData == null) {
            return;
        }

        // A second call on the same object returns here, so the error fields and the completion
        // stage are recorded at most once.
        if (openExtraData.processed) {
            LogUtils2.debugMessage(TAG, "openExtraData is processed");
            return;
        }
        openExtraData.processed = true;

        int errorCode = resp.errorCode;
        String errorMsg = resp.errorMsg;
        // For a ShareResponse the subErrorCode is reported under error_code in place of errorCode.
        openExtraData.putMobIntParam("error_code",
                (resp instanceof ShareResponse)? ((ShareResponse) resp).subErrorCode: errorCode);
        openExtraData.putMobStringParam("error_msg", errorMsg);
        openExtraData.recordPoint(SDK_ABILITY_COMPLETE_EVENT);
    }

    /**
     * 上报时间点
     * @param openExtraData 打点信息
     */
    public static void recordTimePoint(final OpenExtraData openExtraData, final TimePoint timePoint) {
        // With null params the event holds only the stored params and the timeline.
        reportTimeline(openExtraData, timePoint, null);
    }

    /**
     * 上报时间线事件
     */
    public static void reportTimeline(final OpenExtraData openExtraData, final TimePoint timePoint, final JSONObject params) {
        try {
            if (openExtraData == null || timePoint == null) {
                return;
            }

            // A new event is built for every point, so each report carries the whole timeline so
            // far, not just the new point.
            EventBuilder event = new EventBuilder("dysdk_call_timeline");
            fillTimelineEvent(openExtraData, event);
            event.put("current_stage", timePoint.getPoint());
            if (params != null) {
                // Call-specific params are added after the stored params and current_stage.
                event.putAll(params);
            }
            event.getReporter().flush();
        } catch (Exception e) {
            // Any failure while building or flushing is logged and swallowed, so reporting never
            // throws into the code that recorded the point.
            LogUtils2.error(TAG, "mobEvent error", e);
        }
    }

    /**
     * Adds the stored params, the stage names and timestamps as comma-joined strings in time
     * order, then custom and built-in durations.
     */
    private static void fillTimelineEvent(OpenExtraData openExtraData, EventBuilder event) {
        JSONObject params = openExtraData.getMobParams();
        if (params != null) {
            event.putAll(params);
        }

        ArrayList<TimePoint> timePoints = openExtraData.getTimePoints();
        HashMap<String, TimePoint> pointMap = new HashMap<>();
        if (timePoints != null) {
            // Sorts a copy, so the list held by OpenExtraData keeps its insertion order.
            ArrayList<TimePoint> pointList = new ArrayList<>(timePoints);
            Collections.sort(pointList, new Comparator<TimePoint>() {
                @Override
                public int compare(TimePoint o1, TimePoint o2) {
                    return (int)(o1.getTime() - o2.getTime());
                }
            });
            LogUtils2.infoMessage(TAG, "timePoints=" + GsonUtils.toJson(pointList));
            StringBuilder points = new StringBuilder();
            StringBuilder times = new StringBuilder();
            for (TimePoint timePoint : pointList) {
                points.append(timePoint.getPoint()).append(",");
                times.append(timePoint.getTime()).append(",");
                // After sorting, only the earliest occurrence of a repeated stage name is kept, so
                // durations use the first time each stage was reached.
                if (!pointMap.containsKey(timePoint.getPoint())) {
                    pointMap.put(timePoint.getPoint(), timePoint);
                }
            }

            // Drops the trailing comma: points a at 100 and b at 300 give stages "a,b" and
            // stages_timestamp "100,300"; an empty list leaves both as empty strings.
            if (points.length() > 0) {
                points.delete(points.length() - 1, points.length());
                times.delete(times.length() - 1, times.length());
            }
            event.put("stages", points.toString());
            event.put("stages_timestamp", times.toString());

            // 计算自定义阶段耗时
            TimelineConfig config = (TimelineConfig) SettingsManager.getInstance().
                    getOrPut("open_timeline_config", TimelineConfig.class, new TimelineConfig());
            if (config != null && config.customStages != null) {
                for (TimelineConfig.CustomDurationStage stage : config.customStages) {
                    TimePoint startPoint = pointMap.get(stage.startPoint);
                    TimePoint endPoint = pointMap.get(stage.endPoint);
                    // A pair is skipped unless both stages were recorded; an end recorded before
                    // its start gives a negative value.
                    if (startPoint != null && endPoint != null) {
                        event.put(stage.paramKey, endPoint.getTime() - startPoint.getTime());
                    }
                }
            }

            // 计算内置阶段耗时
            for (DurationStage stage : DURATION_STAGES) {
                // Built-in durations are put after the custom ones.
                TimePoint startPoint = pointMap.get(stage.getStartPoint());
                TimePoint endPoint = pointMap.get(stage.getEndPoint());
                if (startPoint != null && endPoint != null) {
                    event.put(stage.getName(), endPoint.getTime() - startPoint.getTime());
                }
            }
        }
    }
}
