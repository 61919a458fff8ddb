/*
 * Carries a display mode and a list of media resources across an Android Bundle: serialize writes
 * them under two fixed keys, and unserialize reads them back from the same keys. The show type
 * travels as its int code and the resources travel as one JSON string from GsonUtils. type()
 * reports kind 11, and checkArgs accepts any state.
 */
package com.bytedance.sdk.open.aweme.base.media;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.IMediaObject;
import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class MediaNewObject implements IMediaObject {

    private static final String TAG = "MediaNewObject";
    private static final String RESOURCE_SHOW_TYPE = "_aweme_open_sdk_params_resource_show_type";
    private static final String MEDIA_RESOURCE = "_aweme_open_sdk_params_media_resources";

    public ResourceShowType showType = null;
    public List<MediaResource> resources = null;

    @Override
    public boolean checkArgs() {
        return true;
    }

    @Override
    public void serialize(Bundle bundle) {
        if (showType != null) {
            bundle.putInt(RESOURCE_SHOW_TYPE, showType.type);
        }
        // A null or empty list writes nothing, so on a fresh object the field stays null after a
        // round trip rather than becoming an empty list.
        if (resources != null && !resources.isEmpty()) {
            bundle.putString(MEDIA_RESOURCE, GsonUtils.toJson(resources));
        }
    }

    @Override
    public int type() {
        return 11;
    }

    @Override
    public void unserialize(Bundle bundle) {
        // A missing key reads as 0, which is then handed to ResourceShowType.getShowType for
        // mapping.
        showType = ResourceShowType.getShowType(bundle.getInt(RESOURCE_SHOW_TYPE, 0));
        String resources = bundle.getString(MEDIA_RESOURCE);
        if (!TextUtils.isEmpty(resources)) {
            // Malformed JSON is only logged as a warning and leaves resources as it was, instead
            // of failing the whole unserialize.
            try {
                this.resources = (List<MediaResource>)ZeusTransformUtils.preCheckCast(GsonUtils.fromJsonWithType(resources, new TypeToken<List<MediaResource>>(){}.getType()), List.class, "com.bytedance.minigame.transfer.plugin");
            } catch (JsonSyntaxException e) {
                LogUtils2.warn(TAG, e.getMessage());
            }
        }
    }
}
