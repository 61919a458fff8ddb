/*
 * Supplies the access key, app id, Android context and the host lists for preload and batch
 * resolution.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import android.content.Context;

public interface HttpDnsConfig {
    String getAccessKey();

    String[] getPreloadHosts();

    String[] getBatchHosts();

    String getAppId();

    Context getContext();
}
