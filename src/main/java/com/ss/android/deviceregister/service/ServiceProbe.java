/*
 * Serves as the base for device-ID strategies that read an ID from a service exposed by another
 * installed package. isAvailable reports whether that package is installed, using the context
 * wrapped by ZeusTransformUtils. fetchInfo builds the subclass's intent and parser and queries the
 * service through IntentQuery, then wraps a non-empty string reply in a FetchResult. Subclasses
 * supply only the intent and the parser.
 */
package com.ss.android.deviceregister.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.deviceregister.device.LazyValue2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

abstract class ServiceProbe<SERVICE> implements DeviceIdStrategy {
    /**
     * create receives the context passed to get() as args[0] and checks whether the package this
     * probe was built with is installed.
     */
    private LazyValue2<Boolean> installChecker = new LazyValue2<Boolean>() {
        @Override
        public Boolean create(Object... args) {
            final Context context = (Context) ZeusTransformUtils.preCheckCast(args[0], Context.class, "com.bytedance.minigame.transfer.plugin");
            return ServiceUtils.isPackageInstalled(context, ServiceProbe.this.packageName);
        }
    };
    private final String packageName;

    ServiceProbe(String packageName) {
        this.packageName = packageName;
    }

    public abstract Intent createIntent(Context context);

    public abstract IntentQuery.Parser<SERVICE, String> createParser();

    @Override
    public boolean isAvailable(Context context) {
        Context embraceContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // A null wrapped context counts as unavailable and never reaches the install check.
        if(embraceContext == null) {
            return false;
        }
        return (boolean) ZeusTransformUtils.preCheckCast(installChecker.get(embraceContext), Boolean.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public DeviceIdStrategy.FetchResult fetchInfo(Context context) {
        Context embraceContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        Intent intent = createIntent(embraceContext);
        IntentQuery.Parser<SERVICE, String> parser = createParser();
        // Binds to the service described by the intent and parses its reply
        String response = (String) ZeusTransformUtils.preCheckCast(new IntentQuery<SERVICE, String>(embraceContext, intent, parser).query(), String.class, "com.bytedance.minigame.transfer.plugin");

        return buildServiceInfo(response);
    }

    private DeviceIdStrategy.FetchResult buildServiceInfo(String deviceId) {
        // A null or empty reply yields null, so callers get no result instead of a FetchResult
        // with an empty ID.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        DeviceIdStrategy.FetchResult serviceInfo = new DeviceIdStrategy.FetchResult();
        serviceInfo.deviceId = deviceId;
        return serviceInfo;
    }
}
