/*
 * Fallback OpenNetworkService whose calls never reach the network: newCall only wraps the request,
 * and execute returns a failed OpenHostResponse with code -1, empty headers, no body and an
 * exception whose message asks for a real OpenNetworkService.
 */
package com.bytedance.sdk.open.aweme.network;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;

public class DefaultNetworkService implements OpenNetworkService {

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest openHostRequest) {
        return new DefaultNetCall(openHostRequest);
    }

    private class DefaultNetCall implements IOpenHostNetCall {
        private OpenHostRequest request;

        private DefaultNetCall(OpenHostRequest request) {
            this.request = request;
        }

        @Override
        public OpenHostResponse execute() {
            // The same text is set as the error message and as the exception, so callers reading
            // either one see why the call failed.
            return new OpenHostResponse(-1, "please implement OpenNetworkService", request.getUrl(), OpenNetHeaders.empty, null, new Exception("please implement OpenNetworkService"));
        }

        @Override
        public OpenHostRequest getRequest() {
            return request;
        }

        /**
         * Nothing runs in execute, so there is nothing to cancel.
         */
        @Override
        public void cancel() {
        }
    }
}
