/*
 * Returns an OAID string through one OaidProvider that is chosen lazily and held in static fields.
 * getOaid rejects a null context and any call made on the main looper's thread, then runs
 * initProvider. initProvider asks ProviderFactory for a provider, and once the factory returns,
 * initialized stays true. A null result is therefore never retried, and every later getOaid
 * returns null.
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;
import android.os.Looper;

import com.alipay.sdk.m.provider.ProviderFactory;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class OaidManager {

    public static OaidProvider provider;
    public static boolean initialized = false;

    public synchronized static String getOaid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (context == null) {
            throw new RuntimeException("Context is null");
        }

        // The comparison is by Looper. A thread without a Looper gets null from myLooper, which
        // differs from the main looper, so that thread passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        initProvider(context);

        if (provider != null) {
            // Any exception from the provider is swallowed and becomes the null return below, the
            // same result as having no provider.
            try {
                return provider.getOaid(context);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    public static void initProvider(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        // Double-checked lazy creation; only attempted once even if no provider is available
        if (provider == null && !initialized) {
            synchronized (OaidManager.class) {
                if (provider == null && !initialized) {
                    provider = ProviderFactory.createProvider(context);
                    initialized = true;
                }
            }
        }
    }
}
