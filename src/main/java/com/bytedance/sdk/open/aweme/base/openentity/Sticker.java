/*
 * Abstract base for the sticker kinds, adding deletable and interactive flags that both default to
 * true.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public abstract class Sticker extends BaseSticker {
    @SerializedName("deletable")
    public boolean deletable = true; // 贴纸是否可删除
    @SerializedName("interactive")
    public boolean interactive = true; // 贴纸是否可交互
}
