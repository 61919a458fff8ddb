/*
 * Gives a device id string and never returns null or empty: getCachedDeviceId reads the content
 * held by DeviceInfoCache, getDeviceId reads straight from DeviceFileStore, and both fall back to
 * a fixed run of 24 'f' characters. The legacy methods delegate to these.
 */
package com.alipay.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DeviceIdUtils {

    public static String getCachedDeviceId(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        DeviceInfo info = DeviceInfoCache.getCachedInfo(context);
        // Only the content field is returned, not the deviceId field of the cached info.
        if (info != null && !TextUtils.isEmpty(info.getContent())) {
            return info.getContent();
        }
        return "ffffffffffffffffffffffff";
    }

    public static String getDeviceId(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String result = DeviceFileStore.load(context).loadDeviceId();
        return (result == null || TextUtils.isEmpty(result)) ? "ffffffffffffffffffffffff" : result;
    }

    @Deprecated
    public static String getCachedDeviceIdLegacy(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The context passes through wrapperContextForParams here and again inside
        // getCachedDeviceId.
        return getCachedDeviceId(context);
    }

    @Deprecated
    public static String getDeviceIdLegacy(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return getDeviceId(context);
    }
}
