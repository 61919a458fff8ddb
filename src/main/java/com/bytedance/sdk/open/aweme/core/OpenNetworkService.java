/*
 * Host service turning an OpenHostRequest into a call to execute or cancel.
 */
package com.bytedance.sdk.open.aweme.core;

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;

public interface OpenNetworkService extends IOpenService {
    IOpenHostNetCall newCall(OpenHostRequest request);
}
