/*
 * Wraps a single media object and moves it to and from a bundle. toBundle stores the object's type
 * number and lets the object write its own fields. fromBundle reads the number, creates the
 * matching class and lets that object read its fields back.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.media.MediaNewObject;

/**
 * The content of a share: one media object, told apart in the bundle by its type (1 text, 11 media).
 */
public class MediaContent {
    private static final String KEY_TYPE = "_aweme_open_sdk_params_media_type";

    public IMediaObject mediaObject;

    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }

    public static class Builder {
        public static Bundle toBundle(MediaContent content) {
            Bundle bundle = new Bundle();
            if (content.mediaObject != null) {
                bundle.putInt(KEY_TYPE, content.mediaObject.type());
                content.mediaObject.serialize(bundle);
            }
            return bundle;
        }

        public static MediaContent fromBundle(Bundle bundle) {
            MediaContent content = new MediaContent();
            // A missing type key reads as 0. A type of 0, or any number other than 1 and 11,
            // leaves mediaObject null, so checkArgs then returns false.
            int type = bundle.getInt(KEY_TYPE);
            if (type == 1) {
                content.mediaObject = new TextObject();
            } else if (type == 11) {
                content.mediaObject = new MediaNewObject();
            }
            if (content.mediaObject != null) {
                content.mediaObject.unserialize(bundle);
            }
            return content;
        }
    }
}
