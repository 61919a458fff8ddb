/*
 * Static entry for loading an image: it wraps the context, looks up the OpenImageService
 * registered with OpenServiceManager, and forwards the context and options to it.
 */
package com.bytedance.sdk.open.aweme.common;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ImageLoader {

    public static void loadImage(Context context, LoadImageOptions options) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        OpenImageService service = (OpenImageService) ZeusTransformUtils.preCheckCast(OpenServiceManager.getInst().getService(OpenImageService.class), OpenImageService.class, "com.bytedance.minigame.transfer.plugin");
        // With no service registered the call is a silent no-op, and nothing tells the caller that
        // no image was loaded.
        if (service == null) {
            return;
        }
        service.loadImage(context, options);
    }
}
