/*
 * Produces contexts and strings in a requested language by copying the current resource
 * Configuration and giving it a new Locale. createLocaleContext returns a new configuration
 * context on API 17 and above. On older versions it changes the passed context's Resources in
 * place and returns that same context. getLocalizedString resolves a string ID from the
 * application context, switching locale only for a non-empty language other than "zh" on API 17+.
 * Every Context passing through is wrapped by ZeusTransformUtils with the same plugin identifier.
 */
package com.ss.android.cert.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Locale;

public class LocaleUtils {

    public static Context createLocaleContext(Context context, String lang) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The lang string becomes the language code alone; for example "en" gives a Locale with no
        // country part.
        Locale locale = new Locale(lang);
        Resources resources = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin");
        // Copying the configuration keeps the original Resources untouched on the API 17+ path.
        Configuration config = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
            context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                    context.createConfigurationContext(config), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            // Pre-17 path: updateConfiguration alters the Resources object itself, so the change
            // is seen through the returned original context.
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }

    public static String getLocalizedString(Context baseContext, String locale, int resId) {
        baseContext = (Context) ZeusTransformUtils.wrapperContextForParams(baseContext, Context.class, "com.bytedance.minigame.transfer.plugin");
        // If the wrapped context is null, an empty string is returned instead of throwing.
        if (baseContext == null) {
            return "";
        }
        // Example: locale "en" on API 21 builds an English configuration context. A null, empty or
        // "zh" locale, or an API below 17, falls through to the application context's current
        // resources.
        if (!TextUtils.isEmpty(locale) && !TextUtils.equals("zh", locale) && Build.VERSION.SDK_INT >= 17) {
            Configuration configuration = new Configuration(ZeusTransformUtils.getResources(
                    (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                            baseContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getConfiguration());
            configuration.setLocale(new Locale(locale));
            // A configuration context is derived from the freshly wrapped application context, so
            // the lookup uses the copied configuration with the requested locale.
            Context context = ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                    (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                            baseContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")
                            .createConfigurationContext(configuration), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
            return ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getString(resId);
        } else {
            // Uses the application context's current configuration, so the string follows the
            // app-wide locale.
            return ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                    baseContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getString(resId);
        }
    }
}
