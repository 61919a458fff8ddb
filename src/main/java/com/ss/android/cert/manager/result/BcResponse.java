/*
 * Holds one request's outcome in final public fields that the constructor sets once; toString
 * leaves the body out, so a logged response shows only its status and error.
 */
package com.ss.android.cert.manager.result;

/**
 * Raw answer of one cert request: HTTP status, body text and the transport error, if any.
 */
public class BcResponse {
    public final int status;
    public final String body;
    public final String errorMsg;

    public BcResponse(int status, String body, String errorMsg) {
        this.status = status;
        this.body = body;
        this.errorMsg = errorMsg;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "BcResponse{status=" + status + ", errorMsg='" + errorMsg + "'}";
    }
}
