/*
 * Keeps a refresh hook that does nothing and has no state, so any thread may call it any number of
 * times.
 */
package com.bytedance.frameworks.baselib.network.http;

/**
 * Told when the monitor hooks of {@link NetworkHub} change. The OkHttp client reads the hooks
 * for each request, so it keeps nothing that needs dropping.
 */
final class Provider {
    private Provider() {
    }

    static void refresh() {
    }
}
