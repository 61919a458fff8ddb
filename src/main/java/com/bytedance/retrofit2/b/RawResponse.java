/*
 * Holds one finished answer from the raw client: URL, status code, reason phrase, an unmodifiable
 * copy of the headers and the body still undecoded.
 */
package com.bytedance.retrofit2.b;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer of the raw client: status line, headers and the undecoded body.
 */
public final class RawResponse {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedInput body;

    public RawResponse(String url, int status, String reason, List<Header> headers, TypedInput body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        // Copying keeps later changes to the caller's list out of this response; a null list
        // becomes empty.
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Same value as getReason.
     */
    public String message() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * Every header of that name, compared without case; null when there is none.
     */
    public List<Header> headers(String name) {
        return Header.named(headers, name);
    }

    public Header getFirstHeader(String name) {
        List<Header> found = headers(name);
        // Relies on headers(name) returning null, not an empty list, when nothing matches.
        return found == null ? null : found.get(0);
    }

    public TypedInput getBody() {
        return body;
    }

    public boolean isSuccessful() {
        // Only the 2xx range counts: 204 is successful, while 304 is not.
        return status >= 200 && status < 300;
    }
}
