/*
 * Makes no change to a dispatch request: the URL is returned unchanged, no headers are added,
 * header support is reported as false and request results are ignored.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;

public class UnknownDispatchStrategy extends DispatchStrategy {
    public UnknownDispatchStrategy() {
        super(DispatchStrategyType.UNKNOWN_DISPATCH_STRATEGY);
    }

    @Override
    public String toDispatchUrl(Uri url) {
        return url.toString();
    }

    @Override
    public void applyHeaders(DispatchRequest dispatchRequest) {
        //do nothing
    }

    @Override
    public boolean supportsHeaders() {
        return false;
    }

    /**
     * The class has no fields, so no result can change its behaviour.
     */
    @Override
    public void onRequestResult(String url, boolean isSuccess, int code) {

    }
}
