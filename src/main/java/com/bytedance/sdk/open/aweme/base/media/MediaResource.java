/*
 * Gson-mapped media item: a url plus an optional live-photo video url.
 */
package com.bytedance.sdk.open.aweme.base.media;

import com.google.gson.annotations.SerializedName;

public class MediaResource {
    @SerializedName("url")
    public String url = null;

    @SerializedName("live_photo_video_url")
    public String livePhotoVideoUrl = null;
}
