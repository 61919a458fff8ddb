package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostSettingService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.tt.BaseOpenApi;
import com.bytedance.sdk.open.tt.DouYinOpenApiImpl;

/**
 * Entry of the open SDK: init takes the SDK set-up (and registers the host's services) or the
 * client key; getHandler creates the open API for an activity, or null before any client key.
 */
public class DouYinApi {
    private static volatile DouYinOpenConfig openConfig;

    public static void init(DouYinOpenSDKConfig config) {
        DouYinSdkContext.inst().init(config);
        OpenServiceManager services = OpenServiceManager.getInst();
        services.registerService(OpenHostInfoService.class, config.hostInfoService);
        services.registerService(OpenNetworkService.class, config.networkService);
        services.registerService(OpenImageService.class, config.imageService);
        services.registerService(OpenLogService.class, config.logService);
        services.registerService(OpenEventService.class, config.eventService);
        services.registerService(OpenHostSettingService.class, config.hostSettingService);
        services.registerService(OpenOptionService.class, config.openOptionService);
        if (config.clientKey != null) {
            openConfig = new DouYinOpenConfig(config.clientKey);
        }
    }

    public static void init(DouYinOpenConfig config) {
        openConfig = config;
    }

    public static BaseOpenApi getHandler(Activity activity) {
        DouYinOpenConfig config = openConfig;
        if (activity == null || config == null) {
            return null;
        }
        return new DouYinOpenApiImpl(activity, config.clientKey);
    }
}
