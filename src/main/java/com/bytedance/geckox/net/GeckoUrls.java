/*
 * Scheme prefix and request path constants for package and stats requests.
 */
package com.bytedance.geckox.net;

public class GeckoUrls {
    public static final String HTTPS_SCHEME = "https://";

    public static final String PACKAGE_V2_PATH = "/gecko/server/v2/package";

    public static final String PACKAGE_V3_PATH = "/gecko/server/v3/package";

    public static final String PACKAGE_STATS_PATH = "/gecko/server/packages/stats";

    /**
     * The %s takes one formatted value, as with String.format.
     */
    public static final String PUSH_TASK_STATS_PATH = "gecko/server/push_task/%s/stats";
}
