/*
 * Base for providers that read an ID from a service in a given package. isSupported reports
 * whether that package is available, computed through a lazy value keyed on the first context it
 * gets. queryId builds a ServiceBinder from the subclass's intent and callback, takes its string
 * result, and wraps a non-empty one in a ThreadConfig, else returns null.
 */
package com.bytedance.bdinstall.j;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdinstall.util.LazyValue2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

abstract class AbstractServiceIdProvider<SERVICE> implements ServiceFilter {
    private final String packageName;
    // Caches whether the service package is available on this device.
    private final LazyValue2<Boolean> availabilityChecker = new LazyValue2<Boolean>() {
        @Override
        public Boolean compute(Object... params) {
            // params[0] is the context that isSupported passes to get().
            Context ctx = (Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin");
            return Provider.isPackageAvailable(ctx, packageName);
        }
    };

    AbstractServiceIdProvider(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean isSupported(Context context) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Without a usable context the package check cannot run, so the provider reports itself
        // unsupported.
        if (ctx == null) {
            return false;
        }

        return (Boolean) ZeusTransformUtils.preCheckCast(availabilityChecker.get(ctx), Boolean.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public ThreadConfig queryId(Context context) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String id;
        id = new ServiceBinder<>(ctx, createIntent(ctx), createCallback()).getResult();

        return buildResult((String) ZeusTransformUtils.preCheckCast(id, String.class, "com.bytedance.minigame.transfer.plugin"));
    }

    private ThreadConfig buildResult(String id) {
        // Null or empty IDs yield null rather than a config with a blank id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        ThreadConfig config = new ThreadConfig();
        config.id = id;
        return config;
    }

    /**
     * Subclasses supply the intent used to bind their service.
     */
    public abstract Intent createIntent(Context context);

    public abstract ServiceBinder.Callback<SERVICE, String> createCallback();
}
