/*
 * Base title marker holding the marked span's offset within the full title, defaulting to -1; its
 * own checkArgs accepts anything, and subclasses override it.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class PublishTitleMarker {
    /** 命中标记的标题相对于完整标题的偏移位置 */
    @SerializedName("start")
    public int start = -1;

    public boolean checkArgs() {
        return true;
    }
}
