/*
 * Sticker of type 4 naming a location by poi_id, with no checkArg override.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import com.google.gson.annotations.SerializedName;

public class PoiSticker extends Sticker {
    @SerializedName("poi_id")
    public String poiId;

    @Override
    public final int getType() {
        return 4;
    }
}
