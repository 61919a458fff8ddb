/*
 * Lazily creates one shared instance that holds an application context, and forwards each
 * device-ID query to one of two backends: the bdinstall DeviceIdProvider or the local
 * DeviceIdService. The useBdInstall switch on the same-named class in the parent package is read
 * again on every call, so changing it redirects later calls without rebuilding the instance. Every
 * incoming context is first passed through the ZeusTransformUtils wrapper calls with a fixed
 * plugin identifier.
 */
package com.ss.android.deviceregister.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * 按开关选择 bdinstall 或本地实现获取设备 ID 信息
 */
public final class DeviceRegisterManager {

    @SuppressLint("StaticFieldLeak")
    private static DeviceRegisterManager instance;

    /**
     * Only the context from the call that creates the instance is kept; on later calls the
     * argument is wrapped but otherwise ignored.
     */
    public static DeviceRegisterManager getInstance(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (instance == null) {
            synchronized (DeviceRegisterManager.class) {
                if (instance == null) {
                    instance = new DeviceRegisterManager(context);
                }
            }
        }
        return instance;
    }

    private final Context mContext;

    private DeviceRegisterManager(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // Keeps the application context rather than the caller's context, because this object
        // lives on in a static field after any single caller is gone.
        mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * The timeout is handed unchanged to whichever backend the switch selects, and its unit is
     * whatever that backend expects.
     */
    Map<String, String> getDeviceParams(long timeout) {
        if (com.ss.android.deviceregister.DeviceRegisterManager.useBdInstall()) {
            return com.bytedance.bdinstall.device.DeviceIdProvider.getInstance(mContext).getDeviceParams(timeout);
        } else {
            return DeviceIdService.getInstance(mContext).getDeviceParams(timeout);
        }
    }

    public String getDeviceId() {
        if (com.ss.android.deviceregister.DeviceRegisterManager.useBdInstall()) {
            return com.bytedance.bdinstall.device.DeviceIdProvider.getInstance(mContext).getDeviceId();
        } else {
            return DeviceIdService.getInstance(mContext).getDeviceId();
        }
    }

    boolean hasDeviceId() {
        if (com.ss.android.deviceregister.DeviceRegisterManager.useBdInstall()) {
            return com.bytedance.bdinstall.device.DeviceIdProvider.getInstance(mContext).hasDeviceId();
        } else {
            return DeviceIdService.getInstance(mContext).hasDeviceId();
        }
    }

}
