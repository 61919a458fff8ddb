/*
 * Subclasses report a content type, file name and length, and writeTo, which declares no checked
 * exception, writes the body out.
 */
package com.bytedance.sdk.open.aweme.core.net;

import java.io.OutputStream;

/**
 * A request body that the host's network service writes out as it is.
 */
public abstract class OpenRequestBody {
    public abstract String contentType();

    public abstract String fileName();

    public abstract long length();

    public abstract void writeTo(OutputStream outputStream);
}
