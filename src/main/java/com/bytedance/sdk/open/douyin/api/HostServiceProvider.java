package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;

/**
 * 宿主服务提供方接口
 */
public interface HostServiceProvider {

    /**
     * 宿主信息服务
     */
    OpenHostInfoService getHostInfoService();

    /**
     * 网络服务
     */
    OpenNetworkService getNetworkService();

    /**
     * 打点事件上报服务
     */
    OpenEventService getEventService();

    /**
     * 图片服务
     */
    OpenImageService getImageService();
}
