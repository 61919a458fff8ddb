/*
 * Sticker of type 2 naming a user by open_id; it declares no checkArg, so the inherited one
 * applies.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class MentionSticker extends Sticker {
    @SerializedName("open_id")
    public String openId;

    @Override
    public final int getType() {
        return 2;
    }
}
