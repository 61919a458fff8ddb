/*
 * Sticker of type 5 carrying a sticker id and its text; checkArg needs the inherited check to pass
 * and textInfo to be non-empty, while stickerId itself goes unchecked.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class QuickFlashSticker extends Sticker {
    @SerializedName("sticker_id")
    public String stickerId; // 贴纸 id
    @SerializedName("text_info")
    public String textInfo; // 贴纸的文字

    @Override
    public boolean checkArg() {
        return super.checkArg() && !TextUtils.isEmpty(textInfo);
    }

    @Override
    public int getType() {
        return 5;
    }
}
