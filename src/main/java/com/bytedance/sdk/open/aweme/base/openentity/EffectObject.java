/*
 * Gson-mapped holder for one effect id, under JSON key effect_id.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class EffectObject {
    @SerializedName("effect_id")
    public String effectId;
}
