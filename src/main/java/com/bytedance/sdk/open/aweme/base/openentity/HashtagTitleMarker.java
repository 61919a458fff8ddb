/*
 * Title marker for a hashtag that keeps the inherited start offset; checkArgs passes only when
 * name is non-empty.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HashtagTitleMarker extends PublishTitleMarker{
    /** 命中标记的话题 */
    @SerializedName("name")
    public String name;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(name);
    }
}
