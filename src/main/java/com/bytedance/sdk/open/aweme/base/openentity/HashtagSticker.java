/*
 * Sticker of type 1 naming a hashtag; checkArg rejects it when name is null or empty.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HashtagSticker extends Sticker {
    @SerializedName("name")
    public String name;

    @Override
    public boolean checkArg() {
        return !TextUtils.isEmpty(name);
    }

    @Override
    public final int getType() {
        return 1;
    }
}
