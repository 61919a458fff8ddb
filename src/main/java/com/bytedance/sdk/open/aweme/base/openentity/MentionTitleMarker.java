/*
 * Title marker for a mentioned user given by open id; checkArgs fails when openId is null or
 * empty.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MentionTitleMarker extends PublishTitleMarker{
    /** 命中标记的用户的openid */
    @SerializedName("open_id")
    public String openId;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(openId);
    }
}
