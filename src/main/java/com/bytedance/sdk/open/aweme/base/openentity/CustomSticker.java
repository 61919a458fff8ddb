/*
 * Sticker of type 3 built from material at a file path, with start and end play times used when
 * that material is a video; checkArg passes only when path is non-empty.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CustomSticker extends Sticker {
    @SerializedName("path")
    public String path; // 素材路径。
    @SerializedName("start_time")
    public int startTime = 0; // 素材路为视频的起始播放时间。
    @SerializedName("end_time")
    public int endTime = 0; // 素材路为视频的结束播放时间。

    @Override
    public boolean checkArg() {
        return !TextUtils.isEmpty(path);
    }

    @Override
    public final int getType() {
        return 3;
    }
}
