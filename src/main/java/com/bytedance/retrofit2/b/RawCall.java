/*
 * A single request on the raw client, which execute runs, cancel stops and setTimeout adjusts.
 */
package com.bytedance.retrofit2.b;

import java.io.IOException;

/**
 * One request on the raw client, made by {@link MetricsProvider#provide}.
 */
public interface RawCall {
    RawResponse execute() throws IOException;

    void cancel();

    /**
     * Returns whether the client took the new timeout.
     */
    boolean setTimeout(long timeoutMillis);
}
