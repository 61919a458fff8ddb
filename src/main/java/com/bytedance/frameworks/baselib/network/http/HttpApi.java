/*
 * Declares the single entry point that turns one request into a call object that can be run,
 * canceled or timed out.
 */
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.retrofit2.b.RawCall;
import com.bytedance.retrofit2.b.Request;

/**
 * A raw HTTP client: makes the call that sends one request of the Retrofit fork.
 */
public interface HttpApi {
    RawCall newCall(Request request);
}
