/*
 * Abstraction over an HTTP response. It exposes the status code, headers, content length and type,
 * the body and error streams, chunked and redirect flags, the body as text, and a disconnect call.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse {

    int getStatusCode();

    String getHeader(String key);

    long getContentLength();

    Map<String, List<String>> getHeaders();

    InputStream getInputStream() throws IOException;

    String getResponseText() throws IOException;

    boolean isChunked();

    boolean isRedirect();

    void disconnect();

    String contentType();

    InputStream getErrorStream();
}
