/*
 * Declares a hook that produces a RawResponse for a Request, optionally from an existing response.
 */
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.b.RawResponse;

public interface MetricsHook {
    RawResponse transform(Request request, RawResponse rawResponse);
    RawResponse resolve(Request request);
}
