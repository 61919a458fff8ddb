/*
 * resolveHost turns a package name into its configured host name by scanning OpenDouyinConfig's
 * app list. reportStep uses it, while reportAuthStart takes a host that is already resolved. Each
 * report builds an OpenEvent and flushes it at once.
 */
package com.bytedance.sdk.open.aweme.report;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.OpenEvent;
import com.bytedance.sdk.open.tt.ModuleConfig;
import com.bytedance.sdk.open.tt.OpenDouyinConfig;

/**
 * Events of authorization through another app, and the host name of a package.
 */
public class ReportHelper {
    /** The configured host name (douyin, douyinLite...) of a package, or the package itself. */
    public static String resolveHost(String packageName) {
        // The first config whose packageName equals the given one wins. Configs with a null
        // packageName are skipped, and a null argument matches none and is returned as null.
        for (ModuleConfig config : OpenDouyinConfig.getInstance().appConfigList) {
            if (config.packageName != null && config.packageName.equals(packageName)) {
                return config.supportName;
            }
        }
        return packageName;
    }

    public static void reportAuthStart(Authorization.Request request, String host, boolean withFragment) {
        new OpenEvent.EventBuilder("dysdk_auth_start")
                .put("client_key", request.clientKey)
                .put("host", host)
                .put("with_fragment", withFragment ? 1 : 0)
                .build().flush();
    }

    public static void reportStep(String packageName, String step) {
        new OpenEvent.EventBuilder("dysdk_auth_step")
                .put("host", resolveHost(packageName))
                .put("step", step)
                .build().flush();
    }
}
