/*
 * Interface with a nested factory; maps a Request to a RawCall.
 */
package com.bytedance.retrofit2.b;

public interface MetricsProvider {
    interface ProviderFactory {
        MetricsProvider get();
    }
    RawCall provide(Request request);
}
