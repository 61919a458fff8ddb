/*
 * Implements OpenImageService by passing every load request to PicassoImageLoader.loadImage, with
 * the context first put through ZeusTransformUtils.wrapperContextForParams. Null handling, loading
 * and callbacks all happen in that method.
 */
package com.bytedance.sdk.open.aweme.adapter.picasso;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class PicassoImageService implements OpenImageService {
   @Override
   public void loadImage(Context context, LoadImageOptions options) {
      PicassoImageLoader.loadImage((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), options);
   }
}
