/*
 * Completion callback for the request that CertWebHandler$14 sends: both completion methods take
 * the response carried by the CertResponseException and pass it, with the outer bridge context, to
 * handleResponse.
 */
package com.ss.android.bytedcert.web.v1;

import com.ss.android.bytedcert.error.CertResponseException;
import com.ss.android.bytedcert.error.HttpRequest;
import com.ss.android.bytedcert.error.RequestCallback;
import com.ss.android.cert.manager.util.CertLogger;

class CertWebHandler$14$1 implements RequestCallback<HttpRequest, CertResponseException> {
    final CertWebHandler$14 parent;

    CertWebHandler$14$1(CertWebHandler$14 this$1) {
        this.parent = this$1;
    }

    /**
     * A null exception argument makes getResponse throw a NullPointerException, which the catch
     * logs under tag JSModule with the message onFailure, so nothing reaches the page in that
     * case.
     */
    @Override
    public void onComplete(HttpRequest request, CertResponseException e) {
        try {
            this.parent.handler.handleResponse(this.parent.bridgeContext, e.getResponse());
        } catch (Exception e2) {
            CertLogger.w("JSModule", "onFailure", e2);
        }
    }

    /**
     * Follows the same path as onComplete; a failure here is logged with the message onResponse
     * instead.
     */
    @Override
    public void onCompleteWithFlag(HttpRequest request, CertResponseException response, boolean isOfflineCache) {
        try {
            this.parent.handler.handleResponse(this.parent.bridgeContext, response.getResponse());
        } catch (Exception e) {
            CertLogger.w("JSModule", "onResponse", e);
        }
    }
}
