/*
 * Host service that loads an image as a LoadImageOptions describes, given a Context.
 */
package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

public interface OpenImageService extends IOpenService {
    void loadImage(Context context, LoadImageOptions options);
}
