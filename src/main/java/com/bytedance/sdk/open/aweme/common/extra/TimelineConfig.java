/*
 * Settings shape for extra reported durations: each entry gives the event key and the start and
 * end stage names whose earliest timestamps are subtracted.
 */
package com.bytedance.sdk.open.aweme.common.extra;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineConfig {

    @SerializedName("custom_duration_stage")
    public ArrayList<CustomDurationStage> customStages = new ArrayList<>();

    public class CustomDurationStage {

        @SerializedName("param_key")
        public String paramKey;

        @SerializedName("start")
        public String startPoint;

        @SerializedName("end")
        public String endPoint;
    }
}
